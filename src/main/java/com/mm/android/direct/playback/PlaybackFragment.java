/*
 * Lists the local video files, newest first, and opens a tapped one in another app. Four protected
 * hooks let subclasses change the folder, name filter, MIME type and empty-list text. onCreateView
 * sets up the list and its empty view. onResume rereads the folder and rebuilds the adapter,
 * keeping mFiles in the same order as the shown names so a tap's position picks its file.
 */
package com.mm.android.direct.playback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.utility.SDCardUtil;
import com.mm.logic.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlaybackFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private List<File> mFiles;

	protected String getFolder() {
		return SDCardUtil.getRecordFolder();
	}

	/**
	 * Receives the name already lowercased, so .DAV matches too.
	 */
	protected boolean accepts(String name) {
		return name.endsWith(".dav");
	}

	protected String getMimeType() {
		return "video/*";
	}

	protected int getEmptyText() {
		return R.string.more_no_video;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.more_file_list, container, false);
		TextView empty = (TextView) view.findViewById(R.id.localfile_empty);
		empty.setText(getEmptyText());
		ListView list = (ListView) view.findViewById(R.id.localfile_list);
		list.setEmptyView(empty);
		list.setOnItemClickListener(this);
		return view;
	}

	// the folder is read at each resume, so files saved on another screen show on return
	@Override
	public void onResume() {
		super.onResume();
		mFiles = new ArrayList<File>(Arrays.asList(new File(getFolder()).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return accepts(name.toLowerCase());
			}
		})));
		Collections.sort(mFiles, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Comparing b before a sorts by modification time descending, so the later of two
				// files comes first.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		List<String> names = new ArrayList<String>();
		for (File file : mFiles) {
			names.add(file.getName());
		}
		ListView list = (ListView) getView().findViewById(R.id.localfile_list);
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// other apps get the file through the app's FileProvider, as a file:// Uri may not leave the app
		Uri uri = FileProvider.getUriForFile(getActivity(), "com.mm.logic.files", mFiles.get(position));
		intent.setDataAndType(uri, getMimeType());
		// Lets the receiving app read this one Uri.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}
}
