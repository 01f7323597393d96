/*
 * Carries an error out of the web-service layer. It holds either a code with a message, or an
 * Android string resource id, and hasErrorResId tells which form it is.
 */
package com.brironex.kidscitymap.madrid.ws;

public class WebServicesException extends Exception  {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Marks the resource-id form. A code of -1 passed to the two-argument constructor is reported
	 * the same way.
	 */
	static final int ERROR_CODE_RESOURCE = -1;
	int errorCode;
	int errorResId;
	String errorMessage;
	
	public WebServicesException(String errorMessage){
		super(errorMessage);
		this.errorCode = 0;
		this.errorMessage = errorMessage;
	}
	
	public WebServicesException(int errorCode, String errorMessage){
		super(errorMessage);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
	
	public WebServicesException(int errorResId){
		// The message is empty in this form, so callers read getErrorResId instead.
		super("");
		this.errorCode = ERROR_CODE_RESOURCE;
		this.errorResId = errorResId;
	}
	
	public boolean hasErrorResId(){
		return errorCode==ERROR_CODE_RESOURCE;
	}

	public int getErrorCode(){
		return errorCode;
	}
	
	public String getErrorMessage(){
		return errorMessage;
	}
	
	public int getErrorResId(){
		return errorResId;
	}

}
