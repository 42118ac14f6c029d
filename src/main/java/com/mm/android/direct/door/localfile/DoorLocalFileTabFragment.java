package com.mm.android.direct.door.localfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.playback.PlayBackTabFragment;
import com.mm.logic.R;

/**
 * The door screen's local files: the same video and photo tabs as the home's local files.
 */
public class DoorLocalFileTabFragment extends PlayBackTabFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs after super, which builds the layout that holds the back.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The title's back opens the home's menu, which the door screen does not have.
		view.findViewById(R.id.title_back).setVisibility(View.GONE);
		return view;
	}
}
