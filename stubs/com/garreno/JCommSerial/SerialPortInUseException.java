/*
 * Stand-in for the maker's missing native serial layer com.garreno.JCommSerial, written from the
 * calls that com.garreno.JCommJavaxComm makes. Signals a port that exists but could not be opened.
 */
package com.garreno.JCommSerial;

public class SerialPortInUseException extends Exception{
	public SerialPortInUseException( String message ){
		super( message );
		}
	}
