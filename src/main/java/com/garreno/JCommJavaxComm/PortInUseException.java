package com.garreno.JCommJavaxComm;

/**
 * Signals that a port could not be opened
 *
 */
public class PortInUseException extends java.lang.Exception{
	
	public PortInUseException(){
		}
	/**
	 * Also used for ports that do not exist and for general open failures.
	 */
	public PortInUseException( String sz ){
		super( sz );
		}
		
	}
