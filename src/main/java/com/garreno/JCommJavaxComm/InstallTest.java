/*
 * A command-line check that prints every port name read from the port list file and warns when
 * none are found. All the work runs in the constructor, which main calls once.
 */
package com.garreno.JCommJavaxComm;

import java.util.Enumeration;

/**
 * Quick test of a correctly installed port list
 *
 */
public class InstallTest extends java.lang.Thread{
	
	public InstallTest(){
		System.out.println( "Test CommPortIdentifier Static Method CommPortIdentifier.getPortIdentifiers()" );
		//Run CommPortIdentifier.getPortIdentifiers();
		Enumeration ePorts = CommPortIdentifier.getPortIdentifiers();
		int iNumPorts = 0;
		while( ePorts.hasMoreElements() ){
			CommPortIdentifier cpPort = (CommPortIdentifier)ePorts.nextElement();
			System.out.println( "Found CommPortIdentifier for -> " + cpPort.getName() );
			iNumPorts++;
			}
		// getPortIdentifiers returns an empty enumeration when the list file cannot be opened, so
		// zero usually means the file is missing or in the wrong place.
		if( iNumPorts == 0 ){ 
			System.out.println( "No ports found on system. Did you put JCommJavaxCommPorts.pro in the right directory?" );
			}
		System.out.println( "End" );
		}
		public static void main( String args[]){
			new InstallTest(); 
			}
		} //End InstallTest class
