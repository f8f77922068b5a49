/*
 * Wraps a native serial port object under a port name and forwards stream requests to it. Any
 * SerialPortException from the native side becomes an IOException that carries the same message.
 * close shuts the native port, ignores any failure and marks the wrapper closed. Receive
 * threshold, timeout and framing are not supported: the enable methods throw, and the query
 * methods report disabled or -1. The buffer size setters do nothing and the getters return 0.
 */
package com.garreno.JCommJavaxComm;

import com.garreno.JCommSerial.SerialPortException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>The CommPort class is extended by port implementations.
 * At present this implementation only provides serial ports.
 */
public class CommPort
{
	protected String szName = "Unknown";
	private boolean blOpen = false;
	protected com.garreno.JCommSerial.SerialPort spPort;
	
	/**
	 * The open flag copies the native port's state once, here. CommPortIdentifier.open builds the
	 * port only after openPort succeeds, so it normally starts true.
	 */
	protected CommPort( com.garreno.JCommSerial.SerialPort sp, String name ){
		spPort = sp;
		szName = name;
		if ( spPort.portOpen() ){
			blOpen = true;
			}
		}

	public String getName()
	{
		return szName;
	    }
	
	public InputStream getInputStream()
		throws IOException{
			try{
				return spPort.getInputStream();
			} catch( SerialPortException spe ){
				throw new IOException( spe.getMessage()  );
				}
		}
		
	public OutputStream getOutputStream()
		throws IOException{
		try{
			return spPort.getOutputStream();
		} catch( SerialPortException spe ){
			throw new IOException( spe.getMessage()  );
			}
		}

	/**
	 * Errors from the native close are swallowed, so close never throws, and a second call is
	 * harmless here.
	 */
	public void close()
	{
		try{
			spPort.closePort();
			}
		catch(Exception e){
			}
		// Cleared even when closePort threw, so the wrapper counts as closed whatever the native
		// result.
		blOpen = false;
    }

	public void enableReceiveThreshold(int thresh)
		throws UnsupportedCommOperationException
	{
		throw new UnsupportedCommOperationException( "Operation not supported" );
	}

	public void disableReceiveThreshold(){
	}

	public boolean isReceiveThresholdEnabled(){
		return false;
		}

	public int getReceiveThreshold(){
		return -1;
		}

	public void enableReceiveTimeout(int rcvTimeout)
		throws UnsupportedCommOperationException
		{
		throw new UnsupportedCommOperationException( "Operation not supported" );
		}

	public void disableReceiveTimeout()
	{
	}

	public boolean isReceiveTimeoutEnabled(){
		return false;
		}

	public int getReceiveTimeout(){
		return -1;
		}

	public void enableReceiveFraming(int framingByte)
		throws UnsupportedCommOperationException {
		throw new UnsupportedCommOperationException( "Operation not supported" );
		}

	public void disableReceiveFraming() {
		}

	public boolean isReceiveFramingEnabled()
	{
		return false;
	}

	public int getReceiveFramingByte()
	{
		return -1;
	}

	public void setInputBufferSize(int size)
	{
	}

	public int getInputBufferSize()
	{
		return 0;
	}

	public void setOutputBufferSize(int size)
	{
	}

	public int getOutputBufferSize()
	{
		return 0;
	}
}
