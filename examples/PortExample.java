/*
 * Opens the two ports named on the command line, sets both to 9600 baud, 8 data bits, 1 stop bit
 * and no parity, and prints the settings each reports back. It then writes the UTF-8 bytes of the
 * third argument to the first port. A data-available listener on the second port reads each
 * arrival into a queue. The main thread drains that queue until it has as many bytes as it sent,
 * or until nothing arrives for 5 seconds. Finally it prints what it got and closes both ports.
 */
import com.garreno.JCommJavaxComm.CommPortIdentifier;
import com.garreno.JCommJavaxComm.SerialPort;
import com.garreno.JCommJavaxComm.SerialPortEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Example: opens two wired ports from the port list, sets 9600 8N1 on both, and sends the text
 * given on the command line from the first to the second, which reads it when told that data
 * is available.
 */
public class PortExample {
	public static void main(String[] args) throws Exception {
		// With fewer than three arguments it prints the usage line and exits with status 2 before
		// any port is touched.
		if (args.length < 3) {
			System.err.println("usage: PortExample <sending port> <receiving port> <text>");
			System.exit(2);
		}
		// The cast throws ClassCastException if the named port opens as some other kind of
		// CommPort.
		SerialPort sender = (SerialPort) CommPortIdentifier.getPortIdentifier(args[0]).open("PortExample", 2000);
		SerialPort receiver = (SerialPort) CommPortIdentifier.getPortIdentifier(args[1]).open("PortExample", 2000);
		for (SerialPort port : new SerialPort[] { sender, receiver }) {
			port.setSerialPortParams(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			System.out.println(port.getName() + ": " + port.getBaudRate() + " baud, " + port.getDataBits()
					+ " data bits, stop bits code " + port.getStopBits() + ", parity code " + port.getParity());
		}

		// The listener and the main loop pass chunks only through this queue. A
		// LinkedBlockingQueue is thread-safe, so this works whichever thread calls the listener.
		BlockingQueue<byte[]> chunks = new LinkedBlockingQueue<>();
		// The stream is fetched once, outside the listener, so the lambda can capture it as an
		// effectively final local.
		InputStream in = receiver.getInputStream();
		receiver.addEventListener(event -> {
			// Every event type except DATA_AVAILABLE is ignored, so enabling other notifications
			// would not change what is read.
			if (event.getEventType() != SerialPortEvent.DATA_AVAILABLE) {
				return;
			}
			try {
				// The buffer is sized to what available() reports, but read may return fewer
				// bytes. copyOf trims the chunk to the count actually read: if 5 are available and
				// 3 are read, a 3-byte chunk is queued.
				byte[] chunk = new byte[in.available()];
				if (chunk.length > 0) {
					chunks.add(Arrays.copyOf(chunk, in.read(chunk)));
				}
			} catch (IOException e) {
				System.err.println("read failed: " + e.getMessage());
			}
		});
		// This comes after the listener is added and before anything is written, so the bytes sent
		// below can raise the event.
		receiver.notifyOnDataAvailable(true);

		// The loop below counts bytes, not characters: "héllo" is 5 characters but 6 UTF-8 bytes.
		byte[] text = args[2].getBytes(StandardCharsets.UTF_8);
		sender.getOutputStream().write(text);
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		byte[] chunk;
		// The loop stops once at least text.length bytes are collected, or when a 5-second poll
		// returns null. On a timeout, only the part received so far is printed.
		while (received.size() < text.length && (chunk = chunks.poll(5, TimeUnit.SECONDS)) != null) {
			received.write(chunk);
		}
		// Decoding the whole buffer at once means a multi-byte character split across two chunks
		// still decodes correctly.
		System.out.println(receiver.getName() + " read: " + new String(received.toByteArray(), StandardCharsets.UTF_8));
		sender.close();
		receiver.close();
	}
}
