package com.melritix.checkbookenhanced.objects;

/**
 * Pairs a backup file path with its creation date, which is kept as the given string with no
 * parsing or format check.
 */
public class Backup {
	
	public Backup(String path, String create_date) {
		this.FileLocation = path;
		this.CreateDate = create_date;
	}
	
	private String FileLocation;
	private String CreateDate;
	
	
	/**
	 * @return the CreateDate
	 */
	public String getCreateDate() {
		return CreateDate;
	}
	/**
	 * @return the FileLocation
	 */
	public String getFileLocation() {
		return FileLocation;
	}
	/**
	 * @param createDate the CreateDate to set
	 */
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	/**
	 * @param fileLocation the FileLocation to set
	 */
	public void setFileLocation(String fileLocation) {
		FileLocation = fileLocation;
	}
	
	
}
