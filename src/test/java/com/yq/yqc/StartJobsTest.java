/*
 * Checks the start flow on a Robolectric device through AppDriver: a first launch goes from the
 * splash to the guide to the main screen, and a second AppDriver in the same test must then reach
 * the main screen without the guide, since the first run left startNum in the user shared
 * preferences other than 1.
 */
package com.yq.yqc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.yq.chat.ChatApplication;
import com.yq.yqc.activity.GuideViewActivity;
import com.yq.yqc.activity.StartPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start (splash, guide on the first run, main screen later) and main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends AppTest {

	@Test
	public void firstRunShowsSplashThenGuideThenMainScreen() throws Exception {
		Activity splash = app.launch(AppDriver.launcherIntent());
		assertTrue(splash instanceof StartPageActivity);
		assertTrue(app.runUntil(10000, () -> app.front() instanceof GuideViewActivity));
		ViewPager pager = AppDriver.find(app.front().getWindow().getDecorView(), ViewPager.class);
		assertNotNull(pager);
		// Jumping to the last page skips swiping, and the short run lets the page change settle
		// before the button is looked up by its text.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		app.run(200);
		app.findText("立即体验").performClick();
		assertTrue(app.runUntil(10000, () -> app.front() instanceof MainCActivity2));

		// a later start goes straight from the splash to the main screen
		assertTrue(ChatApplication.getUserBInfoShared().getInt("startNum", 1) != 1);
		AppDriver again = new AppDriver();
		again.launch(AppDriver.launcherIntent());
		assertTrue(again.runUntil(10000, () -> again.front() instanceof MainCActivity2));
		// An index of -1 means the guide never came to the front in the second run.
		assertEquals(-1, again.log().indexOf(GuideViewActivity.class.getName()));
	}
}
