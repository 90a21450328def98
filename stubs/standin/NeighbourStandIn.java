/*
 * A stand-in for a neighbour's phone in the database share (NeighboursList and HeartBeatService's
 * neighbour part on the other phone), because a second phone cannot be had here. Plain Java, bound on
 * 127.0.0.2 (loopback on Linux, no setup needed), next to the app on 127.0.0.1:
 *   UDP 9988  the handshake: frames FF EE cmd sum EF FE with 13 ready to send, 14 ready to receive,
 *             15 refused, 16 connect and fetch, 17 find, 18 find answer;
 *   TCP 9989  the files: "Socket-DbFile=<len>\r\n" + SmartHome.db, then "Socket-ImgFile=<len>\r\n" +
 *             SmartHomeIMAGE.db, served by the sending phone and fetched by the receiving one.
 * It accepts a share (13 -> 14, then on 16 it fetches both files from the sender's TCP 9989 and keeps
 * them in its inbox) and sends one (offerShare: 13, and on 14 it serves the files it was given).
 * Its TCP 9989 listener is open only while it sends; it cannot open while the app's own share
 * listener (wildcard 9989, open from the app's first share until cancelled) is open.
 *
 * Start: java -cp <classes> standin.NeighbourStandIn [inbox-dir]
 *        then type "offer <SmartHome.db> <SmartHomeIMAGE.db> [app-host]" to offer a share to the app.
 */
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class NeighbourStandIn {
	public static final String HOST = "127.0.0.2";
	public static final int UDP_PORT = 9988;
	public static final int TCP_PORT = 9989;

	private static final byte READY_SEND = 0x13, READY_RECEIVE = 0x14, REFUSE_RECEIVE = 0x15,
			NOTIFY_RECEIVE = 0x16, FIND = 0x17, FIND_ACK = 0x18;

	private final File inbox;
	private DatagramSocket udp;
	private int sharesReceived;
	private File receivedDb, receivedImg;
	private File offerDb, offerImg;
	private String offerTo;
	private String offerState = "none";

	/** inbox: the folder where received database files are kept. */
	public NeighbourStandIn(File inbox) {
		this.inbox = inbox;
	}

	public synchronized void start() throws IOException {
		inbox.mkdirs();
		udp = new DatagramSocket(null);
		udp.setReuseAddress(true);
		udp.bind(new InetSocketAddress(HOST, UDP_PORT));
		Thread t = new Thread(this::serve, "neighbour-standin-udp");
		t.setDaemon(true);
		t.start();
	}

	public synchronized void stop() {
		if (udp != null) {
			udp.close();
		}
	}

	/** Offers the app at appHost a share of these two database files (13); they go out when it answers 14. */
	public synchronized void offerShare(String appHost, File db, File img) throws IOException {
		offerTo = appHost;
		offerDb = db;
		offerImg = img;
		offerState = "offered";
		send(appHost, READY_SEND);
	}

	/** The state of the last offer: none, offered, refused, sent or failed. */
	public synchronized String getOfferState() { return offerState; }
	public synchronized int getSharesReceived() { return sharesReceived; }
	/** The SmartHome.db of the last share received, or null. */
	public synchronized File getReceivedDb() { return receivedDb; }
	/** The SmartHomeIMAGE.db of the last share received, or null. */
	public synchronized File getReceivedImg() { return receivedImg; }

	private void serve() {
		byte[] buf = new byte[1024];
		while (!udp.isClosed()) {
			DatagramPacket in = new DatagramPacket(buf, buf.length);
			try {
				udp.receive(in);
			} catch (IOException e) {
				break;
			}
			byte[] d = in.getData();
			if (in.getLength() < 6 || (d[0] & 0xFF) != 0xFF || (d[1] & 0xFF) != 0xEE) {
				continue;
			}
			final String from = in.getAddress().getHostAddress();
			byte cmd = d[2];
			try {
				switch (cmd) {
				case READY_SEND: // the app wants to share with us
					send(from, READY_RECEIVE);
					break;
				case NOTIFY_RECEIVE: // the app's files are ready on its TCP 9989
					background(() -> fetch(from));
					break;
				case READY_RECEIVE: // the app takes our offer
					background(() -> serveOffer(from));
					break;
				case REFUSE_RECEIVE:
					synchronized (this) {
						offerState = "refused";
					}
					break;
				case FIND:
					send(from, FIND_ACK);
					break;
				default:
					break;
				}
			} catch (IOException e) {
				System.err.println("neighbour stand-in: " + e);
			}
		}
	}

	private interface Job {
		void run() throws IOException;
	}

	private void background(final Job job) {
		Thread t = new Thread(() -> {
			try {
				job.run();
			} catch (IOException e) {
				System.err.println("neighbour stand-in: " + e);
			}
		}, "neighbour-standin-tcp");
		t.setDaemon(true);
		t.start();
	}

	/** Receiving side: connect to the sender's TCP 9989 and keep both files. */
	private void fetch(String from) throws IOException {
		File db = new File(inbox, "SmartHome.db");
		File img = new File(inbox, "SmartHomeIMAGE.db");
		try (Socket s = new Socket(InetAddress.getByName(from), TCP_PORT, InetAddress.getByName(HOST), 0)) {
			s.setSoTimeout(30000);
			InputStream in = s.getInputStream();
			Files.write(db.toPath(), readSection(in, "Socket-DbFile"));
			Files.write(img.toPath(), readSection(in, "Socket-ImgFile"));
		}
		synchronized (this) {
			receivedDb = db;
			receivedImg = img;
			sharesReceived++;
		}
		System.out.println("neighbour stand-in: received " + db.length() + " + " + img.length() + " bytes from " + from);
	}

	/** Sending side: listen on 127.0.0.2:9989, tell the app to fetch (16), serve the two sections. */
	private void serveOffer(String appHost) throws IOException {
		File db, img;
		synchronized (this) {
			if (!"offered".equals(offerState) || !appHost.equals(offerTo)) {
				return;
			}
			db = offerDb;
			img = offerImg;
		}
		String state = "failed";
		try (ServerSocket ss = new ServerSocket()) {
			ss.setReuseAddress(true);
			ss.bind(new InetSocketAddress(HOST, TCP_PORT));
			ss.setSoTimeout(30000);
			send(appHost, NOTIFY_RECEIVE);
			try (Socket s = ss.accept()) {
				OutputStream out = s.getOutputStream();
				// the same pauses as the app's sender: its reader takes whole 1024-byte reads
				writeSection(out, "Socket-DbFile", Files.readAllBytes(db.toPath()), 300);
				pause(500);
				writeSection(out, "Socket-ImgFile", Files.readAllBytes(img.toPath()), 0);
				out.flush();
			}
			state = "sent";
		} finally {
			synchronized (this) {
				offerState = state;
			}
		}
	}

	private static void writeSection(OutputStream out, String name, byte[] data, long pauseMs) throws IOException {
		out.write((name + "=" + data.length + "\r\n").getBytes(StandardCharsets.US_ASCII));
		out.flush();
		pause(pauseMs);
		out.write(data);
		out.flush();
	}

	/** Reads "name=len\r\n" and then exactly len bytes. */
	private static byte[] readSection(InputStream in, String name) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.write(c);
			}
		}
		String[] head = line.toString("US-ASCII").split("=");
		if (head.length != 2 || !head[0].equals(name)) {
			throw new IOException("expected " + name + "=<len>, got \"" + line + "\"");
		}
		byte[] data = new byte[Integer.parseInt(head[1].trim())];
		int n = 0;
		while (n < data.length) {
			int r = in.read(data, n, data.length - n);
			if (r == -1) {
				throw new IOException(name + ": stream ended after " + n + " of " + data.length + " bytes");
			}
			n += r;
		}
		return data;
	}

	/** FF EE cmd sum EF FE to host:9988. */
	private void send(String host, byte cmd) throws IOException {
		byte[] f = {(byte) 0xFF, (byte) 0xEE, cmd, cmd, (byte) 0xEF, (byte) 0xFE};
		udp.send(new DatagramPacket(f, f.length, InetAddress.getByName(host), UDP_PORT));
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void main(String[] args) throws Exception {
		NeighbourStandIn n = new NeighbourStandIn(new File(args.length > 0 ? args[0] : "neighbour-inbox"));
		n.start();
		Runtime.getRuntime().addShutdownHook(new Thread(n::stop));
		System.out.println("neighbour stand-in on " + HOST + ": UDP " + UDP_PORT + ", TCP " + TCP_PORT
				+ "; inbox " + n.inbox.getAbsolutePath());
		System.out.println("type: offer <SmartHome.db> <SmartHomeIMAGE.db> [app-host]");
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		String cmd;
		while ((cmd = console.readLine()) != null) {
			String[] w = cmd.trim().split("\\s+");
			if (w[0].equals("offer") && w.length >= 3) {
				n.offerShare(w.length > 3 ? w[3] : "127.0.0.1", new File(w[1]), new File(w[2]));
				System.out.println("offered; the app shows the receive dialog");
			} else if (!w[0].isEmpty()) {
				System.out.println("state: " + n.getOfferState() + ", shares received: " + n.getSharesReceived());
			}
		}
		new java.util.concurrent.CountDownLatch(1).await();
	}
}
