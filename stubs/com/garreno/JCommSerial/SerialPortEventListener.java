/*
 * Stand-in for the maker's missing native serial layer com.garreno.JCommSerial, written from the
 * calls that com.garreno.JCommJavaxComm makes. Receives the EV_ flags of SerialPort's events.
 */
package com.garreno.JCommSerial;

public interface SerialPortEventListener{
	public void SerialPortEventNotify( int iEvent );
	}
