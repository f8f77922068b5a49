package com.garreno.JCommJavaxComm;

import com.garreno.JCommSerial.SerialPortException;
import com.garreno.JCommSerial.SerialPortInUseException;
import com.garreno.JCommSerial.SerialPortNotFoundException;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Provides access to the communication ports.
 *
 * <p>CommPortIdentifier allows applications to:
 * <ul>
 *   <li>determine whether a given port is configured on the platform
 *   <li> Open serial ports through the PortIdentifier
 *  </ul>
 */
public class CommPortIdentifier {

    /**
     * Port type codes; getPortType always returns PORT_SERIAL.
     */
    public static final int PORT_SERIAL = 1;
    public static final int PORT_PARALLEL = 2;
    private String szPort;

    protected CommPortIdentifier(String sz) {
        this.szPort = sz;
    }

    /**
     * Returns a Enumeration of CommPortIdentifier objects, one for each
     * port listed in lib/JCommJavaxCommPorts.pro under java.home.
     */
    public static Enumeration getPortIdentifiers() {
        //Open up specially formatted file that has the port listing in it
        File fSerialPorts = new File(System.getProperty("java.home") + "/lib/JCommJavaxCommPorts.pro");
        // Names are read from the list file on every call, so edits to it take effect without a
        // restart.
        Vector<CommPortIdentifier> vPorts = new Vector<>(20);
        FileReader fReader;
        int iChar = 0;

        // A missing or unreadable file gives an empty enumeration rather than an error.
        try {
            fReader = new FileReader(fSerialPorts);
        } catch (Exception e) {
            return vPorts.elements();
        }
        //Read until End of ports file at iChar = -1
        while (iChar != -1) {
            // Each name holds at most 10 characters; after the tenth, the rest of that line is
            // read as the next name.
            byte[] baData = new byte[10];
            //Read until we find a carriage return, a line feed not after one, or 10 characters
            int i = 0;
            while (i < 10) {
                int iLast = iChar;
                try {
                    iChar = fReader.read();
                } catch (Exception e) {
                    break;
                }
                //Check for EOF, CR and a LF that does not follow a CR
                if (iChar == -1 || iChar == 0x0D || (iChar == 0x0A && iLast != 0x0D)) {
                    break;
                }
                //Strip out any non printable character or characters out of range
                if (iChar <= ' ' || iChar >= 126) {
                    continue;
                }
                //Save the character
                baData[i] = (byte) iChar;
                i++;
            }
            // An empty line, or end of file right after a CR, still adds an entry with an empty
            // name. An existing empty file therefore yields one empty name.
            vPorts.add(new CommPortIdentifier(new String(baData, 0, i)));
        }
        try {
            fReader.close();
        } catch (Exception e) {
        }
        return vPorts.elements();
    }

    /**
     * Matching ignores case, but the returned identifier keeps the caller's spelling, which is
     * what open passes to the driver.
     */
    public static CommPortIdentifier getPortIdentifier(String portName)
            throws NoSuchPortException {
        //Verify that port is configured and exists on system
        Enumeration ePorts = CommPortIdentifier.getPortIdentifiers();
        while (ePorts.hasMoreElements()) {
            String szPort = ((CommPortIdentifier) ePorts.nextElement()).getName();
            if (szPort.equalsIgnoreCase(portName)) {
                return new CommPortIdentifier(portName);
            }
        }
        throw new NoSuchPortException("Port " + portName + " does not exist");
    }

    /**
     * Same lookup as above, using the port's own name.
     */
    public static CommPortIdentifier getPortIdentifier(CommPort port)
            throws NoSuchPortException {
        //Verify that port is configured and exists on system
        String portName = port.getName();
        Enumeration ePorts = CommPortIdentifier.getPortIdentifiers();
        while (ePorts.hasMoreElements()) {
            String szPort = ((CommPortIdentifier) ePorts.nextElement()).getName();
            if (szPort.equalsIgnoreCase(portName)) {
                return new CommPortIdentifier(portName);
			}
        }
        throw new NoSuchPortException("Port " + portName + " does not exist");
    }

    public String getName() {
        return szPort;
    }

    /**
     * Runtime registration is not supported; the list file is the only source of port names.
     */
    public static void addPortName(
            String portName,
            int portType,
            CommDriver driver) {
    }

    public int getPortType() {
        return PORT_SERIAL;
    }

    /**
     * appname and timeout are ignored, and open does not wait. Every failure, including a port
     * that does not exist, is reported as PortInUseException.
     */
    public CommPort open(String appname, int timeout)
            throws PortInUseException {
        try {
            com.garreno.JCommSerial.SerialPort spPort = new com.garreno.JCommSerial.SerialPort();
            // Input and output buffers are both 4096 bytes.
            spPort.openPort(szPort, 4096, 4096);
            return new SerialPort(spPort, szPort);
        } catch (SerialPortException spe) {
            throw new PortInUseException(spe.getMessage());
        } catch (SerialPortInUseException spe) {
            throw new PortInUseException(spe.getMessage());
        } catch (SerialPortNotFoundException spe) {
            throw new PortInUseException(spe.getMessage());
        }
    }

    /**
     * Ownership is not tracked: there is never an owner, and listeners are neither stored nor
     * called.
     */
    public String getCurrentOwner() {
        return "Unknown";
    }

    public boolean isCurrentlyOwned() {
        return false;
    }

    public void addPortOwnershipListener(CommPortOwnershipListener listener) {
    }

    public void removePortOwnershipListener(CommPortOwnershipListener lsnr) {
    }

	public CommPort open(FileDescriptor fd)
		throws UnsupportedCommOperationException{
		throw new UnsupportedCommOperationException("Operation not supported");
		}
}
