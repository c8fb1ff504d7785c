package com.yq.yqc;

import com.yq.server.StubServer;

import java.io.File;

/** Starts the backend stand-in once per JVM and points the app's "yqc.server" setting at it. */
public final class Backend {

	private Backend() {
	}

	public static synchronized String start(int port) throws Exception {
		String url = System.getProperty("yqc.server");
		if (url == null) {
			StubServer s = StubServer.start(port, new File(System.getProperty("yqc.data", "stubs/server/data")));
			url = s.base();
			System.setProperty("yqc.server", url);
		}
		return url;
	}
}
