/*
 * Tests of the start screen. A first launch writes the default transaction types, starts the
 * Scheduled service unless the background setting is off, and moves on to the account list,
 * finishing itself. With a PIN stored it opens the login pad instead and goes on only after the
 * pad returns mode 1 for the right PIN.
 */
package com.melritix.checkbookenhanced;

import static com.melritix.checkbookenhanced.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.melritix.checkbookenhanced.services.Scheduled;
import com.melritix.checkbookenhanced.ui.accounts_list;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start, and the login pad. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void freshStartCreatesTheDatabaseOnceStartsTheServiceAndOpensTheAccountList() {
		main m = launch();
		// A fresh database holds 30 default transaction types and no accounts.
		assertEquals(30, count("TransTypes"));
		assertEquals(0, count("Accounts"));
		Intent service = shadowOf(m).getNextStartedService();
		assertEquals(Scheduled.class.getName(), service.getComponent().getClassName());
		accounts_list list = follow(m, accounts_list.class);
		assertTrue(m.isFinishing());
		assertEquals("0 accounts", text(list, R.id.lblAccountCount));

		// Removing one type and launching again leaves 29, so the defaults are not written again
		// on a later start.
		sql("DELETE FROM TransTypes WHERE _type = 'Tip'");
		launch();
		assertEquals("defaults are written once", 29, count("TransTypes"));
	}

	@Test
	public void backgroundSettingOffStartsNoService() {
		Settings.setBGProcess(RuntimeEnvironment.getApplication(), false);
		main m = launch();
		assertNull(shadowOf(m).getNextStartedService());
		follow(m, accounts_list.class);
	}

	@Test
	public void passwordProtectionAsksForThePinOnTheLoginPad() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("passwordBoolean", true).putString("appPassword", "1234").commit();
		main m = launch();
		pad(m, LoginPad.class, "1299");
		assertEquals("Password entered was incorrect.", ShadowToast.getTextOfLatestToast());
		// After a wrong PIN the start screen starts nothing and stays open.
		assertNull(shadowOf(m).getNextStartedActivity());
		assertFalse(m.isFinishing());

		click(m, R.id.btnLogin);
		LoginPad p = follow(m, LoginPad.class);
		// Entering 1 and 5, deleting the 5, then entering 2, 3 and 4 leaves 1234, shown as one
		// asterisk per digit.
		click(p, R.id.btn1);
		click(p, R.id.btn5);
		click(p, R.id.btnDEL);
		for (int d = 2; d <= 4; d++)
			click(p, DIGITS[d]);
		assertEquals("****", text(p, R.id.TextView01));
		click(p, R.id.btnOK);
		// The pad reports a correct PIN as mode 1 in its result; back passes that result to the
		// start screen.
		assertEquals(1, shadowOf(p).getResultIntent().getIntExtra("mode", -1));
		back(m, p);
		follow(m, accounts_list.class);
		assertTrue(m.isFinishing());
	}
}
