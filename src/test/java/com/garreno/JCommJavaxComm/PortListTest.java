/*
 * Uses PortListHome to control the port list file, then checks two things. First, what InstallTest
 * prints with a list and with none. Second, that lookup finds names ended by either CR or LF,
 * matches them regardless of case, and rejects unlisted names with NoSuchPortException.
 */
package com.garreno.JCommJavaxComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;

public class PortListTest {
	/**
	 * This is the text InstallTest is expected to print when no list file exists.
	 */
	private static final String HINT = "No ports found on system";

	@Rule
	public PortListHome home = new PortListHome();

	/**
	 * Replaces System.out with an auto-flushing buffer so InstallTest's output can be inspected.
	 * The finally block restores the real stream even if main throws.
	 */
	private static String runInstallTest() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			InstallTest.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	public void installTestPrintsEachListedName() throws Exception {
		home.write("ttyA\rttyB\r");
		String out = runInstallTest();
		// Each name must be followed by "\n" in the captured output.
		assertTrue(out, out.contains("Found CommPortIdentifier for -> ttyA\n"));
		assertTrue(out, out.contains("Found CommPortIdentifier for -> ttyB\n"));
		assertFalse(out, out.contains(HINT));
	}

	@Test
	public void installTestHintsWhenThereIsNoList() {
		// Nothing is written, so the fresh temporary folder holds no list file.
		String out = runInstallTest();
		assertTrue(out, out.contains(HINT));
		assertFalse(out, out.contains("Found"));
	}

	@Test
	public void lookupReadsNamesAtLineEndsAndIgnoresCase() throws Exception {
		home.write("ttyA\rttyB\r");
		// The list has "ttyB" but the lookup asks for "TTYB", and the identifier reports the
		// spelling that was asked for.
		assertEquals("TTYB", CommPortIdentifier.getPortIdentifier("TTYB").getName());
		// ttyD was not in the first list, so this lookup passes only if the rewritten file is
		// read.
		home.write("ttyC\nttyD\n");
		assertEquals("ttyD", CommPortIdentifier.getPortIdentifier("ttyD").getName());
		try {
			// ttyE is in neither list, so the lookup must throw NoSuchPortException.
			CommPortIdentifier.getPortIdentifier("ttyE");
			fail("an unlisted name was found");
		} catch (NoSuchPortException expected) {
		}
	}
}
