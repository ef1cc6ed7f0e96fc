/*
 * Mutable bean for five string settings (lang, country, timezone, mobiledata, datasync); each is
 * null until set, and each getter returns exactly what its setter last stored.
 */
package com.teltario.supernote.languagehelp;

public class Language {
	private String lang = null;
	private String country = null;
	private String timezone = null;
	private String mobiledata = null;
	private String datasync = null;

	public String getLanguage() {
		return lang;
	}
	
	public void setLanguage(String value){
		this.lang = value;
	}
	
	public String getCountry() {
		return country;
	}
	
	public void setCountry(String value){
		this.country = value;
	}
	
	public String getTimeZone(){
		return timezone;
	}
	
	public void setTimeZone(String value){
		this.timezone = value;
	}
	
	public String getMobiledata(){
		return mobiledata;
	}
	
	public void setMobiledata(String value){
		this.mobiledata = value;
	}
	
	public String getDatasync(){
		return datasync;
	}
	
	public void setDatasync(String value){
		this.datasync = value;
	}
}
