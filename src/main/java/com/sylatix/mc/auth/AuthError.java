/*
 * Pairs an error code with a message, and only the code can be read within the package.
 */
package com.sylatix.mc.auth;

public final class AuthError {
	public AuthError(String code, String message){
		this.code = code;
		this.message = message;
	}

	String code;
	private String message;
}
