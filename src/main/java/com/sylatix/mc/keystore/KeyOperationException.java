/*
 * A checked exception from the key layer whose public error code the manager copies into
 * AuthenticationException.
 */
package com.sylatix.mc.keystore;

public final class KeyOperationException extends Exception {
	
	public String errorCode;
	private String message;

	public KeyOperationException(String errorCode, String message){
		super(message, null);
		this.errorCode = errorCode;
		this.message = message;
	}
	
	@Override
	public String getMessage() {
		return message;
	}
}
