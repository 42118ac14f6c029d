/*
 * Lists the help topics and opens the one tapped. The guide topic starts the guide screen. Any
 * other topic shows its HTML page in the shared web view screen under the topic's title, taking
 * the page from a parallel array at the same position.
 */
package com.mm.android.direct.about;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.guide.GuideActivity;
import com.mm.android.direct.more.CommonWebViewActivity;
import com.mm.logic.R;

public class HelpListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_help_list);
		CommonWebViewActivity.initTitle(this, R.string.fun_help);
		ListView list = (ListView) findViewById(R.id.help_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.more_help_topics)));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The topics array is read again as typed resources to get each entry's string resource
		// id, which the adapter's plain strings do not carry. recycle releases the typed array
		// once that id is read.
		TypedArray topics = getResources().obtainTypedArray(R.array.more_help_topics);
		int titleId = topics.getResourceId(position, 0);
		topics.recycle();
		if (titleId == R.string.more_help_guide) {
			// opened from the app, the guide's skip and back only close it
			startActivity(new Intent(this, GuideActivity.class).putExtra("isCanCanle", true));
		} else {
			// more_help_pages must line up with more_help_topics index for index, or the wrong
			// page opens.
			String page = getResources().getStringArray(R.array.more_help_pages)[position];
			Intent intent = new Intent(this, CommonWebViewActivity.class);
			// The page is sent inline as a data URL, percent-encoded so its markup survives inside
			// the URL.
			intent.putExtra("URL", "data:text/html;charset=utf-8," + Uri.encode(page));
			intent.putExtra("title_center", titleId);
			startActivity(intent);
		}
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}
}
