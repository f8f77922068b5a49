package com.garreno.JCommJavaxComm;

/**
 * A SerialPortEventListener receives SerialPortEvents.
**/
public interface SerialPortEventListener{
	/**
	 * Called once per native notification with a single event type; each SerialPort holds at most
	 * one listener.
	 */
	public void serialEvent( SerialPortEvent ev );
	}
