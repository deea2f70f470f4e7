/*
 * Robolectric tests drive the settings screen and the menus of the list screens through the shared
 * Driver helpers, then check the outcome through toasts, stored preferences, started intents and
 * shown text. Password protection is set with a PIN of at least four characters and is turned off
 * only by entering the same PIN, the pad opening in mode 0 while no PIN is stored and in mode 1
 * once one is. Currency, view limit, cleared default and vibration are all changed on one settings
 * screen that stays open, then read back on the account list, account view and add form. Help,
 * share, log out and the vendor image are checked by the intents they start or by the screen
 * finishing.
 */
package com.melritix.checkbookenhanced;

import static com.melritix.checkbookenhanced.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.melritix.checkbookenhanced.ui.accounts_list;
import com.melritix.checkbookenhanced.ui.accounts_viewaccount;
import com.melritix.checkbookenhanced.ui.scheduled_list;
import com.melritix.checkbookenhanced.ui.transactions_add;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings with the password pad, and the help, share, vendor and log out actions. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Row positions handed to rowClick for each settings row; if the preference rows are reordered
	 * these indexes must follow.
	 */
	static final int PASSWORD = 0, VIBRATE = 1, CURRENCY = 2, CLEARED = 3, LIMIT = 4;
	/**
	 * Used to read settings back through the Settings getters and to reach the vibrator service.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	/** Taps the password row and enters the PIN on the pad that it opens in this mode. */
	static void password(Settings settings, int mode, String pin) {
		rowClick(settings, PASSWORD);
		// The default of -1 makes a missing mode extra fail the check instead of passing as mode
		// 0.
		assertEquals(mode, shadowOf(settings).peekNextStartedActivity().getIntExtra("mode", -1));
		pad(settings, LoginPad.class, pin);
	}

	@Test
	public void passwordProtectionIsSetWithTheLoginPadAndClearedOnlyWithThePin() {
		accounts_list list = accountList();
		menu(list, 6);
		Settings settings = follow(list, Settings.class);
		password(settings, 0, "123");
		// "123" has three characters, one short of the minimum, so no PIN is stored and protection
		// stays off.
		assertEquals("Failed. You must enter a password that is at least 4 characters long.", ShadowToast.getTextOfLatestToast());
		assertFalse(Settings.getUsePassword(app));
		password(settings, 0, "4321");
		assertEquals("Password protection is enabled.", ShadowToast.getTextOfLatestToast());
		assertTrue(Settings.getUsePassword(app));
		// Once a PIN is stored, a fresh launch opens the login pad in mode 1 instead of the
		// account list.
		assertEquals(1, follow(launch(), LoginPad.class).getIntent().getIntExtra("mode", -1));

		password(settings, 1, "1234");
		// A wrong PIN in mode 1 leaves protection on.
		assertEquals("Failed. The password you entered is incorrect.", ShadowToast.getTextOfLatestToast());
		assertTrue(Settings.getUsePassword(app));
		password(settings, 1, "4321");
		assertEquals("Password protection has been disabled.", ShadowToast.getTextOfLatestToast());
		assertFalse(Settings.getUsePassword(app));
		// With protection off, a launch goes straight to the account list again.
		follow(launch(), accounts_list.class);
	}

	@Test
	public void currencyViewLimitClearedAndVibrationSettingsChangeTheScreens() {
		main m = launch();
		int acct = account("Checking");
		for (int day = 1; day <= 3; day++)
			transaction(acct, "D", 10, "Gift", "gift " + day, true, 2024, 1, day);
		accounts_list list = follow(m, accounts_list.class);
		menu(list, 6);
		Settings settings = follow(list, Settings.class);

		rowClick(settings, CURRENCY);
		idle();
		// The second currency entry is chosen; the balance checks below expect a euro sign.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		idle();
		rowClick(settings, LIMIT);
		((EditTextPreference) settings.findPreference("tlimit")).getEditText().setText("2");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Toggles the cleared default; the add form opened below starts with its cleared box
		// unchecked.
		rowClick(settings, CLEARED);
		settings.finish();
		back(list, settings);
		// Three cleared deposits of 10 add up to 30.00, shown with the chosen currency symbol.
		assertEquals("\u20ac30.00", text(row(list, 0), R.id.lblActualBalance));
		assertEquals("\u20ac30.00", text(list, R.id.lblBalanceTotal));

		accounts_viewaccount view = openAccount(list, 0);
		// Three transactions exist, but the view limit of 2 caps the rows shown.
		assertEquals(2, rows(view));
		click(view, R.id.btnAdd);
		transactions_add form = follow(view, transactions_add.class);
		assertFalse(((CheckBox) form.findViewById(R.id.cbCleared)).isChecked());

		// Vibration is checked on the still-open add form while the setting is toggled on the
		// settings screen kept from above.
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		click(form, R.id.btnTranVal);
		assertTrue(shadowOf(vibrator).isVibrating());
		// Stopping the vibration first means the check below sees only the result of the second
		// tap.
		vibrator.cancel();
		rowClick(settings, VIBRATE);
		click(form, R.id.btnTranVal);
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	/**
	 * Each help action must start a chooser that wraps an ACTION_SEND intent whose first recipient
	 * is a support address.
	 */
	static void assertSupportMail(Intent chooser) {
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].startsWith("support@"));
	}

	@Test
	public void helpShareVendorLinkAndLogOut() throws Exception {
		main m = launch();
		account("Checking");
		accounts_list list = follow(m, accounts_list.class);
		click(list, R.id.btnHelp);
		assertSupportMail(shadowOf(list).getNextStartedActivity());
		// The help item sits at menu position 8 on the list and at 13 on the account view and
		// scheduled list.
		menu(list, 8);
		assertSupportMail(shadowOf(list).getNextStartedActivity());
		accounts_viewaccount view = openAccount(list, 0);
		click(view, R.id.btnHelp);
		assertSupportMail(shadowOf(view).getNextStartedActivity());
		menu(view, 13);
		assertSupportMail(shadowOf(view).getNextStartedActivity());
		click(view, R.id.btnScheduledTrans);
		scheduled_list scheduled = follow(view, scheduled_list.class);
		menu(scheduled, 13);
		assertSupportMail(shadowOf(scheduled).getNextStartedActivity());

		// The two share items carry the app URL string resource, once as mail text and once as an
		// SMS body.
		String url = app.getString(R.string.app_url);
		menu(list, 10);
		Intent chooser = shadowOf(list).getNextStartedActivity();
		assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		menu(list, 11);
		TransactionsTest.assertSms(shadowOf(list).getNextStartedActivity(), url);

		// Menu item 12 finishes the list screen.
		menu(list, 12);
		assertTrue(list.isFinishing());

		// With the background service off and a PIN stored, the start screen stays on its login
		// view, where the vendor image is.
		Settings.setBGProcess(app, false);
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("passwordBoolean", true).putString("appPassword", "1234").commit();
		main start = launch();
		// Discards the login pad intent that the launch starts, so the next intent read is the one
		// from the image tap.
		shadowOf(start).getNextStartedActivity();
		click(start, R.id.ivTTS);
		Intent browser = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.vendor.example/", browser.getDataString());
	}
}
