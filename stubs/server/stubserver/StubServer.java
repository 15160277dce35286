package stubserver;

import com.melnerix.wxhzd.util.Constant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for the servers the app talks to (the 96345 order form, the bus, car type and
 * inbox APIs, the taxi dispatch and record servers): one small HTTP server on a free loopback
 * port, its state in memory and its seed data in stubs/server-data. start() also points every
 * address setting of the app at it.
 */
public class StubServer {
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	public final String base;
	public TaxiDispatchApi taxi;

	private StubServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public static StubServer start() {
		try {
			StubServer server = new StubServer();
			// each area's API registers its handlers here
			server.taxi = new TaxiDispatchApi(server);
			server.http.setExecutor(server.pool);
			server.http.start();
			server.pointApp();
			return server;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void pointApp() {
		Constant.IP = base;
		Constant.URL = base + "inbox/api";
		Constant.BM_ORDER_URL = base + "bm/index.asp";
		Constant.ORDER_SRV_URL = base + "OrderSrv/example/";
		Constant.TAXI_DISPATCH_URL = base + "taxi/";
		Constant.TAXI_USER_URL = base + "wx/";
		Constant.VIOLATION_URL = base + "violation/";
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Serves the path (and everything under it) with the handler. */
	public void handle(String path, HttpHandler handler) {
		http.createContext(path, handler);
	}

	/** The query string's and a form body's fields, decoded as UTF-8. */
	public static Map<String, String> fields(HttpExchange ex) throws IOException {
		Map<String, String> out = new LinkedHashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), out);
		parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), out);
		return out;
	}

	private static void parse(String s, Map<String, String> out) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** The last part of the request's path, after the handler's own path. */
	public static String tail(HttpExchange ex) {
		String path = ex.getRequestURI().getPath();
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static void send(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** A seed data file of stubs/server-data/stubserver, as UTF-8 text. */
	public static String seed(String name) {
		try (InputStream in = StubServer.class.getResourceAsStream(name)) {
			return new String(readAll(in), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}
}
