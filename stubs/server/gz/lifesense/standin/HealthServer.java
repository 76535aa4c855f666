package gz.lifesense.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the health server the app talks to (outside code that cannot be had), for the
 * tests and the start command; the app does not contain it. Plain Java on 127.0.0.1: the JDK's
 * HTTP server answers the paths under /healthcenter-personal/ (from HealthStore's memory) and
 * serves the pictures and sync zips it names; Java-WebSocket's server takes
 * /websocket-message/connect?appserver=..&sessionId=.. on a second port, answers the app's "nop"
 * heartbeat, and carries the "newdata" and "loginevent" pushes.
 * <p>
 * Start in-process with {@link #start(int, int)}, or as a program with {@link #main(String[])}
 * (optional arguments: HTTP port, WebSocket port; default 8080 8081). The app is pointed at it
 * with the system properties lifesense.server = {@link #httpHostPort()} and
 * lifesense.websocket = {@link #wsHostPort()}.
 */
public final class HealthServer {

	private static final String ROOT = "/healthcenter-personal/";

	private final HealthStore store = new HealthStore();
	private HttpServer http;
	private ExecutorService executor;
	private Sockets sockets;
	private boolean verbose;

	private HealthServer() {
	}

	/** Starts both servers on 127.0.0.1; a port of 0 picks a free one. */
	public static HealthServer start(int httpPort, int wsPort) throws IOException {
		HealthServer server = new HealthServer();
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		server.executor = Executors.newCachedThreadPool();
		server.http.setExecutor(server.executor);
		server.http.createContext("/", server::serve);
		server.http.start();
		server.sockets = new Sockets(new InetSocketAddress("127.0.0.1", wsPort), server.store);
		server.sockets.setReuseAddr(true);
		server.sockets.start();
		try {
			if (!server.sockets.started.await(10, TimeUnit.SECONDS) || server.sockets.failure != null) {
				server.stop();
				throw new IOException("WebSocket server did not start", server.sockets.failure);
			}
		} catch (InterruptedException e) {
			server.stop();
			throw new IOException(e);
		}
		server.store.setBase(server.httpBase(), server.sockets::send);
		return server;
	}

	public String httpHostPort() {
		return "127.0.0.1:" + http.getAddress().getPort();
	}

	public String wsHostPort() {
		return "127.0.0.1:" + sockets.getPort();
	}

	/** Like "http://127.0.0.1:8080"; the paths it answers are under /healthcenter-personal/. */
	public String httpBase() {
		return "http://" + httpHostPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
		try {
			sockets.stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Makes a device known to the server, e.g. a band before the app binds it by its QR code.
	 * Fields as in the app's Device JSON: id, sn, qrcode, deviceType, deviceName, modelNum,
	 * picture (a name get_picture answers with a served image), mac, communicationType,
	 * maxUserQuantity, validVoltage.
	 */
	public void addDevice(JsonObject device) {
		JsonObject r = store.addDevice(device);
		if (!HealthStore.OK.equals(HealthStore.str(r, "responseCode"))) {
			throw new IllegalArgumentException(HealthStore.str(r, "responseMessage"));
		}
	}

	public void addDevice(String id, String sn, String qrcode, String modelNum, String mac, String picture) {
		JsonObject d = new JsonObject();
		d.addProperty("id", id);
		d.addProperty("sn", sn);
		d.addProperty("qrcode", qrcode);
		d.addProperty("deviceType", "01");
		d.addProperty("deviceName", modelNum);
		d.addProperty("modelNum", modelNum);
		d.addProperty("picture", picture);
		d.addProperty("mac", mac);
		d.addProperty("communicationType", 4);
		d.addProperty("maxUserQuantity", 1);
		d.addProperty("validVoltage", 0);
		addDevice(d);
	}

	/** Keeps a health advice for a (saved) member, pushes "newdata" to its account; returns its id. */
	public String addHealthAdvice(String memberId, String measurementDate, String advice) {
		return store.addHealthAdvice(memberId, measurementDate, advice);
	}

	/** Whether the session (from a login or registration) is open, i.e. not logged out. */
	public boolean hasSession(String sessionId) {
		return store.hasSession(sessionId);
	}

	/** The action of the last message the session sent over its WebSocket ("login", "nop", ..), or null. */
	public String lastAction(String sessionId) {
		return sessionId == null ? null : sockets.lastActions.get(sessionId);
	}

	public static void main(String[] args) throws Exception {
		HealthServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? Integer.parseInt(args[1]) : 8081);
		server.verbose = true;
		server.sockets.verbose = true;
		System.out.println("health server stand-in: HTTP " + server.httpBase() + ROOT
				+ "  WebSocket ws://" + server.wsHostPort() + "/websocket-message/connect  (app: -Dlifesense.server="
				+ server.httpHostPort() + " -Dlifesense.websocket=" + server.wsHostPort() + ")");
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		Thread.currentThread().join();
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			byte[] out;
			String type;
			if (path.startsWith(ROOT + "files/")) {
				out = store.file(path.substring((ROOT + "files/").length()));
				type = out == null ? null : out.length > 1 && out[0] == 'P' && out[1] == 'K' ? "application/zip"
						: out.length > 1 && (out[0] & 0xff) == 0xff && (out[1] & 0xff) == 0xd8 ? "image/jpeg" : "image/png";
			} else {
				byte[] in = exchange.getRequestBody().readAllBytes();
				JsonObject body = new JsonObject();
				try {
					JsonElement e = JsonParser.parseString(new String(in, StandardCharsets.UTF_8));
					if (e.isJsonObject()) {
						body = e.getAsJsonObject();
					}
				} catch (RuntimeException e) {
					// not JSON: answered as an empty body
				}
				JsonObject reply = path.startsWith(ROOT) ? store.handle(path.substring(ROOT.length()), query, body) : null;
				out = reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
				if (verbose) {
					System.out.println(exchange.getRequestMethod() + " " + path + " " + body + " -> " + reply);
				}
			}
			if (out == null) {
				out = HealthStore.reply("404", "not found").toString().getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(404, out.length);
			} else {
				exchange.getResponseHeaders().set("Content-Type", type);
				exchange.sendResponseHeaders(200, out.length);
			}
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		} finally {
			exchange.close();
		}
	}

	static Map<String, String> parseQuery(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	/** The WebSocket side: each connection carries the sessionId it was opened with. */
	static final class Sockets extends WebSocketServer {
		final CountDownLatch started = new CountDownLatch(1);
		final HealthStore store;
		final Map<String, String> lastActions = new ConcurrentHashMap<String, String>();
		volatile Exception failure;
		volatile boolean verbose;

		Sockets(InetSocketAddress address, HealthStore store) {
			super(address);
			this.store = store;
		}

		private static String sessionIdOf(String resource) {
			int q = resource.indexOf('?');
			return q < 0 ? null : parseQuery(resource.substring(q + 1)).get("sessionId");
		}

		@Override
		public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
				ClientHandshake request) throws InvalidDataException {
			String resource = request.getResourceDescriptor();
			if (!resource.split("\\?")[0].equals("/websocket-message/connect") || !store.hasSession(sessionIdOf(resource))) {
				throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "unknown session");
			}
			return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
		}

		@Override
		public void onOpen(WebSocket conn, ClientHandshake handshake) {
			conn.setAttachment(sessionIdOf(handshake.getResourceDescriptor()));
		}

		@Override
		public void onMessage(WebSocket conn, String message) {
			if (verbose) {
				System.out.println("ws " + conn.getAttachment() + " <- " + message);
			}
			try {
				JsonObject o = JsonParser.parseString(message).getAsJsonObject();
				lastActions.put(conn.<String>getAttachment(), HealthStore.str(o, "action"));
				if ("nop".equals(HealthStore.str(o, "action"))) {
					JsonObject reply = new JsonObject();
					reply.addProperty("action", "nop-success");
					conn.send(reply.toString());
				}
			} catch (RuntimeException e) {
				// not a JSON object: nothing to answer
			}
		}

		/** Sends to every open connection of the session. */
		void send(String sessionId, String text) {
			for (WebSocket conn : getConnections()) {
				if (conn.isOpen() && sessionId.equals(conn.getAttachment())) {
					if (verbose) {
						System.out.println("ws " + sessionId + " -> " + text);
					}
					conn.send(text);
				}
			}
		}

		@Override
		public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		}

		@Override
		public void onError(WebSocket conn, Exception ex) {
			if (conn == null) {
				failure = ex;
				started.countDown();
			}
		}

		@Override
		public void onStart() {
			started.countDown();
		}
	}
}
