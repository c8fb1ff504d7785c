package com.yq.yqc;

import org.junit.After;
import org.junit.Before;

/** A job test: the backend stand-in is up and a driver plays the host and the user; its screens close after. */
public abstract class AppTest {

	protected AppDriver app;

	@Before
	public void startApp() throws Exception {
		Backend.start(0);
		app = new AppDriver();
	}

	@After
	public void closeApp() {
		app.close();
	}
}
