package com.mirozo.tlsmart.util;

import java.io.IOException;
import java.io.PushbackInputStream;

public class StreamTool {
	
	/**
	 * Reads one header line of the file share, such as "Socket-DbFile=1024\r\n", and returns it
	 * without its line end. The bytes after the line end stay in the stream for the file body. Returns
	 * null when the stream ends before any byte of a line.
	 */
	public static String readLine(PushbackInputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				return line.toString();
			}
			if (c == '\r') {
				// A lone CR also ends the line; the byte after it is put back when it is not LF.
				int next = in.read();
				if (next != '\n' && next != -1) {
					in.unread(next);
				}
				return line.toString();
			}
			line.append((char) c);
		}
		if (line.length() == 0) {
			return null;
		}
		return line.toString();
	}
}
