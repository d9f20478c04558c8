package com.zenberen.calldetailer;

/**
 * Result of CallDetailerUtil.validateNumber. A new result is valid until a failure path sets it
 * otherwise, together with the message to show.
 */
public class ValidationError {
	private boolean valid = true;
	private String errorDetails;

	public boolean isValid() {
		return valid;
	}
	public void setValid(boolean valid) {
		this.valid = valid;
	}
	public String getErrorDetails() {
		return errorDetails;
	}
	public void setErrorDetails(String errorDetails) {
		this.errorDetails = errorDetails;
	}
}
