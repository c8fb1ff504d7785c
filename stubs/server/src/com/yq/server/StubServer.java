// Stand-in for the app's backend (the real server can't be had): a small working replacement on the JDK's
// HttpServer. Data lives in memory, seeded from the JSON files in stubs/server/data; every answer is computed
// from that store and the request. Each area of the API registers its routes from its own class (*Api).
package com.yq.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

	/** Answers one request; the returned object is written as JSON (a byte[] is written as a PNG picture). */
	public interface Handler {
		Object handle(Req req) throws Exception;
	}

	/** Thrown by a handler to answer flag 2 (log in again). */
	public static class Relogin extends RuntimeException {
		public Relogin() {
			super("请重新登录");
		}
	}

	/** Thrown by a handler to answer flag 0 with the message. */
	public static class Fail extends RuntimeException {
		/** HTTP status of the answer (200 unless a caller must see a refusal, e.g. an upload with a bad token). */
		public final int status;

		public Fail(String msg) {
			this(msg, 200);
		}

		public Fail(String msg, int status) {
			super(msg);
			this.status = status;
		}
	}

	public static final Gson GSON = new GsonBuilder().serializeNulls().create();

	public final Store store;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private HttpServer http;

	public StubServer(Store store) {
		this.store = store;
		new PlacesApi().register(this);
		new NewsApi().register(this);
		new AccountApi().register(this);
		new SocialApi().register(this);
		new OrderApi().register(this);
		new MediaApi().register(this);
	}

	/** Routes "/NAME" (NAME as in com.yq.yqc.net.HttpUrl) to the handler. */
	public void route(String name, Handler h) {
		routes.put("/" + name, h);
	}

	/** Starts on 127.0.0.1 at the port (0: a free one), seeded from the data folder. */
	public static StubServer start(int port, File dataDir) throws IOException {
		StubServer s = new StubServer(Store.load(dataDir));
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.setExecutor(Executors.newFixedThreadPool(4));
		s.http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				s.serve(ex);
			}
		});
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String base() {
		return "http://127.0.0.1:" + port();
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Object out;
		int status = 200;
		try {
			Handler h = routes.get(path);
			if (h == null && path.startsWith("/pic/")) {
				h = routes.get("/pic/");
			} else if (h == null && path.startsWith("/h5/")) {
				h = routes.get("/h5/");
			}
			if (h == null) {
				status = 404;
				out = envelope(0, "no such call: " + path, null);
			} else {
				Req req = Req.parse(ex, store);
				synchronized (store) {
					out = h.handle(req);
				}
			}
		} catch (Relogin e) {
			out = envelope(2, e.getMessage(), null);
		} catch (Fail e) {
			status = e.status;
			out = envelope(0, e.getMessage(), null);
		} catch (Exception e) {
			e.printStackTrace();
			out = envelope(0, String.valueOf(e), null);
		}
		byte[] body;
		if (out instanceof byte[]) {
			body = (byte[]) out;
			ex.getResponseHeaders().set("Content-Type", "image/png");
		} else if (out instanceof String) {
			body = ((String) out).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		} else {
			body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** The app's reply shape: {flag, msg, datas}. */
	public static Map<String, Object> envelope(int flag, String msg, Object datas) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("flag", flag);
		m.put("msg", msg);
		m.put("datas", datas);
		return m;
	}

	public static Map<String, Object> ok(Object datas) {
		return envelope(1, "成功", datas);
	}

	/** java -cp ... com.yq.server.StubServer  (-Dyqc.port=8080 -Dyqc.data=stubs/server/data) */
	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(System.getProperty("yqc.port", "8080"));
		File data = new File(System.getProperty("yqc.data", "stubs/server/data"));
		StubServer s = start(port, data);
		System.out.println("backend stand-in on " + s.base());
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}
}
