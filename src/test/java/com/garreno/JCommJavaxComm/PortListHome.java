/*
 * A JUnit rule: before() creates a temporary folder, saves java.home and points it at that folder,
 * and after() restores the saved value and deletes the folder. write() is meant to be called
 * between the two, while the folder exists.
 */
package com.garreno.JCommJavaxComm;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * Points java.home, where CommPortIdentifier looks for lib/JCommJavaxCommPorts.pro, at a folder
 * of the test's own, and back afterwards.
 */
class PortListHome extends ExternalResource {
	private final TemporaryFolder folder = new TemporaryFolder();
	private String saved;

	@Override
	protected void before() throws IOException {
		folder.create();
		// The value is saved before it is replaced so that after() can put it back for later
		// tests.
		saved = System.getProperty("java.home");
		System.setProperty("java.home", folder.getRoot().getPath());
	}

	@Override
	protected void after() {
		System.setProperty("java.home", saved);
		folder.delete();
	}

	/**
	 * mkdirs does nothing if lib already exists. Files.write truncates the file, so a second call
	 * replaces the list rather than adding to it. US-ASCII encoding turns any non-ASCII character
	 * into '?'.
	 */
	void write(String list) throws IOException {
		File lib = new File(folder.getRoot(), "lib");
		lib.mkdirs();
		Files.write(new File(lib, "JCommJavaxCommPorts.pro").toPath(), list.getBytes(StandardCharsets.US_ASCII));
	}
}
