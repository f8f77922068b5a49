package com.garreno.JCommJavaxComm;

/**
 * Signals that a communications port with a given certain identifier does
 * not exist in the system
**/

public class NoSuchPortException extends java.lang.Exception{

	public NoSuchPortException(){
	}
	/**
	 * Thrown by getPortIdentifier when no listed name matches, ignoring case.
	 */
	public NoSuchPortException(String s){
		super( s );
		}
	}
