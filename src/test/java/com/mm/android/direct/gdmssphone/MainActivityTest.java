/*
 * Checks MainActivity as a router that finishes at once and starts the next screen, and checks the
 * home screen's left menu. With no saved start_guide flag it starts GuideActivity, and once
 * isFirstIn is false it starts CCTVMainActivity. With source 9 it starts DoorActivity and passes
 * msg and type through. The menu test clicks menu entries and reads the fragment shown in
 * home_content.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.guide.GuideActivity;
import com.mm.android.direct.more.MoreFragment;
import com.mm.android.direct.playback.PlayBackTabFragment;
import com.mm.android.direct.utility.UIUtility;
import com.mm.logic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Builds MainActivity with the given intent, which may be null, checks that it finishes, and
	 * returns the intent it started.
	 */
	private Intent launch(Intent intent) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void launcherShowsGuideOnFirstRunThenHomeOrDoorCall() {
		assertEquals(GuideActivity.class.getName(), launch(null).getComponent().getClassName());

		// commit writes the flag at once, so the next launch reads isFirstIn as false.
		RuntimeEnvironment.getApplication().getSharedPreferences("start_guide", 0).edit()
				.putBoolean("isFirstIn", false).commit();
		assertEquals(CCTVMainActivity.class.getName(), launch(null).getComponent().getClassName());

		// Source 9 is the value DoorCallActivity sets on an answered call.
		Intent call = new Intent().putExtra("source", 9).putExtra("msg", "k1").putExtra("type", true);
		Intent door = launch(call);
		assertEquals(DoorActivity.class.getName(), door.getComponent().getClassName());
		assertEquals("k1", door.getStringExtra("msg"));
		assertTrue(door.getBooleanExtra("type", false));
	}

	@Test
	public void menuOpensEachScreen() {
		CCTVMainActivity home = Robolectric.buildActivity(CCTVMainActivity.class).setup().get();
		// Creating the home screen registers it with MyApplication as the main activity.
		assertSame(home, MyApplication.getInstance().getMainActivity());
		View menu = home.findViewById(R.id.left_menu);

		home.findViewById(R.id.menu_more).performClick();
		ShadowLooper.idleMainLooper();
		Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.home_content);
		assertTrue(shown instanceof MoreFragment);
		// Choosing an entry also hides the left menu.
		assertEquals(View.GONE, menu.getVisibility());

		// showLeftMainMenu brings the menu back so the next entry can be clicked.
		UIUtility.showLeftMainMenu(shown);
		assertEquals(View.VISIBLE, menu.getVisibility());
		home.findViewById(R.id.menu_localfile).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof PlayBackTabFragment);

		// The door entry starts DoorActivity instead of swapping a fragment.
		home.findViewById(R.id.menu_door).performClick();
		assertEquals(DoorActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
