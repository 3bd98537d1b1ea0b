/*
 * Checked error SofiaJni raises when a native call returns negative.
 */
package net.ot24.sip;

public class SofiaException extends Exception {
	public SofiaException(String msg){
		super(msg);
	}
}
