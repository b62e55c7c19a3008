/*
 * Stand-in for the vendor's download server: answers the MIDlet's requests
 * for a dictionary's profile and records from a folder of .pdb files.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Usage: DownloadServer PORT FOLDER [DELAY-MS]
 *
 * Listens on 127.0.0.1:PORT. A request "...?file=DIR/NAME.pdb&last" gets the
 * last record of FOLDER/NAME.pdb, "&header" the bytes before its first record
 * and "&record=N" its record N, each with status 200 and the length in
 * x-msdict-record-length; anything else gets 404. DELAY-MS slows every answer
 * down, as a slow network does. The MIDlet reaches the server through
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
public final class DownloadServer implements HttpHandler {
	private final File folder;
	private final long delay;

	DownloadServer(File folder, long delay) {
		this.folder = folder;
		this.delay = delay;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]), args.length > 2 ? Long.parseLong(args[2]) : 0);
	}

	public static HttpServer start(int port, File folder, long delay) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new DownloadServer(folder, delay));
		server.start();
		return server;
	}

	public void handle(HttpExchange exchange) throws IOException {
		byte[] body = null;
		try {
			Thread.sleep(delay);
			body = answer(exchange.getRequestURI().getRawQuery());
		} catch (Exception e) {
			body = null;
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("x-msdict-record-length", String.valueOf(body.length));
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	private byte[] answer(String query) throws IOException {
		String file = null;
		int record = -2;
		for (String part : query.split("&")) {
			if (part.startsWith("file="))
				file = part.substring(part.lastIndexOf('/') + 1);
			else if (part.equals("header"))
				record = -1;
			else if (part.startsWith("record="))
				record = Integer.parseInt(part.substring(7));
			else if (part.equals("last"))
				record = Integer.MAX_VALUE;
		}
		File pdb = new File(folder, file);
		if (file == null || record == -2 || !pdb.isFile())
			return null;

		RandomAccessFile in = new RandomAccessFile(pdb, "r");
		try {
			in.seek(76);
			int count = in.readUnsignedShort();
			long[] offsets = new long[count + 1];
			for (int i = 0; i < count; i++) {
				offsets[i] = in.readInt() & 0xFFFFFFFFL;
				in.readInt();
			}
			offsets[count] = in.length();
			if (record == Integer.MAX_VALUE)
				record = count - 1;
			if (record >= count)
				return null;
			long start = record == -1 ? 0 : offsets[record];
			byte[] body = new byte[(int) (offsets[record + 1] - start)];
			in.seek(start);
			in.readFully(body);
			return body;
		} finally {
			in.close();
		}
	}
}
