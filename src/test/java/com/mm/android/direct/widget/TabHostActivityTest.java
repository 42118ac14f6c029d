/*
 * Tests the base classes shared by the screens. TabHostActivity is exercised through the two-tab
 * subclass Tabs, BaseActivity's progress dialog, toast and start/stop logging through Page, and
 * BaseFragment's static back-key listener through Back. The nested classes are public and static
 * so Robolectric can build them as activities and fragments. The back-key test checks that the
 * listener goes away when its fragment's host is destroyed. The timing test needs the flurry
 * setting turned on before the activity is built.
 */
package com.mm.android.direct.widget;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.*;
import android.widget.*;

import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.utility.SharedPreferUtility;
import com.mm.logic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabHostActivityTest {

	/**
	 * Two tabs with tags tab0 and tab1, empty intents and a TextView as the top view. Each
	 * indicator gets a drawable so the test can see that setTabItemTextView was applied.
	 */
	public static class Tabs extends TabHostActivity {
		protected int getTabItemCount() { return 2; }
		protected String getTabItemId(int i) { return "tab" + i; }
		protected Intent getTabItemIntent(int i) { return new Intent(); }
		protected View getTop() { return new TextView(this); }
		protected void setTabItemTextView(ImageView tv, int i) { tv.setImageResource(R.drawable.more_body_about_select); }
	}

	/**
	 * Exposes BaseActivity's protected dialog and toast helpers. A null message hides the dialog.
	 */
	public static class Page extends BaseActivity {
		void busy(String message) {
			if (message == null) {
				hindProgressDialog();
			} else {
				showProgressDialog(message, false);
			}
		}

		void toast(int msgId) { showToast(msgId); }
	}

	/**
	 * The true returned by onBackPressed is what BaseFragment.onBackKeyDown hands back while this
	 * fragment is registered.
	 */
	public static class Back extends BaseFragment implements BaseFragment.onKeyDownLister {
		public boolean onBackPressed() { return true; }
	}

	@Test
	public void backListenerGoesWithItsFragment() {
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		Back back = new Back();
		host.get().getSupportFragmentManager().beginTransaction().add(back, "back").commit();
		host.get().getSupportFragmentManager().executePendingTransactions();
		back.setOnBackKeyLister(back);
		// While the fragment lives, its listener answers the back key. After pause, stop and
		// destroy, the static call finds no listener and returns false.
		assertTrue(BaseFragment.onBackKeyDown());
		host.pause().stop().destroy();
		assertFalse(BaseFragment.onBackKeyDown());
	}

	@Test
	public void oneTabPerItemUnderTheTopView() {
		Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
		ShadowTabHost host = shadowOf(tabs.getTabHost());
		for (int i = 0; i < 2; i++) {
			View tab = shadowOf(host.getSpecByTag("tab" + i)).getIndicatorAsView();
			assertNotNull(((ImageView) tab.findViewById(R.id.tab_item_tv)).getDrawable());
		}
		// Only getTabItemCount() tabs are created, so no tab2 spec exists.
		assertNull(host.getSpecByTag("tab2"));
		// tab_top holds the single view returned by getTop.
		assertEquals(1, ((ViewGroup) tabs.findViewById(R.id.tab_top)).getChildCount());
		tabs.setCurrentTab(1);
		assertEquals("tab1", tabs.getTabHost().getCurrentTabTag());
	}

	@Test
	public void baseActivityDialogToastAndPageTiming() {
		Page page = Robolectric.buildActivity(Page.class).setup().get();
		// The flurry setting is off here, so building the first page logs nothing under that tag.
		assertTrue(ShadowLog.getLogsForTag("flurry").isEmpty());
		page.busy("first");
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// A second show while the first dialog is up reuses that dialog and keeps its first
		// message rather than replacing it.
		page.busy("second");
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertEquals("first", shadowOf(dialog).getMessage().toString());
		page.busy(null);
		assertFalse(dialog.isShowing());
		page.toast(R.string.common_msg_wait);
		assertEquals(page.getString(R.string.common_msg_wait), ShadowToast.getTextOfLatestToast());

		SharedPreferUtility.setEnableFlurry(RuntimeEnvironment.getApplication(), true);
		ActivityController<Page> timed = Robolectric.buildActivity(Page.class).setup();
		// With the setting on, starting logs a message ending in the class's simple name and
		// -------start. Stopping logs one ending in -------stop, both under the flurry tag.
		assertTrue(ShadowLog.getLogsForTag("flurry").get(0).msg.endsWith("Page-------start"));
		timed.stop();
		assertTrue(ShadowLog.getLogsForTag("flurry").get(1).msg.endsWith("Page-------stop"));
	}
}
