/*
 * Exception that carries a numeric error code as its message. getErrorCode parses the code back
 * and returns 5 when the message is not an integer.
 */
package com.teltario.supernote;

public class WebStorageException extends Exception {
	private static final long serialVersionUID = 1L;

	public WebStorageException(int errorCode) {
		super(Integer.toString(errorCode));
	}
	
	public int getErrorCode() {
		int errorCode = 5;
		
		try {
			errorCode = Integer.parseInt(getMessage()); /* Simply get unformatted message */ 
		} catch (Exception e) {
			
		}
		
		return errorCode;
	}
}
