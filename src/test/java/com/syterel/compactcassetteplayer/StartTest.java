/*
 * Launches the app once under Robolectric and checks where it starts: the Application object is
 * App, the first activity is ShowcaseActivity, and its ViewPager holds three pages.
 */
package com.syterel.compactcassetteplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startOpensTheShowcaseOnThePlayerPageOfThree() throws Exception {
		Device device = new Device().launch();

		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
		assertTrue(device.current() instanceof ShowcaseActivity);
		ViewPager pager = Device.findPager(device.current().getWindow().getDecorView());
		// getCurrentItem is zero-based, so 1 is the middle page of the three, the player page.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(3, pager.getAdapter().getCount());
	}
}
