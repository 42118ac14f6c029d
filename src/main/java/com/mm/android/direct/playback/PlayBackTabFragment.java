/*
 * Hosts the playback tab: a title bar with back, video and photo buttons above a content area.
 * That area holds either a PlaybackFragment or a PlaybackPictureFragment as a child fragment.
 * onCreate sets bFirst, so the first onResume shows the video child, and later resumes keep
 * whichever child is showing. A tag click swaps the child inside fragment_content and updates each
 * tag's selected state. The title bar is hidden in landscape, checked from display metrics when
 * the view is created and from the new configuration on rotation. Activity results are passed on
 * to the current child.
 */
package com.mm.android.direct.playback;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.playbackimage.PlaybackPictureFragment;
import com.mm.android.direct.utility.UIUtility;
import com.mm.android.direct.widget.Configure;
import com.mm.logic.R;

public class PlayBackTabFragment extends BaseFragment {
	private RelativeLayout titleLayout;
	private Button back;
	private Button videoTag;
	private Button photoTag;
	private Button manage;
	private View rootView;
	/**
	 * This is the child shown in fragment_content. It is null until the first onResume, so
	 * onActivityResult passes nothing on before then.
	 */
	Fragment currentFragment;
	/**
	 * onCreate sets this and the first onResume clears it, so the default video child is added
	 * once per fragment instance, not on every resume.
	 */
	private boolean bFirst=false;
	private void initTitle() {
		titleLayout = (RelativeLayout) rootView.findViewById(R.id.localfile_top);
		back = (Button) rootView.findViewById(R.id.title_back);
		videoTag = (Button) rootView.findViewById(R.id.tag_video);
		photoTag = (Button) rootView.findViewById(R.id.tag_photo);
		manage = (Button) rootView.findViewById(R.id.manage);
		manage.setVisibility(View.GONE);
		back.setOnClickListener(onClickListener);
		videoTag.setOnClickListener(onClickListener);
		photoTag.setOnClickListener(onClickListener);
		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Stores the screen density in the static Configure.screenDensity field, which other
		// classes share.
		Configure.screenDensity = dm.density;
		// A screen wider than it is tall counts as landscape, so 1920x1080 hides the title bar. A
		// square screen counts as portrait and keeps the bar.
		if (width > height) {
			titleLayout.setVisibility(View.GONE);
		} else {
			titleLayout.setVisibility(View.VISIBLE);
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (back == v) {
				UIUtility.showLeftMainMenu(PlayBackTabFragment.this);
			} else if (videoTag == v) {
				// The selected state marks the active tab, so clicking it again returns early
				// instead of rebuilding the same child.
				if (videoTag.isSelected())
					return;
				showVideoFragment();
			} else if (photoTag == v) {
				if (photoTag.isSelected())
					return;
				showPhotoFragment();
			}
		}
	};

	private void showPhotoFragment() {
		videoTag.setSelected(false);
		photoTag.setSelected(true);
		// A fresh child is created on every switch, so the previous child's state is not kept
		// across tab changes.
		currentFragment = new PlaybackPictureFragment();
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_content, currentFragment);
		ft.commit();

	}

	private void showVideoFragment() {
		videoTag.setSelected(true);
		photoTag.setSelected(false);
		currentFragment = new PlaybackFragment();
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_content, currentFragment);
		ft.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.localfile_grid, container, false);
		initTitle();
		return rootView;
	}
	
	
	@Override
	public void onDestroy()
	{
		
		System.out.println("xzh...ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED");
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bFirst=true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(bFirst)
		{
			// onCreateView has already run by this point, so the fragment_content container exists
			// for the replace.
			showVideoFragment();
			bFirst=false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to whichever child is showing. If no child exists yet, neither
		// instanceof check matches and nothing is passed on.
		if(currentFragment instanceof PlaybackFragment) {
			((PlaybackFragment)currentFragment).onActivityResult(requestCode, resultCode, data);
		}else if(currentFragment instanceof PlaybackPictureFragment) {
			((PlaybackPictureFragment)currentFragment).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// This only runs if the activity handles orientation changes itself. Otherwise the
		// activity is recreated and initTitle sets the title bar's visibility instead.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			titleLayout.setVisibility(View.GONE);
		} else {
			titleLayout.setVisibility(View.VISIBLE);

		}
	}
}
