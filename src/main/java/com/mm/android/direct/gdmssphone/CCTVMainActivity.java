/*
 * Hosts the home screen. It registers itself as MyApplication's main activity, shows the local
 * files fragment in home_content and offers a left menu. A menu tap hides the menu, then either
 * starts the door screen as its own activity or swaps in the local files or more fragment.
 * showLeftMenu brings the menu back.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragmentActivity;
import com.mm.android.direct.more.MoreFragment;
import com.mm.android.direct.playback.PlayBackTabFragment;
import com.mm.logic.R;

/**
 * The home: a content area and the left main menu with the door, local files and more screens.
 */
public class CCTVMainActivity extends BaseFragmentActivity implements View.OnClickListener {
	private View mLeftMenu;

	public interface OnExitListener {
		void onExit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cctv_main);
		MyApplication.getInstance().setMainActivity(this);
		mLeftMenu = findViewById(R.id.left_menu);
		findViewById(R.id.menu_door).setOnClickListener(this);
		findViewById(R.id.menu_localfile).setOnClickListener(this);
		findViewById(R.id.menu_more).setOnClickListener(this);
		showFragment(new PlayBackTabFragment());
	}

	@Override
	protected void onDestroy() {
		// Clears the registration only if it still points here, so a newer instance that
		// registered since then is kept.
		if (MyApplication.getInstance().getMainActivity() == this) {
			MyApplication.getInstance().setMainActivity(null);
		}
		super.onDestroy();
	}

	public void showLeftMenu() {
		mLeftMenu.setVisibility(View.VISIBLE);
	}

	private void showFragment(Fragment fragment) {
		// replace drops the previous fragment, so each tap shows a freshly built one.
		getSupportFragmentManager().beginTransaction().replace(R.id.home_content, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		mLeftMenu.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.menu_door:
			startActivity(new Intent(this, DoorActivity.class));
			break;
		case R.id.menu_localfile:
			showFragment(new PlayBackTabFragment());
			break;
		case R.id.menu_more:
			showFragment(new MoreFragment());
			break;
		}
	}
}
