/*
 * A stand-in for the home gateway device (the IR/RF sender with its slave devices) that
 * services/HeartBeatService talks to, because the device itself cannot be had here. It is plain Java
 * and listens on this machine only (127.0.0.1):
 *   UDP 9001  the local protocol: discovery, keep-alive, check1/check2, IR/RF send, panel control,
 *             study/cancel, slave sync/find/add/delete/lock/password, timers, server IP, IP list;
 *   UDP 9300  the get-IP server of the remote path (head 3 -> head 4 with the relay's address);
 *   UDP 9600  the relay of the remote path (head 7 -> 8 online check, 1 -> 2 send, 5 -> 6 get).
 * Local frames are FF EE payload sum EF FE (sum = byte sum of the payload); remote packets are
 * FF EE head(2) length(4) body, as the service builds and reads them. Every answer is built from the
 * request and from what the stand-in keeps (password, slaves, timers, clock, server IP, hosts seen).
 *
 * Start: java -cp <classes> standin.GatewayStandIn [password=N] [firmware=N] [slave=ADDR:TYPE[:EXTRA]]
 *        [nearby=ADDR:TYPE[:EXTRA]] [neighbour=IP]   (numbers may be written 0x..)
 */
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GatewayStandIn {
	public static final String HOST = "127.0.0.1";
	public static final int LOCAL_PORT = 9001;
	public static final int GET_IP_PORT = 9300;
	public static final int RELAY_PORT = 9600;
	public static final int MAX_TIMERS = 16;

	/**
	 * A slave device, bound to the gateway or only in range (found by a search, not yet added).
	 * type is 1..5 (the app takes only those in a search answer), extra 0..7.
	 */
	public static class Slave {
		public final int addr, type, extra;
		public volatile int passwd;
		public volatile boolean online = true;
		public volatile float temperature = 24.5f;
		public volatile int humidity = 40;
		/** Panel outputs, bit 0..2 = channel 1..3 on. */
		public volatile int panelState;

		public Slave(int addr, int type, int extra) {
			this.addr = addr;
			this.type = type;
			this.extra = extra;
		}

		public boolean isLocked() {
			return passwd != 0;
		}

		byte typeByte() {
			return (byte) ((type << 4) | ((extra & 7) << 1) | (isLocked() ? 1 : 0));
		}
	}

	/** A timer as the app gave it: 0x73 part 1 (time, name) and part 2 (slave address, code frame). */
	public static class GatewayTimer {
		public final int id;
		public int open, days, minutes, addr;
		public byte[] name = new byte[24];
		public byte[] codec = new byte[0];

		GatewayTimer(int id) {
			this.id = id;
		}
	}

	/** Where answers to one request go: back over the path the request came by. */
	private interface Out {
		void send(byte[] payload);
	}

	private final String md5;
	private int password;
	private int firmware = 0x10;
	private int clock;
	private final byte[] serverIp = {127, 0, 0, 1};
	private final Map<Integer, Slave> slaves = new TreeMap<>();
	private final Map<Integer, Slave> nearby = new TreeMap<>();
	private Slave found;
	private final Map<Integer, GatewayTimer> timers = new TreeMap<>();
	private final Set<String> hosts = new LinkedHashSet<>();
	private final List<byte[]> localFrames = new ArrayList<>();
	private final List<byte[]> relayedFrames = new ArrayList<>();
	private final List<byte[]> codes = new ArrayList<>();
	private final LinkedList<byte[]> toLearn = new LinkedList<>();
	private int studies;
	private long studyDelay = 800;
	private Future<?> study, timerSync;
	private volatile boolean localLinkUp = true;
	private boolean verbose;
	private DatagramSocket localSocket, getIpSocket, relaySocket;
	private ScheduledExecutorService scheduler;

	/** A gateway with password 0 that knows the neighbour phone 127.0.0.2. */
	public GatewayStandIn() {
		this("standin-gateway", 0, "127.0.0.2");
	}

	/** deviceId gives the gateway's md5 identity; neighbours are other phones on its network. */
	public GatewayStandIn(String deviceId, int password, String... neighbours) {
		this.md5 = md5Hex(deviceId);
		this.password = password & 0xFFFF;
		hosts.addAll(Arrays.asList(neighbours));
	}

	public synchronized void start() throws IOException {
		scheduler = Executors.newScheduledThreadPool(2);
		localSocket = bind(LOCAL_PORT);
		getIpSocket = bind(GET_IP_PORT);
		relaySocket = bind(RELAY_PORT);
		serve(localSocket, this::onLocal);
		serve(getIpSocket, this::onGetIp);
		serve(relaySocket, this::onRelay);
	}

	public synchronized void stop() {
		for (DatagramSocket s : new DatagramSocket[] {localSocket, getIpSocket, relaySocket}) {
			if (s != null) {
				s.close();
			}
		}
		if (scheduler != null) {
			scheduler.shutdownNow();
		}
		study = null;
		timerSync = null;
	}

	// ---- what it keeps, for tests and the command line ----

	public String getMd5() { return md5; }
	public synchronized void setFirmware(int version) { firmware = version & 0xFF; }
	public synchronized void addNeighbour(String ip) { hosts.add(ip); }
	/** Local link down: the gateway is off the LAN (UDP 9001 gets no answer) but still reaches the relay. */
	public void setLocalLinkUp(boolean up) { localLinkUp = up; }
	public synchronized void setStudyDelayMillis(long ms) { studyDelay = ms; }
	/** The code the next study hears from a remote; null = no key pressed (study times out). */
	public synchronized void queueLearnedCode(byte[] code) { toLearn.add(code); }
	/** Every IR/RF send payload (D1/D3 ..., password and code included), local or relayed, in order. */
	public synchronized List<byte[]> getSentCodes() { return new ArrayList<>(codes); }
	/** Every payload received on UDP 9001, in order. */
	public synchronized List<byte[]> getReceivedFrames() { return new ArrayList<>(localFrames); }
	/** Every inner payload the relay passed to the gateway, in order. */
	public synchronized List<byte[]> getRelayedFrames() { return new ArrayList<>(relayedFrames); }
	public synchronized Slave getSlave(int addr) { return slaves.get(addr & 0xFF); }
	public synchronized List<GatewayTimer> getTimers() { return new ArrayList<>(timers.values()); }

	/** Binds a slave to the gateway directly, as if added earlier. */
	public synchronized Slave addSlave(int addr, int type, int extra) {
		Slave s = new Slave(addr & 0xFF, type, extra);
		nearby.remove(s.addr);
		slaves.put(s.addr, s);
		return s;
	}

	/** Keeps a timer directly, as if set earlier: minutes = hour * 60 + minute, name UTF-8 in 24 bytes. */
	public synchronized GatewayTimer addTimer(int id, int open, int days, int minutes, String name) {
		GatewayTimer t = new GatewayTimer(id);
		t.open = open;
		t.days = days;
		t.minutes = minutes;
		byte[] b = name.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(b, 0, t.name, 0, Math.min(24, b.length));
		timers.put(id, t);
		return t;
	}

	/** Puts an unbound slave in range, to be found (E1 00) and added (E1 01). */
	public synchronized Slave addNearbySlave(int addr, int type, int extra) {
		Slave s = new Slave(addr & 0xFF, type, extra);
		if (!slaves.containsKey(s.addr)) {
			nearby.put(s.addr, s);
		}
		return s;
	}

	// ---- sockets ----

	private static DatagramSocket bind(int port) throws IOException {
		DatagramSocket s = new DatagramSocket(null);
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(HOST, port));
		return s;
	}

	private interface Handler {
		void on(byte[] data, SocketAddress from);
	}

	private void serve(final DatagramSocket socket, final Handler handler) {
		Thread t = new Thread(() -> {
			byte[] buf = new byte[2048];
			while (!socket.isClosed()) {
				DatagramPacket in = new DatagramPacket(buf, buf.length);
				try {
					socket.receive(in);
				} catch (IOException e) {
					break;
				}
				byte[] data = Arrays.copyOf(in.getData(), in.getLength());
				try {
					handler.on(data, in.getSocketAddress());
				} catch (RuntimeException e) {
					System.err.println("gateway stand-in: bad request " + hex(data) + ": " + e);
				}
			}
		}, "gateway-standin-" + socket.getLocalPort());
		t.setDaemon(true);
		t.start();
	}

	private void send(DatagramSocket socket, byte[] data, SocketAddress to) {
		if (verbose) {
			System.out.println(socket.getLocalPort() + " -> " + to + ": " + hex(data));
		}
		try {
			socket.send(new DatagramPacket(data, data.length, to));
		} catch (IOException e) {
			System.err.println("gateway stand-in: send failed: " + e);
		}
	}

	private void onLocal(byte[] data, final SocketAddress from) {
		if (!localLinkUp) {
			return;
		}
		byte[] p = unframe(data, 0, data.length);
		if (verbose) {
			System.out.println(LOCAL_PORT + " <- " + from + ": " + hex(data));
		}
		if (p == null) {
			return;
		}
		String host = ((InetSocketAddress) from).getAddress().getHostAddress();
		synchronized (this) {
			localFrames.add(p);
			hosts.add(host);
		}
		handle(p, host, payload -> send(localSocket, frame(payload), from));
	}

	/** Head 3 (md5) asks where the gateway's relay is: head 4, body = relay IPv4 reversed, port. */
	private void onGetIp(byte[] d, SocketAddress from) {
		if (verbose) {
			System.out.println(GET_IP_PORT + " <- " + from + ": " + hex(d));
		}
		if (d.length < 8 || !isHead(d) || u16(d, 2) != 3) {
			return;
		}
		byte[] ip = ipBytes(HOST);
		byte[] body = {ip[3], ip[2], ip[1], ip[0], 0, 0, (byte) (RELAY_PORT >> 8), (byte) RELAY_PORT};
		send(getIpSocket, remote(4, body), from);
	}

	/** Relay: requests are head(4) length(4) md5(32) [FF EE payload sum EF FE]. */
	private void onRelay(byte[] d, final SocketAddress from) {
		if (verbose) {
			System.out.println(RELAY_PORT + " <- " + from + ": " + hex(d));
		}
		if (d.length < 40 || !isHead(d)) {
			return;
		}
		int head = u16(d, 2);
		int end = Math.min(d.length, 8 + s32(d, 4));
		boolean known = md5.equals(new String(d, 8, 32, StandardCharsets.US_ASCII));
		byte[] p = end > 40 ? unframe(d, 40, end - 40) : null;
		String host = ((InetSocketAddress) from).getAddress().getHostAddress();
		if (known && p != null) {
			synchronized (this) {
				relayedFrames.add(p);
			}
		}
		if (head == 7) {
			send(relaySocket, remote(8, concat(md5.getBytes(StandardCharsets.US_ASCII),
					new byte[] {(byte) (known ? 0x88 : 0x00)})), from);
		} else if (head == 1 && p != null) {
			// delivered ('D') when the gateway is known; its own answer does not go back
			if (known) {
				handle(p, host, payload -> { });
			}
			send(relaySocket, remote(2, concat(int4(p.length), new byte[] {(byte) (known ? 'D' : 'N')})), from);
		} else if (head == 5 && p != null && known) {
			handle(p, host, payload -> {
				byte[] f = frame(payload);
				send(relaySocket, remote(6, concat(int4(f.length), f)), from);
			});
		}
	}

	// ---- the gateway ----

	private synchronized void handle(byte[] p, String host, final Out out) {
		final int cmd = p[0] & 0xFF;
		final int addr = p.length > 2 ? p[2] & 0xFF : 0;
		switch (cmd) {
		case 0x17: { // discovery: [1..2] password -> 18, status (00 ok, 44 wrong), md5
			boolean ok = u16(p, 1) == password;
			out.send(concat(new byte[] {0x18, (byte) (ok ? 0x00 : 0x44)}, md5.getBytes(StandardCharsets.US_ASCII)));
			break;
		}
		case 0x22: // keep-alive
			out.send(new byte[] {0x23});
			break;
		case 0xA1: { // check1: [1] 0x10 = set the clock from [6..9] (little endian); answer clock + firmware
			if ((p[1] & 0x10) != 0) {
				clock = (p[6] & 0xFF) | (p[7] & 0xFF) << 8 | (p[8] & 0xFF) << 16 | (p[9] & 0xFF) << 24;
			}
			out.send(reply(0xA2, p[1], 0, 0, (byte) clock, (byte) (clock >> 8), (byte) (clock >> 16),
					(byte) (clock >> 24), (byte) firmware));
			break;
		}
		case 0xA3: { // check2: n, {addr, temperature+40 (bit 7 = .5), humidity, 0} for each online slave
			List<Slave> on = new ArrayList<>();
			for (Slave s : slaves.values()) {
				if (s.online) {
					on.add(s);
				}
			}
			byte[] data = new byte[1 + 4 * on.size()];
			data[0] = (byte) on.size();
			for (int i = 0; i < on.size(); i++) {
				Slave s = on.get(i);
				int whole = (int) Math.floor(s.temperature);
				data[1 + 4 * i] = (byte) s.addr;
				data[2 + 4 * i] = (byte) (((whole + 40) & 0x7F) | (s.temperature - whole >= 0.5f ? 0x80 : 0));
				data[3 + 4 * i] = (byte) s.humidity;
			}
			out.send(reply(0xA4, 0, 0, 0, data));
			break;
		}
		case 0xD1:
		case 0xD3: { // IR / RF send: [2] addr, [3..4] password, [6..7] length, code -> D2 / D4, [1] 0x00 ok
			codes.add(p);
			boolean ok = passwordOk(addr, u16(p, 3));
			out.send(reply(cmd + 1, ok ? 0x00 : 0x10, addr, 0));
			break;
		}
		case 0xD5: { // panel: [2] addr, [3..4] password, [9] channels to set (bits 4-6) and their values (bits 0-2)
			Slave s = slaves.get(addr);
			if (s == null) {
				break;
			}
			if (passwordOk(addr, u16(p, 3))) {
				int mask = (p[9] >> 4) & 0x07;
				s.panelState = (s.panelState & ~mask) | (p[9] & mask);
			}
			out.send(reply(0xD6, addr, addr, 0, (byte) 0x00, (byte) s.panelState));
			break;
		}
		case 0xB1:
		case 0xB3: { // study IR / RF ([1] high nibble = band): after a delay B2 / B4 with the code heard, or B5 2
			if (study != null) {
				study.cancel(false);
			}
			studies++;
			final int band = (p[1] >> 4) & 0x0F;
			final byte[] code = toLearn.isEmpty() ? heardCode(studies, cmd, band) : toLearn.poll();
			study = scheduler.schedule(() -> {
				if (code == null) {
					out.send(reply(0xB5, 2, 0, 0));
					return;
				}
				out.send(reply(cmd + 1, cmd == 0xB1 ? 0x00 : band << 4, addr, 0, code));
			}, studyDelay, TimeUnit.MILLISECONDS);
			break;
		}
		case 0xC1: // cancel study
			if (study != null) {
				study.cancel(false);
				study = null;
			}
			out.send(reply(0xC2, 0, 0, 0));
			break;
		case 0xF1: { // slave list: data [6] = type (0x0F all) -> type, n, {type<<4|extra<<1|lock, addr}
			int type = p.length > 6 ? p[6] & 0x0F : 0x0F;
			List<Slave> list = new ArrayList<>();
			for (Slave s : slaves.values()) {
				if (type == 0x0F || s.type == type) {
					list.add(s);
				}
			}
			byte[] data = new byte[2 + 2 * list.size()];
			data[0] = (byte) type;
			data[1] = (byte) list.size();
			for (int i = 0; i < list.size(); i++) {
				data[2 + 2 * i] = list.get(i).typeByte();
				data[3 + 2 * i] = (byte) list.get(i).addr;
			}
			out.send(reply(0xF2, 0, 0, 0, data));
			break;
		}
		case 0xE1: { // [1] 00 find a slave in range, 01 add the one found -> E2, type<<4|0 found/1 added/2 failed, addr, extra
			if (p[1] == 0x00) {
				found = nearby.isEmpty() ? null : nearby.values().iterator().next();
				out.send(found == null ? reply(0xE2, 0x12, 0, 0) : reply(0xE2, found.type << 4, found.addr, found.extra));
			} else if (found != null && nearby.remove(found.addr) != null) {
				slaves.put(found.addr, found);
				out.send(reply(0xE2, found.type << 4 | 1, found.addr, found.extra));
				found = null;
			} else {
				out.send(reply(0xE2, 0x12, 0, 0));
			}
			break;
		}
		case 0xE3: { // delete slave: [2] addr, [3..4] password -> E4, result 0 ok / 1 failed
			Slave s = slaves.get(addr);
			boolean ok = s != null && s.passwd == u16(p, 3);
			if (ok) {
				slaves.remove(addr);
				s.passwd = 0;
				nearby.put(addr, s);
			}
			out.send(reply(0xE4, 0, addr, 0, (byte) (ok ? 0 : 1)));
			break;
		}
		case 0xF3: { // change password: [2] addr (0 = the gateway), [3..4] old, data [8..9] new -> F4, 0x10 ok
			boolean ok = passwordOk(addr, u16(p, 3));
			if (ok) {
				int newPasswd = u16(p, 8);
				if (addr == 0) {
					password = newPasswd;
				} else {
					slaves.get(addr).passwd = newPasswd;
				}
			}
			out.send(reply(0xF4, ok ? 0x10 : 0x00, addr, 0));
			break;
		}
		case 0xF5: // test password: [2] addr, [3..4] password -> F6, 0x10 ok
			out.send(reply(0xF6, passwordOk(addr, u16(p, 3)) ? 0x10 : 0x00, addr, 0));
			break;
		case 0x13: { // server IP: [1] 01 = set it to [2..5]; the answer carries it at [2..5]
			if (p[1] == 0x01) {
				System.arraycopy(p, 2, serverIp, 0, 4);
			}
			out.send(new byte[] {0x14, p[1], serverIp[0], serverIp[1], serverIp[2], serverIp[3], 0, 0, 0, 0});
			break;
		}
		case 0x24: { // IP list: the other phones it knows, not the one asking -> 25, n, a.b.c.d ...
			List<byte[]> ips = new ArrayList<>();
			for (String h : hosts) {
				if (!h.equals(host)) {
					ips.add(ipBytes(h));
				}
			}
			byte[] r = new byte[2 + 4 * ips.size()];
			r[0] = 0x25;
			r[1] = (byte) ips.size();
			for (int i = 0; i < ips.size(); i++) {
				System.arraycopy(ips.get(i), 0, r, 2 + 4 * i, 4);
			}
			out.send(r);
			break;
		}
		case 0x71: { // timer id -> 72, id, status (1 ok, 2 full, 3 busy)
			int id = 0;
			for (int i = 1; i <= MAX_TIMERS && id == 0; i++) {
				if (!timers.containsKey(i)) {
					id = i;
				}
			}
			int status = timerSyncRunning() ? 3 : id == 0 ? 2 : 1;
			out.send(reply(0x72, status == 1 ? id : 0, status, 0));
			break;
		}
		case 0x73: // set timer: [1] id, [3] part; part 0: open, days, minutes, name; part 1: [2] addr, code frame
		case 0x75: { // change timer: as part 0
			int id = p[1] & 0xFF;
			GatewayTimer t = timers.get(id);
			if (cmd == 0x73 && t == null) {
				t = new GatewayTimer(id);
				timers.put(id, t);
			}
			if (t != null && (cmd == 0x75 || p[3] == 0x00)) {
				t.open = p[6];
				t.days = p[7];
				t.minutes = u16(p, 8);
				t.name = Arrays.copyOfRange(p, 10, 34);
			} else if (t != null) {
				t.addr = addr;
				t.codec = Arrays.copyOfRange(p, 6, 6 + u16(p, 4));
			}
			out.send(reply(cmd + 1, id, t != null ? 0 : 1, 0));
			break;
		}
		case 0x77: { // operate timer: [1] id, data [6] = 1 on, 2 off, 3 delete
			int id = p[1] & 0xFF;
			GatewayTimer t = timers.get(id);
			int op = p[6];
			if (t != null && op == 3) {
				timers.remove(id);
			} else if (t != null) {
				t.open = op == 1 ? 1 : 0;
			}
			out.send(reply(0x78, id, t != null ? 0 : 1, 0));
			break;
		}
		case 0x79: { // timers: N frames 7A, N, i, id, 00, 28, open, days, minutes, name (N=0: one frame); 7B busy
			if (timerSyncRunning()) {
				out.send(reply(0x7B, 0, 0, 0));
				break;
			}
			final List<byte[]> frames = new ArrayList<>();
			int n = timers.size(), i = 0;
			for (GatewayTimer t : timers.values()) {
				i++;
				byte[] data = new byte[28];
				data[0] = (byte) t.open;
				data[1] = (byte) t.days;
				data[2] = (byte) (t.minutes >> 8);
				data[3] = (byte) t.minutes;
				System.arraycopy(t.name, 0, data, 4, Math.min(24, t.name.length));
				frames.add(reply(0x7A, n, i, t.id, data));
			}
			if (n == 0) {
				frames.add(reply(0x7A, 0, 0, 0));
			}
			timerSync = scheduler.submit(() -> {
				for (byte[] f : frames) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
					out.send(f);
				}
			});
			break;
		}
		default: // anything else is not answered
			break;
		}
	}

	private boolean passwordOk(int addr, int passwd) {
		if (addr == 0) {
			return passwd == password;
		}
		Slave s = slaves.get(addr);
		return s != null && s.passwd == passwd;
	}

	private boolean timerSyncRunning() {
		return timerSync != null && !timerSync.isDone();
	}

	/** The code a remote "sends" when none was queued: made from the study count, kind and band. */
	private static byte[] heardCode(int count, int cmd, int band) {
		byte[] code = new byte[16];
		for (int i = 0; i < code.length; i++) {
			code[i] = (byte) (count * 37 + cmd + band * 11 + i * 13);
		}
		return code;
	}

	// ---- framing ----

	/** The plain header form cmd, b1, b2, b3, length (2, big endian), data. */
	static byte[] reply(int cmd, int b1, int b2, int b3, byte... data) {
		byte[] r = new byte[6 + data.length];
		r[0] = (byte) cmd;
		r[1] = (byte) b1;
		r[2] = (byte) b2;
		r[3] = (byte) b3;
		r[4] = (byte) (data.length >> 8);
		r[5] = (byte) data.length;
		System.arraycopy(data, 0, r, 6, data.length);
		return r;
	}

	/** FF EE payload sum EF FE. */
	public static byte[] frame(byte[] payload) {
		byte[] f = new byte[payload.length + 5];
		f[0] = (byte) 0xFF;
		f[1] = (byte) 0xEE;
		System.arraycopy(payload, 0, f, 2, payload.length);
		f[f.length - 3] = sum(payload, 0, payload.length);
		f[f.length - 2] = (byte) 0xEF;
		f[f.length - 1] = (byte) 0xFE;
		return f;
	}

	/** The payload of a well-formed frame at d[off..off+len), or null. */
	public static byte[] unframe(byte[] d, int off, int len) {
		if (len < 6 || (d[off] & 0xFF) != 0xFF || (d[off + 1] & 0xFF) != 0xEE
				|| (d[off + len - 2] & 0xFF) != 0xEF || (d[off + len - 1] & 0xFF) != 0xFE
				|| sum(d, off + 2, len - 5) != d[off + len - 3]) {
			return null;
		}
		return Arrays.copyOfRange(d, off + 2, off + len - 3);
	}

	/** FF EE head(2) length(4) body, all big endian. */
	static byte[] remote(int head, byte[] body) {
		return concat(new byte[] {(byte) 0xFF, (byte) 0xEE, (byte) (head >> 8), (byte) head}, int4(body.length), body);
	}

	private static boolean isHead(byte[] d) {
		return (d[0] & 0xFF) == 0xFF && (d[1] & 0xFF) == 0xEE;
	}

	private static byte sum(byte[] d, int off, int len) {
		int s = 0;
		for (int i = off; i < off + len; i++) {
			s += d[i] & 0xFF;
		}
		return (byte) s;
	}

	private static int u16(byte[] d, int off) {
		return (d[off] & 0xFF) << 8 | (d[off + 1] & 0xFF);
	}

	private static int s32(byte[] d, int off) {
		return (d[off] & 0xFF) << 24 | (d[off + 1] & 0xFF) << 16 | (d[off + 2] & 0xFF) << 8 | (d[off + 3] & 0xFF);
	}

	private static byte[] int4(int v) {
		return new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
	}

	private static byte[] concat(byte[]... parts) {
		int n = 0;
		for (byte[] b : parts) {
			n += b.length;
		}
		byte[] r = new byte[n];
		n = 0;
		for (byte[] b : parts) {
			System.arraycopy(b, 0, r, n, b.length);
			n += b.length;
		}
		return r;
	}

	private static byte[] ipBytes(String ip) {
		String[] parts = ip.split("\\.");
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			b[i] = (byte) Integer.parseInt(parts[i]);
		}
		return b;
	}

	private static String md5Hex(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String hex(byte[] d) {
		StringBuilder sb = new StringBuilder();
		for (byte b : d) {
			sb.append(String.format("%02X ", b & 0xFF));
		}
		return sb.toString().trim();
	}

	public static void main(String[] args) throws Exception {
		GatewayStandIn g = new GatewayStandIn();
		for (String a : args) {
			String[] kv = a.split("=", 2);
			String[] v = kv.length > 1 ? kv[1].split(":") : new String[] {""};
			switch (kv[0]) {
			case "password": g.password = Integer.decode(v[0]) & 0xFFFF; break;
			case "firmware": g.setFirmware(Integer.decode(v[0])); break;
			case "slave": g.addSlave(Integer.decode(v[0]), Integer.decode(v[1]), v.length > 2 ? Integer.decode(v[2]) : 0); break;
			case "nearby": g.addNearbySlave(Integer.decode(v[0]), Integer.decode(v[1]), v.length > 2 ? Integer.decode(v[2]) : 0); break;
			case "neighbour": g.addNeighbour(v[0]); break;
			default: throw new IllegalArgumentException("unknown argument " + a);
			}
		}
		g.verbose = true;
		g.start();
		Runtime.getRuntime().addShutdownHook(new Thread(g::stop));
		System.out.println("gateway stand-in " + g.getMd5() + " on " + HOST + ": UDP " + LOCAL_PORT
				+ " (local), " + GET_IP_PORT + " (get IP), " + RELAY_PORT + " (relay)");
		new CountDownLatch(1).await();
	}
}
