package com.yq.yqc.utils;

import com.loopj.android.http.AsyncHttpClient;

/**
 * The client shared by the calls that do not make their own. Each caller sets the timeout it
 * needs before its request; until then it is 20 s.
 */
public class HttpClientUtil {
	private static final int DEFAULT_TIMEOUT = 20 * 1000;
	private static AsyncHttpClient client;

	public static synchronized AsyncHttpClient getAsyncHttpClient() {
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(DEFAULT_TIMEOUT);
		}
		return client;
	}
}
