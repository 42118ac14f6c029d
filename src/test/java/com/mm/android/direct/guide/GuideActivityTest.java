/*
 * Tests the guide's pager and its skip button in the two ways the guide is reached. As the
 * first-run screen, skip records isFirstIn as false and goes to MainActivity; opened from the help
 * list, skip only closes. The start_guide preferences are read directly to check what skip wrote.
 */
package com.mm.android.direct.guide;

import android.content.*;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mm.android.direct.about.HelpListActivity;
import com.mm.android.direct.gdmssphone.MainActivity;
import com.mm.logic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
	private final SharedPreferences mPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("start_guide", 0);

	@Test
	public void skipMarksGuideSeenAndGoesHome() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewGroup tips = (ViewGroup) guide.findViewById(R.id.guide_pageTips);
		// One tip dot per page; only the dot for the current page is selected.
		assertEquals(4, tips.getChildCount());
		assertTrue(tips.getChildAt(0).isSelected());
		((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
		assertTrue(tips.getChildAt(2).isSelected());

		guide.findViewById(R.id.guide_skip).performClick();
		assertFalse(mPrefs.getBoolean("isFirstIn", true));
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void skipOnlyClosesWhenOpenedFromTheApp() {
		// the help list's last topic opens the guide
		HelpListActivity help = Robolectric.buildActivity(HelpListActivity.class).setup().get();
		((ListView) help.findViewById(R.id.help_list)).performItemClick(null, 3, 3);
		// The help list's tap yields the intent that opens the guide from inside the app.
		Intent intent = shadowOf(help).getNextStartedActivity();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		guide.findViewById(R.id.guide_skip).performClick();
		assertTrue(guide.isFinishing());
		// Opened from help, skip starts nothing and leaves the first-run flag unwritten.
		assertNull(shadowOf(guide).getNextStartedActivity());
		assertFalse(mPrefs.contains("isFirstIn"));
	}
}
