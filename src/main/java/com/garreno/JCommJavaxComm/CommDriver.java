/*
 * Declares a driver that can be initialized and then asked for a port by name and type.
 */
package com.garreno.JCommJavaxComm;

 public interface CommDriver{
	 public void initialize();
	 public CommPort getCommPort( String portName, int portType );
	 }
