/*
 * Checks the More tab and two of the screens it leads to. Each of its four rows starts its own
 * screen, and the feedback row is hidden. A help topic opens a web page whose address is an inline
 * HTML data URL, and the about screen shows the version text. MoreFragment is hosted in a bare
 * FragmentActivity, so its clicks start activities through that host.
 */
package com.mm.android.direct.more;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.*;

import com.mm.android.direct.about.*;
import com.mm.android.direct.localsetting.*;
import com.mm.logic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

	@Test
	public void rowsOpenTheirScreens() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoreFragment()).commit();
		// executePendingTransactions applies the commit at once, so the fragment's views exist
		// before findViewById looks for them.
		activity.getSupportFragmentManager().executePendingTransactions();

		int[] rows = {R.id.more_local_config, R.id.more_password_config, R.id.more_help, R.id.more_about};
		Class<?>[] screens = {LocalSettingActivity.class, PasswordSettingActivity.class, HelpListActivity.class,
				AboutActivity.class};
		// rows and screens are parallel arrays. getNextStartedActivity removes the intent it
		// returns, so each click is checked only against its own screen.
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals(View.GONE, activity.findViewById(R.id.more_feedback).getVisibility());
	}

	@Test
	public void helpTopicOpensItsPageAndAboutShowsTheVersion() {
		HelpListActivity help = Robolectric.buildActivity(HelpListActivity.class).setup().get();
		((ListView) help.findViewById(R.id.help_list)).performItemClick(null, 1, 1);
		Intent page = shadowOf(help).getNextStartedActivity();
		assertEquals(R.string.more_help_files, page.getIntExtra("title_center", 0));
		assertTrue(page.getStringExtra("URL").startsWith("data:text/html"));

		// Feeding that same intent to CommonWebViewActivity checks that the title id is turned
		// into its text in the title bar.
		CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class, page).setup().get();
		assertEquals("Local files", ((TextView) web.findViewById(R.id.title_center)).getText().toString());

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
	}
}
