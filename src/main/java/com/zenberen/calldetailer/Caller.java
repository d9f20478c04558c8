/*
 * Holds the details found for one phone number: country code and name, area, state, area code,
 * telecom circle and its name, service provider and its name, licence and end number, plus two
 * flags. IncomingPopupActivity gets one from CallDetailerHelper.retrieveNumberData and picks a
 * popup layout from the telemarketer flag, the landline flag and the country code.
 */
package com.zenberen.calldetailer;

public class Caller {
	/**
	 * Defaults to true, so a Caller counts as a landline until setLandLineNumber(false) is called.
	 */
	private boolean landLineNumber = true;
	
	private String area;
	private String state;
	private String countryCode;
	private String countryName;
	private String telecomCircle;
	private String telecomCircleName;
	private String areaCode;
	private String serviceProviderName;
	private String serviceProvider;
	private String licence;
	private String endNumber;
	
	/*The flag indicates if the mobile number is a telemarketer's number*/
	private boolean telemarketer = false;
	
	
	
	public String getTelecomCircleName() {
		return telecomCircleName;
	}
	public void setTelecomCircleName(String telecomCircleName) {
		this.telecomCircleName = telecomCircleName;
	}
	public String getAreaCode() {
		return areaCode;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	public String getLicence() {
		return licence;
	}
	public void setLicence(String licence) {
		this.licence = licence;
	}
	public String getServiceProviderName() {
		return serviceProviderName;
	}
	public boolean isLandLineNumber() {
		return landLineNumber;
	}
	public String getArea() {
		return area;
	}
	public String getState() {
		return state;
	}
	public void setServiceProviderName(String serviceProviderName) {
		this.serviceProviderName = serviceProviderName;
	}
	public void setLandLineNumber(boolean landLineNumber) {
		this.landLineNumber = landLineNumber;
	}
	/**
	 * IncomingPopupActivity checks this flag before the landline test, so a telemarketer number
	 * always gets the telemarketer view, even when it is also marked as a landline.
	 */
	public boolean isTelemarketer() {
		return telemarketer;
	}
	public void setTelemarketer(boolean telemarketer) {
		this.telemarketer = telemarketer;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public void setState(String state) {
		this.state = state;
	}
	
	public String getEndNumber() {
		return endNumber;
	}
	public void setEndNumber(String endNumber) {
		this.endNumber = endNumber;
	}
	public String getCountryCode() {
		return countryCode;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	public String getCountryName() {
		return countryName;
	}
	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
	public String getTelecomCircle() {
		return telecomCircle;
	}
	public void setTelecomCircle(String telecomCircle) {
		this.telecomCircle = telecomCircle;
	}
	public String getServiceProvider() {
		return serviceProvider;
	}
	public void setServiceProvider(String serviceProvider) {
		this.serviceProvider = serviceProvider;
	}
	
	/**
	 * Prints every field, both flags included, in a fixed order that differs from the declaration
	 * order; unset String fields print as "null" through string concatenation.
	 */
	public String toString() {
		return "Caller [countryCode=" + countryCode + ", countryName="
				+ countryName + ", telecomCircle=" + telecomCircle
				+ ", telecomCircleName=" + telecomCircleName
				+ ", serviceProvider=" + serviceProvider
				+ ", serviceProviderName=" + serviceProviderName
				+ ", landLineNumber=" + landLineNumber + ", area=" + area
				+ ", state=" + state + ", areaCode=" + areaCode + ", licence="
				+ licence + ", telemarketer=" + telemarketer + ", endNumber="
				+ endNumber + "]";
	}
	
}
