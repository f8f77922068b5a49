/*
 * Holds one port event: the source port, kept by EventObject and returned by getSource, plus an
 * int type and an old and a new boolean, all fixed at construction with no setters.
 */
package com.garreno.JCommJavaxComm;

import java.util.EventObject;

/**
 * An event on a serial port, handed to the port's SerialPortEventListener. The type is one of
 * the constants below.
 */
public class SerialPortEvent extends EventObject{
	/**
	 * The type codes run from 1 to 10, but the constructor stores any int it is given without
	 * checking it against them.
	 */
	public static final int DATA_AVAILABLE = 1;
	public static final int OUTPUT_BUFFER_EMPTY = 2;
	public static final int CTS = 3;
	public static final int DSR = 4;
	public static final int RI = 5;
	public static final int CD = 6;
	public static final int OE = 7;
	public static final int PE = 8;
	public static final int FE = 9;
	public static final int BI = 10;

	private int iEventType;
	private boolean blOldValue;
	private boolean blNewValue;

	/**
	 * A null srcport makes EventObject's constructor throw IllegalArgumentException.
	 */
	public SerialPortEvent( SerialPort srcport, int eventtype, boolean oldvalue, boolean newvalue ){
		super( srcport );
		iEventType = eventtype;
		blOldValue = oldvalue;
		blNewValue = newvalue;
		}

	public int getEventType(){
		return iEventType;
		}

	public boolean getNewValue(){
		return blNewValue;
		}

	public boolean getOldValue(){
		return blOldValue;
		}
	}
