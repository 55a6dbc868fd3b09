/*
 * A checked exception that carries an error code with its message, and the manager rethrows
 * key-layer failures as this type.
 */
package com.sylatix.mc.auth;

public final class AuthenticationException extends Exception {

	private String errorCode;
	private String message;

	public AuthenticationException(String errorCode, String message){
		super(message, null);
		this.errorCode = errorCode;
		this.message = message;
	}
	
	@Override
	public String getMessage() {
		return message;
	}
}
