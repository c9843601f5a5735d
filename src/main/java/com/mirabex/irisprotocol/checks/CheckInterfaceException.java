/*
 * Signals that a check rejected its input, carrying either a message or a wrapped cause.
 */
package com.mirabex.irisprotocol.checks;

public class CheckInterfaceException extends Exception {

	public CheckInterfaceException(String msg){
		super(msg);
	}
	
	public CheckInterfaceException(Exception ex){
		super(ex);
	}

}
