/*
 * Adapts the native JCommSerial port to this package's serial port API. Getters turn native stop
 * bit, parity and flow values into this class's constants, and setters turn them back. When a
 * native call fails, most getters return 0 or false instead of throwing. setSerialPortParams
 * checks every argument, saves the current settings, applies four settings in a fixed order and
 * rolls back when one fails. For events, this object registers itself with the native port as its
 * sole listener and turns each native event mask into separate events for the one listener the
 * application registered.
 */
package com.garreno.JCommJavaxComm;

import java.util.TooManyListenersException;

/**
 * Serial communications port implementation.  Peforms SerialPort, EventListener
 * Control and Configuration
 */
 public class SerialPort extends CommPort
   implements com.garreno.JCommSerial.SerialPortEventListener {
	/**
	 * The native port arrives already opened; CommPortIdentifier.open calls openPort with
	 * 4096-byte buffers before it builds this wrapper.
	 */
	protected SerialPort( com.garreno.JCommSerial.SerialPort sp, String name ){
		super( sp, name );
		}
	/**
	 * The application's single listener. Null means none: SerialPortEventNotify then drops events,
	 * and addEventListener will accept a new one.
	 */
	private SerialPortEventListener spelListener = null;

	/**
	 * Each data bits constant equals its bit count, so getDataBits and setSerialPortParams pass
	 * the numbers 5 to 8 through unchanged.
	 */
	public static final int DATABITS_5 = 5;
	public static final int DATABITS_6 = 6;
	public static final int DATABITS_7 = 7;
	public static final int DATABITS_8 = 8;
	public static final int STOPBITS_1 = 1;
	public static final int STOPBITS_2 = 2;
	/**
	 * The constants are ints, so 1.5 stop bits gets the code 3. setSerialPortParams maps it to the
	 * native ONE5STOPBITS.
	 */
	public static final int STOPBITS_1_5 = 3;
	public static final int PARITY_NONE = 0;
	public static final int PARITY_ODD = 1;
	public static final int PARITY_EVEN = 2;
	public static final int PARITY_MARK = 3;
	public static final int PARITY_SPACE = 4;
	/**
	 * The flow constants are separate bits (1, 2, 4, 8), so callers can OR them together.
	 * FLOWCONTROL_NONE is 0, the absence of all bits.
	 */
	public static final int FLOWCONTROL_NONE = 0;
	public static final int FLOWCONTROL_RTSCTS_IN = 1;
	public static final int FLOWCONTROL_RTSCTS_OUT = 2;
	public static final int FLOWCONTROL_XONXOFF_IN = 4;
	public static final int FLOWCONTROL_XONXOFF_OUT = 8;

	public int getBaudRate()
	{ //Pull from device driver through SPI calls
		try{
			return spPort.getBaudRate();
			}
		catch( com.garreno.JCommSerial.SerialPortException spe ){
			// A native failure gives 0 instead of an exception.
			return 0;
			}
		}

	public int getDataBits()
	{
		int iData;
		try{
			iData = spPort.getDataBits();
			}
		catch( com.garreno.JCommSerial.SerialPortException spe ){
			// A native failure, or any value outside 5 to 8, returns 0, which matches no DATABITS
			// constant.
			return 0;
			}
	  switch( iData ){
		case 5:
			return DATABITS_5;
		case 6:
			return DATABITS_6;
		case 7:
			return DATABITS_7;
		case 8:
			return DATABITS_8;
		default:
			return 0;
		  }
	  }

	public int getStopBits(){
		int iData=0;
		try{
			iData = spPort.getStopBits();
			}
		catch( com.garreno.JCommSerial.SerialPortException spe ){
			return 0;
			}
		if( iData == com.garreno.JCommSerial.SerialPort.ONESTOPBIT ){
			return STOPBITS_1;
			}
		if( iData ==com.garreno.JCommSerial.SerialPort.ONE5STOPBITS ){
			return STOPBITS_1_5;
			}
		if( iData ==com.garreno.JCommSerial.SerialPort.TWOSTOPBITS ){
			return STOPBITS_2;
			}
		// Unknown native stop bit values fall through to 0, which matches no STOPBITS constant.
		return 0;
		}
		
	public int getParity(){
		int iData=0;
		try{
			iData = spPort.getParityMode();
			}
		catch( com.garreno.JCommSerial.SerialPortException spe ){
			// A native failure here, and an unknown value at the end, both return 0, which equals
			// PARITY_NONE.
			return 0;
			}
		if( iData == com.garreno.JCommSerial.SerialPort.NOPARITY ){
			return PARITY_NONE;
			}
		if( iData == com.garreno.JCommSerial.SerialPort.EVENPARITY ){
			return PARITY_EVEN;
			}
		if( iData == com.garreno.JCommSerial.SerialPort.MARKPARITY ){
			return PARITY_MARK;
			}
		if( iData == com.garreno.JCommSerial.SerialPort.ODDPARITY ){
			return PARITY_ODD;
			}
		if( iData == com.garreno.JCommSerial.SerialPort.SPACEPARITY ){
			return PARITY_SPACE;
			}
		return 0;
		}

	public void sendBreak(int millis){
		}

	public void setFlowControlMode(int flowcontrol)
		throws UnsupportedCommOperationException{
		// Requested bits are ORed into the port's current mask, so flags already on stay on. For
		// example, with hardware input flow active, a request for FLOWCONTROL_XONXOFF_OUT (8)
		// leaves both hardware input and software output enabled.
		int iFlowMask = 0;
		try{ //Get current mask.  Always set all so we need to keep state here 
			iFlowMask = spPort.getFlowControl();
			}
		catch( com.garreno.JCommSerial.SerialPortException spe ){
			throw new UnsupportedCommOperationException( spe.getMessage() );
			}
		//Set new ones
		if( (flowcontrol&FLOWCONTROL_RTSCTS_IN) == FLOWCONTROL_RTSCTS_IN ){
			iFlowMask|= com.garreno.JCommSerial.SerialPort.FLOW_HW_IN;
			}
		if( (flowcontrol&FLOWCONTROL_RTSCTS_OUT) == FLOWCONTROL_RTSCTS_OUT ){
			iFlowMask|= com.garreno.JCommSerial.SerialPort.FLOW_HW_OUT;
			}
		if( (flowcontrol&FLOWCONTROL_XONXOFF_IN) == FLOWCONTROL_XONXOFF_IN ){
			iFlowMask|=com.garreno.JCommSerial.SerialPort.FLOW_SW_IN;
			}
		if( (flowcontrol&FLOWCONTROL_XONXOFF_OUT) == FLOWCONTROL_XONXOFF_OUT ){
			iFlowMask|=com.garreno.JCommSerial.SerialPort.FLOW_SW_OUT;
			}
		// A request of 0 sets no bits above. Without this reset the current mask would go back to
		// the port unchanged and nothing would turn off.
		if( flowcontrol == FLOWCONTROL_NONE ){
			iFlowMask = 0;
			}
		//Now, just turn them all off and on at once
		boolean fHwIn = false;
		// The native setter takes all four flags in one call, so the merged mask is split into
		// booleans, and every flag is rewritten each time.
		boolean fHwOut = false;
		boolean fSwIn = false;
		boolean fSwOut = false;

		if( (iFlowMask& com.garreno.JCommSerial.SerialPort.FLOW_HW_IN) == com.garreno.JCommSerial.SerialPort.FLOW_HW_IN ){
			fHwIn = true;
			}
		if( (iFlowMask& com.garreno.JCommSerial.SerialPort.FLOW_HW_OUT) == com.garreno.JCommSerial.SerialPort.FLOW_HW_OUT ){
			fHwOut = true;
			}
		if( (iFlowMask& com.garreno.JCommSerial.SerialPort.FLOW_SW_IN) == com.garreno.JCommSerial.SerialPort.FLOW_SW_IN ){
			fSwIn = true;
			}
		if( (iFlowMask& com.garreno.JCommSerial.SerialPort.FLOW_SW_OUT) == com.garreno.JCommSerial.SerialPort.FLOW_SW_OUT ){
			fSwOut= true;
			}
		try{
			spPort.setFlowControl( fHwIn, fHwOut, fSwIn, fSwOut );
			}
		catch( com.garreno.JCommSerial.SerialPortException spe ){
			throw new UnsupportedCommOperationException( spe.getMessage() );
			}
		}
		
	/**
	 * The reverse mapping of setFlowControlMode. For example, native FLOW_HW_IN plus FLOW_SW_OUT
	 * gives 1 | 8 = 9. A native failure gives 0, which reads as FLOWCONTROL_NONE.
	 */
	public int getFlowControlMode(){
		int iFlowMask = 0;
		int iFlowControl = 0;
		try{
			iFlowMask = spPort.getFlowControl();
			}
		catch( com.garreno.JCommSerial.SerialPortException spe ){
			return 0;
			}
		if( (iFlowMask& com.garreno.JCommSerial.SerialPort.FLOW_HW_IN)== com.garreno.JCommSerial.SerialPort.FLOW_HW_IN ){
			iFlowControl|= FLOWCONTROL_RTSCTS_IN;
			}
		if( (iFlowMask& com.garreno.JCommSerial.SerialPort.FLOW_HW_OUT)== com.garreno.JCommSerial.SerialPort.FLOW_HW_OUT ){
			iFlowControl|= FLOWCONTROL_RTSCTS_OUT;
			}
		if( (iFlowMask& com.garreno.JCommSerial.SerialPort.FLOW_SW_IN)== com.garreno.JCommSerial.SerialPort.FLOW_SW_IN ){
			iFlowControl|= FLOWCONTROL_XONXOFF_IN;
			}
		if( (iFlowMask& com.garreno.JCommSerial.SerialPort.FLOW_SW_OUT)== com.garreno.JCommSerial.SerialPort.FLOW_SW_OUT ){
			iFlowControl|= FLOWCONTROL_XONXOFF_OUT;
			}
		return iFlowControl;
		}

	public void setRcvFifoTrigger(int trigger){
	}
		
	/**
	 * All three switch statements run before any native call, so a bad dataBits, stopBits or
	 * parity value throws and leaves the port untouched. baudrate is not checked here; the native
	 * setBaudRate decides whether it is valid.
	 */
	public void setSerialPortParams(int baudrate, int dataBits, int stopBits, int parity)
		throws UnsupportedCommOperationException{
		//Keep track of our current settings
		byte bCurrentDataBits = 0;
		// The native getters are assigned to these bytes with no cast, so they return byte-sized
		// values that the rollback can pass straight back to the setters.
		byte bCurrentStopBits = 0;
		byte bCurrentParity = 0;
		int iCurrentBaud = 0;
		//Convert parameters to parallel "bits" and byte values
		byte bRequestedDataBits = 0;
		byte bRequestedStopBits = 0;
		byte bRequestedParity = 0;
		//Set stopbits and databits
		switch( dataBits ){
			case DATABITS_5:
				bRequestedDataBits = 5;
				break;
			case DATABITS_6:
				bRequestedDataBits = 6;
				break;
			case DATABITS_7:
				bRequestedDataBits = 7;
				break;
			case DATABITS_8:
				bRequestedDataBits = 8;
				break;
			default:
				throw new UnsupportedCommOperationException( "Invalid dataBits value" );		
			}
		switch( stopBits ){
			case STOPBITS_1:
				// Stop bits and parity are stored as native constants. Data bits stay a plain
				// count, as getDataBits reports them.
				bRequestedStopBits = com.garreno.JCommSerial.SerialPort.ONESTOPBIT;
				break;
			case STOPBITS_2:
				bRequestedStopBits = com.garreno.JCommSerial.SerialPort.TWOSTOPBITS;
				break;
			case STOPBITS_1_5:
				bRequestedStopBits = com.garreno.JCommSerial.SerialPort.ONE5STOPBITS;
				break;
			default:
				throw new UnsupportedCommOperationException( "Invalid stopBits value" );		
			}
		switch( parity ){
			case PARITY_NONE:
				bRequestedParity = com.garreno.JCommSerial.SerialPort.NOPARITY;
				break;
			case PARITY_ODD:
				bRequestedParity = com.garreno.JCommSerial.SerialPort.ODDPARITY;
				break;
			case PARITY_EVEN:
				bRequestedParity = com.garreno.JCommSerial.SerialPort.EVENPARITY;
				break;
			case PARITY_MARK:
				bRequestedParity = com.garreno.JCommSerial.SerialPort.MARKPARITY;
				break;
			case PARITY_SPACE:
				bRequestedParity = com.garreno.JCommSerial.SerialPort.SPACEPARITY;
				break;
			default:
				throw new UnsupportedCommOperationException( "Invalid parity value" );		
			}
		//Now, We have all the params converted to bits. Get current settings for rollback
		try{
			// The snapshot is taken before anything changes. If reading it fails, the method
			// throws with no setting changed.
			iCurrentBaud = spPort.getBaudRate();
			bCurrentDataBits = spPort.getDataBits();
			bCurrentStopBits = spPort.getStopBits();
			bCurrentParity = spPort.getParityMode();
			}
		catch( com.garreno.JCommSerial.SerialPortException spe ){
			throw new UnsupportedCommOperationException( "Error pulling current port params " + spe.getMessage() ); 
			}
		//If any setting fails below, we need to roll back all "successful" settings to original
			//Now try to set baudrate
			try{
				// Settings are applied in the order baud, stop bits, data bits, parity. A failure
				// at any step restores that step and every earlier one from the snapshot. For
				// example, a parity failure restores baud, stop bits, data bits and parity, then
				// throws.
				spPort.setBaudRate( baudrate);
				}
			catch( com.garreno.JCommSerial.SerialPortException spe ){ //Set it back to original
				try{
					// Errors during rollback are ignored, so the caller sees the exception from
					// the step that failed, not one from the restore.
					spPort.setBaudRate( iCurrentBaud );
					}
				catch( Exception e ){
					}
				// For example, a failed request for 9600 gives the message "Error setting baudrate
				// to 9600bps: " followed by the native message.
				throw new UnsupportedCommOperationException( "Error setting baudrate to " + baudrate + "bps: " +spe.getMessage() );
				}
			//if we made it this far, try to set stop bits now
			try{	
				spPort.setStopBits( bRequestedStopBits );
				}
			catch( com.garreno.JCommSerial.SerialPortException spe ){
				try{ //Roll back baud
					spPort.setBaudRate( iCurrentBaud );
					}
				catch( Exception e ){
					}
				try{ //Roll back StopBits
					// The step that failed is also written back to its saved value, not only the
					// steps that succeeded before it.
					spPort.setStopBits( bCurrentStopBits );
					}
				catch( Exception e ){
					}
				throw new UnsupportedCommOperationException( "Error setting stop bits " +spe.getMessage() );
			} //End StopBits try to set
		//Now try to set data bits.  If this fails, we need to roll stopbits and baudrate back
		
			try{//Set the data bits
				spPort.setDataBits( bRequestedDataBits );
				}
			catch( com.garreno.JCommSerial.SerialPortException spe ){
				try{ //Roll back baud
					spPort.setBaudRate( iCurrentBaud );
					}
				catch( Exception e ){
					}
				try{ //Roll back StopBits
					spPort.setStopBits( bCurrentStopBits );
					}
				catch( Exception e ){
					}
				try{ //Roll back databits
					spPort.setDataBits( bCurrentDataBits );
					}
				catch( Exception e ){
					}
				throw new UnsupportedCommOperationException( "Error setting data bits " +spe.getMessage() );
				} //End set data bits field
		//Now try to set parity.  If this fails, we need to roll back baud, stop and data bits to original
		
			try{ //attempt to set parity
				spPort.setParityMode( bRequestedParity );
				}
			catch( com.garreno.JCommSerial.SerialPortException spe ){
				try{ //Roll back baud
					spPort.setBaudRate( iCurrentBaud );
					}
				catch( Exception e ){
					}
				try{ //Roll back StopBits
					spPort.setStopBits( bCurrentStopBits );
					}
				catch( Exception e ){
					}
				try{ //Roll back databits
					spPort.setDataBits( bCurrentDataBits );
					}
				catch( Exception e ){
					}
				try{ //roll back parity
					// Last step, so all four saved values are written back before the throw. If no
					// step fails, the method returns with no further check.
					spPort.setParityMode( bCurrentParity );
					}
				catch( Exception e ){
					}	
				throw new UnsupportedCommOperationException( "Error setting parity " +spe.getMessage() );
				} //end set parity
		} //End serialport params set   

	/**
	 * Native failures are ignored, so the caller gets no sign of them. isDTR can read the line
	 * back.
	 */
	public void setDTR(boolean dtr) {
		try{
			spPort.setDTR( dtr );
			}
		catch( com.garreno.JCommSerial.SerialPortException spe ){
			}
		}
		
	/**
	 * A native failure returns false, the same answer as an unasserted line; the other line
	 * queries below behave the same way.
	 */
	public boolean isRTS(){
		try{
			return spPort.getRTS();
			} 
		catch( com.garreno.JCommSerial.SerialPortException spe ){
			return false;
			}
		}
		
	public void setRTS(boolean rts ){
		try{
			spPort.setRTS( rts );
			}
		catch( com.garreno.JCommSerial.SerialPortException spe ){
			}
		}

	public boolean isDTR(){
		try{
			return spPort.getDTR();
			} 
		catch( com.garreno.JCommSerial.SerialPortException spe ){
			return false;
			}
		}

	public boolean isCTS(){
		try{
			return spPort.getCTS();
			}
		catch( com.garreno.JCommSerial.SerialPortException spe ){
			return false;
			}
		}

	public boolean isDSR(){
		try{
			return spPort.getDSR();
			}
		catch( com.garreno.JCommSerial.SerialPortException spe ){
			return false;
			}
		}

	public boolean isRI(){
		try{
			return spPort.getRI();
			}
		catch( com.garreno.JCommSerial.SerialPortException spe ){
			return false;
			}	
		}
		
	/**
	 * Carrier detect is read from the native RLSD (receive line signal detect) line.
	 */
	public boolean isCD(){
		try{
			return spPort.getRLSD();
			}
		catch( com.garreno.JCommSerial.SerialPortException spe ){
			return false;
			}
		}

	/**
	 * A second call throws even for the same listener. If native registration fails, the listener
	 * is not kept, so a later call may try again.
	 */
	public void addEventListener(SerialPortEventListener lsnr)
		throws TooManyListenersException{
		// A listener must be removed with removeEventListener before another can be added.
		if( spelListener != null ){
			throw new TooManyListenersException( "Listener already registered" );
			}
		// The field is set before native registration, so an event that arrives during
		// registration finds a listener to notify.
		spelListener = lsnr;
		try{
			spPort.registerSerialPortEventListener( this );
			}
		catch( Exception e ){
			spelListener = null;
			}
		}

	/**
	 * The field is cleared before native removal, so an event that arrives in between is dropped
	 * by SerialPortEventNotify.
	 */
	public void removeEventListener(){
		spelListener=null;
		spPort.removeSerialPortEventListener();
		}

	/**
	 * Each flag set in the mask is delivered as its own event, in the order below. For example, a
	 * mask with both EV_CTS and EV_RXCHAR produces a CTS event, then a DATA_AVAILABLE event. Old
	 * and new values are always false.
	 */
	public void SerialPortEventNotify( int iEvent ){
		// The field is read once into a local, so if removeEventListener clears it during
		// dispatch, the null check and the calls below still use the same listener.
		SerialPortEventListener spelListener = this.spelListener;
		if( spelListener == null ){ //Make sure we actually have somebody to notify
			return;
			}
		if( (iEvent&com.garreno.JCommSerial.SerialPort.EV_BREAK) == com.garreno.JCommSerial.SerialPort.EV_BREAK ){
			// The event source is this adapter, not the native port, so listeners can pass it to
			// this class's getters.
			spelListener.serialEvent( new SerialPortEvent( this, SerialPortEvent.BI, false, false ) );
			}
		if( (iEvent&com.garreno.JCommSerial.SerialPort.EV_RLSD) == com.garreno.JCommSerial.SerialPort.EV_RLSD ){
			spelListener.serialEvent( new SerialPortEvent( this, SerialPortEvent.CD, false, false ) );
			}
		if( (iEvent&com.garreno.JCommSerial.SerialPort.EV_CTS) == com.garreno.JCommSerial.SerialPort.EV_CTS ){
			spelListener.serialEvent( new SerialPortEvent( this, SerialPortEvent.CTS, false, false ) );
			}
		if( (iEvent&com.garreno.JCommSerial.SerialPort.EV_RXCHAR) == com.garreno.JCommSerial.SerialPort.EV_RXCHAR ){
			spelListener.serialEvent( new SerialPortEvent( this, SerialPortEvent.DATA_AVAILABLE, false, false ) );
			}
		if( (iEvent&com.garreno.JCommSerial.SerialPort.EV_DSR) == com.garreno.JCommSerial.SerialPort.EV_DSR ){
			spelListener.serialEvent( new SerialPortEvent( this, SerialPortEvent.DSR, false, false ) );
			}
		if( (iEvent&com.garreno.JCommSerial.SerialPort.EV_FRAME_ERR) == com.garreno.JCommSerial.SerialPort.EV_FRAME_ERR ){
			spelListener.serialEvent( new SerialPortEvent( this, SerialPortEvent.FE, false, false ) );
			}
		if( (iEvent&com.garreno.JCommSerial.SerialPort.EV_OVERRUN_ERR) == com.garreno.JCommSerial.SerialPort.EV_OVERRUN_ERR ){
			spelListener.serialEvent( new SerialPortEvent( this, SerialPortEvent.OE, false, false ) );
			}
		if( (iEvent&com.garreno.JCommSerial.SerialPort.EV_TXEMPTY) == com.garreno.JCommSerial.SerialPort.EV_TXEMPTY ){
			spelListener.serialEvent( new SerialPortEvent( this, SerialPortEvent.OUTPUT_BUFFER_EMPTY, false, false ) );
			}
		if( (iEvent&com.garreno.JCommSerial.SerialPort.EV_PARITY_ERR) == com.garreno.JCommSerial.SerialPort.EV_PARITY_ERR ){
			spelListener.serialEvent( new SerialPortEvent( this, SerialPortEvent.PE, false, false ) );
			}
		if( (iEvent&com.garreno.JCommSerial.SerialPort.EV_RING) == com.garreno.JCommSerial.SerialPort.EV_RING ){
			spelListener.serialEvent( new SerialPortEvent( this, SerialPortEvent.RI, false, false ) );
			}
		}	

 	/**
 	 * Each notifyOn method enables one native notification under the native name: data available
 	 * is RXCHAR, output empty is TXEMPTY, ring is RING, carrier detect is RLSD and break is BREAK.
 	 * Native failures are ignored.
 	 */
 	public void notifyOnDataAvailable(boolean enable) {
		try{
			spPort.notifyOnRXCHAR( enable );
			}
		catch( com.garreno.JCommSerial.SerialPortException spe ){
			}
		}

	public void notifyOnOutputEmpty(boolean enable) {
		try{
			spPort.notifyOnTXEMPTY( enable );
			}
		catch( com.garreno.JCommSerial.SerialPortException spe ){
			}
		}

	public void notifyOnCTS(boolean enable) {
		try{
			spPort.notifyOnCTS( enable );
			}
		catch( com.garreno.JCommSerial.SerialPortException spe ){
			}
		}
		
	public void notifyOnDSR(boolean enable){
		try{
			spPort.notifyOnDSR( enable );
			}
		catch( com.garreno.JCommSerial.SerialPortException spe ){
			}
		}
		
	public void notifyOnRingIndicator(boolean enable){
		try{
			spPort.notifyOnRING( enable );
			}
		catch( com.garreno.JCommSerial.SerialPortException spe ){
			}
		}
		
	public void notifyOnCarrierDetect(boolean enable){
		try{
			spPort.notifyOnRLSD( enable );
			}
		catch( com.garreno.JCommSerial.SerialPortException spe ){
			}
		}
		
	/**
	 * This method and the two below call nothing on the native port. SerialPortEventNotify still
	 * forwards OE, PE and FE whenever the native mask carries those bits.
	 */
	public void notifyOnOverrunError(boolean enable) {
		}
		
	public void notifyOnParityError(boolean enable) {
		}
		
	public void notifyOnFramingError(boolean enable) {
		}
		
	/**
	 * It pairs with the BI event that SerialPortEventNotify sends when EV_BREAK is set.
	 */
	public void notifyOnBreakInterrupt(boolean enable){
		try{
			spPort.notifyOnBREAK( enable );
			}
		catch( com.garreno.JCommSerial.SerialPortException spe ){
			}
		}
		
		
	}
