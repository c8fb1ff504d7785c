package com.yq.yqc;

import com.yq.server.StubServer;

import android.content.SharedPreferences;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Starts the backend stand-in once per JVM and points the app's "yqc.server" setting at it. */
public final class Backend {

	private Backend() {
	}

	/** The stand-in started here; a test holds its answers back while it holds the lock on server.store. */
	public static StubServer server;

	public static synchronized String start(int port) throws Exception {
		String url = System.getProperty("yqc.server");
		if (url == null) {
			server = StubServer.start(port, new File(System.getProperty("yqc.data", "stubs/server/data")));
			url = server.base();
			System.setProperty("yqc.server", url);
		}
		return url;
	}

	/** Calls the backend as another device would: posts the name=value pairs to the call, returns its answer. */
	public static JSONObject call(String name, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("yqc.server") + "/" + name).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** The same, as the user whose session the preferences hold (userId and token first). */
	public static JSONObject callAs(SharedPreferences me, String name, String... kv) throws Exception {
		String[] all = new String[kv.length + 4];
		all[0] = "userId";
		all[1] = me.getString("userId", "");
		all[2] = "token";
		all[3] = me.getString("token", "");
		System.arraycopy(kv, 0, all, 4, kv.length);
		return call(name, all);
	}
}
