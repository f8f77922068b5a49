/*
 * Stand-in for the maker's missing native serial layer com.garreno.JCommSerial, written from the
 * calls that com.garreno.JCommJavaxComm makes. The work is handed on to jSerialComm; the codes,
 * masks and flags below are jSerialComm's own, so they pass through unchanged.
 */
package com.garreno.JCommSerial;

import static com.fazecast.jSerialComm.SerialPort.*;

import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort{
	public static final byte ONESTOPBIT = ONE_STOP_BIT;
	public static final byte ONE5STOPBITS = ONE_POINT_FIVE_STOP_BITS;
	public static final byte TWOSTOPBITS = TWO_STOP_BITS;
	public static final byte NOPARITY = NO_PARITY;
	public static final byte ODDPARITY = ODD_PARITY;
	public static final byte EVENPARITY = EVEN_PARITY;
	public static final byte MARKPARITY = MARK_PARITY;
	public static final byte SPACEPARITY = SPACE_PARITY;

	public static final int FLOW_HW_IN = FLOW_CONTROL_RTS_ENABLED;
	public static final int FLOW_HW_OUT = FLOW_CONTROL_CTS_ENABLED;
	public static final int FLOW_SW_IN = FLOW_CONTROL_XONXOFF_IN_ENABLED;
	public static final int FLOW_SW_OUT = FLOW_CONTROL_XONXOFF_OUT_ENABLED;

	public static final int EV_RXCHAR = LISTENING_EVENT_DATA_AVAILABLE;
	public static final int EV_TXEMPTY = LISTENING_EVENT_DATA_WRITTEN;
	public static final int EV_CTS = LISTENING_EVENT_CTS;
	public static final int EV_DSR = LISTENING_EVENT_DSR;
	public static final int EV_RLSD = LISTENING_EVENT_CARRIER_DETECT;
	public static final int EV_RING = LISTENING_EVENT_RING_INDICATOR;
	public static final int EV_BREAK = LISTENING_EVENT_BREAK_INTERRUPT;
	public static final int EV_FRAME_ERR = LISTENING_EVENT_FRAMING_ERROR;
	public static final int EV_OVERRUN_ERR = LISTENING_EVENT_FIRMWARE_OVERRUN_ERROR;
	public static final int EV_PARITY_ERR = LISTENING_EVENT_PARITY_ERROR;
	// Errors are always reported; the other kinds only once switched on.
	private static final int ERRORS = EV_FRAME_ERR | EV_OVERRUN_ERR | LISTENING_EVENT_SOFTWARE_OVERRUN_ERROR | EV_PARITY_ERR;

	private com.fazecast.jSerialComm.SerialPort port;
	private SerialPortEventListener listener;
	private int events = 0;

	public void openPort( String name, int inputBufferSize, int outputBufferSize )
		throws SerialPortException, SerialPortInUseException, SerialPortNotFoundException{
		try{
			port = getCommPort( name );
			}
		catch( SerialPortInvalidPortException e ){
			throw new SerialPortNotFoundException( "No device for port " + name );
			}
		// Receive timeouts are reported disabled, so a read waits until at least one byte is there.
		port.setComPortTimeouts( TIMEOUT_READ_SEMI_BLOCKING | TIMEOUT_WRITE_BLOCKING, 0, 0 );
		if( !port.openPort( 0, outputBufferSize, inputBufferSize ) ){
			throw new SerialPortInUseException( "Port " + name + " could not be opened" );
			}
		}

	public boolean portOpen(){
		return port.isOpen();
		}

	public void closePort(){
		port.closePort();
		}

	public InputStream getInputStream() throws SerialPortException{
		check( port.isOpen(), "Port is not open" );
		return port.getInputStream();
		}

	public OutputStream getOutputStream() throws SerialPortException{
		check( port.isOpen(), "Port is not open" );
		return port.getOutputStream();
		}

	public int getBaudRate() throws SerialPortException{
		return port.getBaudRate();
		}

	public void setBaudRate( int baud ) throws SerialPortException{
		check( port.setBaudRate( baud ), "Device refused baud rate " + baud );
		}

	public byte getDataBits() throws SerialPortException{
		return (byte)port.getNumDataBits();
		}

	public void setDataBits( byte bits ) throws SerialPortException{
		check( port.setNumDataBits( bits ), "Device refused data bits " + bits );
		}

	public byte getStopBits() throws SerialPortException{
		return (byte)port.getNumStopBits();
		}

	public void setStopBits( byte code ) throws SerialPortException{
		check( port.setNumStopBits( code ), "Device refused stop bits code " + code );
		}

	public byte getParityMode() throws SerialPortException{
		return (byte)port.getParity();
		}

	public void setParityMode( byte code ) throws SerialPortException{
		check( port.setParity( code ), "Device refused parity code " + code );
		}

	public int getFlowControl() throws SerialPortException{
		return port.getFlowControlSettings();
		}

	public void setFlowControl( boolean hwIn, boolean hwOut, boolean swIn, boolean swOut ) throws SerialPortException{
		int mask = ( hwIn ? FLOW_HW_IN : 0 ) | ( hwOut ? FLOW_HW_OUT : 0 ) | ( swIn ? FLOW_SW_IN : 0 ) | ( swOut ? FLOW_SW_OUT : 0 );
		check( port.setFlowControl( mask ), "Device refused flow control " + mask );
		}

	public void setDTR( boolean on ) throws SerialPortException{
		check( on ? port.setDTR() : port.clearDTR(), "Device refused DTR" );
		}

	public void setRTS( boolean on ) throws SerialPortException{
		check( on ? port.setRTS() : port.clearRTS(), "Device refused RTS" );
		}

	public boolean getDTR() throws SerialPortException{
		return port.getDTR();
		}

	public boolean getRTS() throws SerialPortException{
		return port.getRTS();
		}

	public boolean getCTS() throws SerialPortException{
		return port.getCTS();
		}

	public boolean getDSR() throws SerialPortException{
		return port.getDSR();
		}

	public boolean getRI() throws SerialPortException{
		return port.getRI();
		}

	public boolean getRLSD() throws SerialPortException{
		return port.getDCD();
		}

	public void registerSerialPortEventListener( SerialPortEventListener lsnr ) throws SerialPortException{
		listener = lsnr;
		listen();
		}

	public void removeSerialPortEventListener(){
		listener = null;
		port.removeDataListener();
		}

	public void notifyOnRXCHAR( boolean enable ) throws SerialPortException{
		notifyOn( EV_RXCHAR, enable );
		}

	public void notifyOnTXEMPTY( boolean enable ) throws SerialPortException{
		notifyOn( EV_TXEMPTY, enable );
		}

	public void notifyOnCTS( boolean enable ) throws SerialPortException{
		notifyOn( EV_CTS, enable );
		}

	public void notifyOnDSR( boolean enable ) throws SerialPortException{
		notifyOn( EV_DSR, enable );
		}

	public void notifyOnRING( boolean enable ) throws SerialPortException{
		notifyOn( EV_RING, enable );
		}

	public void notifyOnRLSD( boolean enable ) throws SerialPortException{
		notifyOn( EV_RLSD, enable );
		}

	public void notifyOnBREAK( boolean enable ) throws SerialPortException{
		notifyOn( EV_BREAK, enable );
		}

	private void notifyOn( int event, boolean enable ) throws SerialPortException{
		events = enable ? events | event : events & ~event;
		if( listener != null ){
			listen();
			}
		}

	// jSerialComm asks a listener for its kinds of events only when it is added, so it is added anew.
	private void listen() throws SerialPortException{
		final SerialPortEventListener target = listener;
		final int kinds = events | ERRORS;
		port.removeDataListener();
		check( port.addDataListener( new SerialPortDataListener(){
			public int getListeningEvents(){
				return kinds;
				}
			public void serialEvent( com.fazecast.jSerialComm.SerialPortEvent ev ){
				int type = ev.getEventType();
				if( ( type & LISTENING_EVENT_SOFTWARE_OVERRUN_ERROR ) != 0 ){
					type |= EV_OVERRUN_ERR;
					}
				target.SerialPortEventNotify( type );
				}
			} ), "Device refused the event listener" );
		}

	private static void check( boolean done, String message ) throws SerialPortException{
		if( !done ){
			throw new SerialPortException( message );
			}
		}
	}
