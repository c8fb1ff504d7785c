package com.yq.yqc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): starts the backend stand-in and runs the app from the manifest's launcher intent, printing
 * each activity that comes to the front, then saves a screenshot of the front activity. Not a test: surefire
 * leaves it out unless named with -Dtest=StartApp. Options: -Dstart.seconds=20 -Dstart.shot=start.png
 * -Dyqc.server=http://host:port (an already running backend) -Dyqc.port=8080, and -Dstart.tap=TEXT: the user
 * swipes through the pages in front until a view with that text shows, and taps it once (e.g. the guide's
 * last button).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("backend: " + Backend.start(Integer.parseInt(System.getProperty("yqc.port", "8080"))));
		AppDriver app = new AppDriver();
		app.launch(AppDriver.launcherIntent());
		int shown = 0;
		String tap = System.getProperty("start.tap");
		long end = System.currentTimeMillis() + 1000L * Long.parseLong(System.getProperty("start.seconds", "20"));
		for (int step = 1; System.currentTimeMillis() < end; step++) {
			app.run(100);
			if (tap != null && step % 10 == 0) {
				android.widget.TextView t = app.findText(tap);
				android.support.v4.view.ViewPager pager = AppDriver.find(app.front().getWindow().getDecorView(),
						android.support.v4.view.ViewPager.class);
				if (t != null) {
					System.out.println("tap: " + tap);
					t.performClick();
					tap = null;
				} else if (pager != null && pager.getAdapter() != null) {
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				}
			}
			for (; shown < app.log().size(); shown++) {
				System.out.println("front: " + app.log().get(shown));
			}
		}
		String shot = System.getProperty("start.shot", "start.png");
		app.screenshot(shot);
		System.out.println("screenshot of " + app.front().getClass().getName() + ": " + shot);
	}
}
