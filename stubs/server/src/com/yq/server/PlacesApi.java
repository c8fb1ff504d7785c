// Part of the backend stand-in (stubs/server): the calls of one area of the app.
package com.yq.server;

public class PlacesApi {

	public void register(final StubServer s) {
	}
}
