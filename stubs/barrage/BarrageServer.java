/*
 * Replacement for the cloud's barrage (danmaku) server, on this machine only. HTTP
 * GET /livebulletscreen?gcid=... answers {"ip":"127.0.0.1","udpport":N}, the UDP port where the
 * relay listens. A client joins the room of its gcid by any packet it sends (ping 0x40 or message
 * 0x3C: [int 0][cmd][int len][gcid bytes], a message then [int len][text]); each message is relayed
 * to the room's other clients as 0x3E: [int 0][0x3E][int len][sender][int len][text], where the
 * sender is the client's IPv4 address and port (6 bytes).
 */
package barrage;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class BarrageServer {
	private final HttpServer http;
	private final DatagramSocket udp;
	private final Map<String, Set<SocketAddress>> rooms = new ConcurrentHashMap<String, Set<SocketAddress>>();

	public BarrageServer(int httpPort) throws Exception {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		udp = new DatagramSocket(0, loopback);
		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		http.createContext("/livebulletscreen", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			boolean ok = query != null && query.startsWith("gcid=") && query.length() > 5;
			byte[] body = (ok ? "{\"ip\":\"127.0.0.1\",\"udpport\":" + udp.getLocalPort() + "}" : "{}")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(ok ? 200 : 400, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}

	public void start() {
		http.start();
		Thread relay = new Thread(this::relay, "barrage-relay");
		relay.setDaemon(true);
		relay.start();
	}

	public void stop() {
		http.stop(0);
		udp.close();
	}

	private void relay() {
		byte[] in = new byte[2048];
		while (!udp.isClosed()) {
			DatagramPacket packet = new DatagramPacket(in, in.length);
			try {
				udp.receive(packet);
				ByteBuffer buf = ByteBuffer.wrap(packet.getData(), 0, packet.getLength());
				buf.getInt();
				byte cmd = buf.get();
				byte[] gcid = new byte[buf.getInt()];
				buf.get(gcid);
				String room = new String(gcid, StandardCharsets.ISO_8859_1);
				rooms.computeIfAbsent(room, k -> new CopyOnWriteArraySet<SocketAddress>()).add(packet.getSocketAddress());
				if (cmd != 0x3C) {
					continue;
				}
				byte[] text = new byte[buf.getInt()];
				buf.get(text);
				InetSocketAddress from = (InetSocketAddress) packet.getSocketAddress();
				ByteBuffer out = ByteBuffer.allocate(4 + 1 + 4 + 6 + 4 + text.length);
				out.putInt(0).put((byte) 0x3E).putInt(6).put(from.getAddress().getAddress())
						.putShort((short) from.getPort()).putInt(text.length).put(text);
				for (SocketAddress member : rooms.get(room)) {
					if (!member.equals(from)) {
						udp.send(new DatagramPacket(out.array(), out.capacity(), member));
					}
				}
			} catch (Exception e) {
				if (udp.isClosed()) {
					return;
				}
			}
		}
	}
}
