/*
 * Starts one socat process for the whole class, which creates two linked pseudo-terminals at
 * target/tA and target/tB. It then writes a port list naming them plus target/tX, which has no
 * device. Each test gets both ports freshly opened and closes them afterwards, so the tests rely
 * on a new port reading back 9600 baud, 8N1. Running it needs socat on the PATH.
 */
package com.garreno.JCommJavaxComm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TooManyListenersException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The port jobs on a socat pseudo-terminal pair, two ports wired together, listed in a port
 * list of the test's own (names of at most 10 characters).
 */
public class SerialPortTest {
	private static final String A = "target/tA";
	private static final String B = "target/tB";
	/**
	 * tX is listed but never created, so it is a known name with no device behind it.
	 */
	private static final String NO_DEVICE = "target/tX";

	@ClassRule
	public static PortListHome home = new PortListHome();
	private static Process socat;

	private SerialPort a;
	private SerialPort b;

	@BeforeClass
	public static void startPair() throws Exception {
		new File("target").mkdirs();
		// Stale links from an earlier run are removed so that the wait below only sees the links
		// this socat makes.
		Files.deleteIfExists(new File(A).toPath());
		Files.deleteIfExists(new File(B).toPath());
		// raw and echo=0 pass bytes through unchanged and send nothing back to the writer, which
		// bytesCrossBothWays depends on.
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + A, "pty,raw,echo=0,link=" + B).inheritIO().start();
		// Waits at most 100 × 50 ms = 5 s. If the links never appear, the loop just ends and the
		// failure shows later when the ports are opened.
		for (int i = 0; i < 100 && !(new File(A).exists() && new File(B).exists()); i++) {
			Thread.sleep(50);
		}
		home.write(A + "\r" + B + "\r" + NO_DEVICE + "\r");
	}

	@AfterClass
	public static void stopPair() throws Exception {
		// waitFor makes sure socat has exited, removing its pseudo-terminals, before the class
		// finishes.
		socat.destroy();
		socat.waitFor();
	}

	private static SerialPort open(String name) throws Exception {
		return (SerialPort) CommPortIdentifier.getPortIdentifier(name).open("test", 0);
	}

	@Before
	public void openBoth() throws Exception {
		a = open(A);
		b = open(B);
	}

	/**
	 * Closing both here lets the next test open the same devices again.
	 */
	@After
	public void closeBoth() {
		a.close();
		b.close();
	}

	private static void assertSettings(int baud, int dataBits, int stopBits, int parity, SerialPort port) {
		assertEquals(baud, port.getBaudRate());
		assertEquals(dataBits, port.getDataBits());
		assertEquals(stopBits, port.getStopBits());
		assertEquals(parity, port.getParity());
	}

	@Test
	public void listedPortOpensAsSerialPort() throws Exception {
		assertEquals(A, a.getName());
		// Looking up the identifier from the open port object must give back the same name.
		assertEquals(A, CommPortIdentifier.getPortIdentifier(a).getName());
	}

	@Test
	public void openFailuresArePortInUse() throws Exception {
		// tX fails because there is no device, and A fails because openBoth already holds it. Both
		// must surface as PortInUseException rather than NoSuchPortException.
		for (String name : new String[] { NO_DEVICE, A }) {
			try {
				open(name);
				fail(name + " opened");
			} catch (PortInUseException expected) {
			}
		}
	}

	@Test
	public void bytesCrossBothWays() throws Exception {
		byte[] ping = "ping".getBytes("US-ASCII");
		byte[] pong = "pong!".getBytes("US-ASCII");
		a.getOutputStream().write(ping);
		byte[] got = new byte[ping.length];
		// readFully blocks until every byte has arrived and has no timeout, so a lost byte hangs
		// this test instead of failing it.
		new DataInputStream(b.getInputStream()).readFully(got);
		assertArrayEquals(ping, got);
		b.getOutputStream().write(pong);
		got = new byte[pong.length];
		new DataInputStream(a.getInputStream()).readFully(got);
		assertArrayEquals(pong, got);
	}

	@Test
	public void lineSettingsReadBack() throws Exception {
		a.setSerialPortParams(19200, 8, SerialPort.STOPBITS_2, SerialPort.PARITY_EVEN);
		assertSettings(19200, 8, SerialPort.STOPBITS_2, SerialPort.PARITY_EVEN, a);
	}

	@Test
	public void codeOutOfRangeChangesNothing() throws Exception {
		// Each row breaks one code while keeping 19200 baud: 9 data bits, stop-bits code 4, or
		// parity code 5. After each refusal even the baud rate must still read 9600.
		int[][] bad = { { 9, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE }, { 8, 4, SerialPort.PARITY_NONE }, { 8, SerialPort.STOPBITS_1, 5 } };
		for (int[] codes : bad) {
			try {
				a.setSerialPortParams(19200, codes[0], codes[1], codes[2]);
				fail("codes accepted");
			} catch (UnsupportedCommOperationException expected) {
			}
			assertSettings(9600, 8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE, a);
		}
	}

	@Test
	public void refusedSettingRollsBack() throws Exception {
		try {
			// Each value is in range on its own, but the combination is refused, and every
			// setting, baud included, must go back to what it was.
			a.setSerialPortParams(19200, 7, SerialPort.STOPBITS_1_5, SerialPort.PARITY_NONE);
			fail("1.5 stop bits with 7 data bits accepted");
		} catch (UnsupportedCommOperationException expected) {
		}
		assertSettings(9600, 8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE, a);
	}

	@Test
	public void flowControlModesAddUpAndNoneClears() throws Exception {
		// Setting a second mode must add its bit to the first rather than replace it, and
		// FLOWCONTROL_NONE must clear them all.
		a.setFlowControlMode(SerialPort.FLOWCONTROL_RTSCTS_IN);
		a.setFlowControlMode(SerialPort.FLOWCONTROL_XONXOFF_OUT);
		assertEquals(SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_XONXOFF_OUT, a.getFlowControlMode());
		a.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
		assertEquals(SerialPort.FLOWCONTROL_NONE, a.getFlowControlMode());
	}

	@Test
	public void dataAvailableReachesTheOneListener() throws Exception {
		BlockingQueue<SerialPortEvent> events = new LinkedBlockingQueue<>();
		a.addEventListener(events::add);
		a.notifyOnDataAvailable(true);
		// Bytes written on b arrive on a's side of the pair, which should raise DATA_AVAILABLE on
		// a.
		b.getOutputStream().write('x');
		// If nothing arrives within 5 s, poll returns null and the next line fails with a
		// NullPointerException.
		SerialPortEvent event = events.poll(5, TimeUnit.SECONDS);
		assertEquals(SerialPortEvent.DATA_AVAILABLE, event.getEventType());
		assertEquals(a, event.getSource());
		try {
			// A second add without a removal must throw TooManyListenersException. After
			// removeEventListener, a new listener is accepted.
			a.addEventListener(events::add);
			fail("a second listener was accepted");
		} catch (TooManyListenersException expected) {
		}
		a.removeEventListener();
		a.addEventListener(events::add);
	}

	@Test
	public void notificationGivesAnEventForEachFlag() throws Exception {
		List<Integer> types = new ArrayList<>();
		a.addEventListener(event -> types.add(event.getEventType()));
		// Feeds raw JCommSerial flags straight to the port's notify method without using the
		// device. EV_RLSD must map to CD, and one call with two flags must give two events, CTS
		// before DATA_AVAILABLE. The call after removal must give none, leaving exactly three
		// entries.
		a.SerialPortEventNotify(com.garreno.JCommSerial.SerialPort.EV_RLSD);
		a.SerialPortEventNotify(com.garreno.JCommSerial.SerialPort.EV_CTS | com.garreno.JCommSerial.SerialPort.EV_RXCHAR);
		a.removeEventListener();
		a.SerialPortEventNotify(com.garreno.JCommSerial.SerialPort.EV_RLSD);
		assertEquals(Arrays.asList(SerialPortEvent.CD, SerialPortEvent.CTS, SerialPortEvent.DATA_AVAILABLE), types);
	}

	@Test
	public void closedPortOpensAgain() throws Exception {
		// The port closed here must open again under the same name. closeBoth then closes the new
		// object.
		a.close();
		a = open(A);
		assertEquals(A, a.getName());
	}
}
