/*
 * Stand-in for the maker's missing native serial layer com.garreno.JCommSerial, written from the
 * calls that com.garreno.JCommJavaxComm makes. Signals a port name that no device answers to.
 */
package com.garreno.JCommSerial;

public class SerialPortNotFoundException extends Exception{
	public SerialPortNotFoundException( String message ){
		super( message );
		}
	}
