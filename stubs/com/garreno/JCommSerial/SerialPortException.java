/*
 * Stand-in for the maker's missing native serial layer com.garreno.JCommSerial, written from the
 * calls that com.garreno.JCommJavaxComm makes. Signals a call that the port or device refused.
 */
package com.garreno.JCommSerial;

public class SerialPortException extends Exception{
	public SerialPortException( String message ){
		super( message );
		}
	}
