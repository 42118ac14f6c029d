package com.mm.android.direct.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.logic.R;

public class CommonWebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_webview);
		// Without a "title_center" extra the title is app_name.
		initTitle(this, getIntent().getIntExtra("title_center", R.string.app_name));
		WebView webView = (WebView) findViewById(R.id.more_webview);
		// Links open in this view instead of leaving for a browser.
		webView.setWebViewClient(new WebViewClient());
		// "URL" is the page to load, e.g. the data: URL the help list builds.
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}

	// The title bar of the more screens (more_title_bar): its left button closes the screen.
	public static void initTitle(final Activity activity, int titleId) {
		((TextView) activity.findViewById(R.id.title_center)).setText(titleId);
		activity.findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
				// Plays the slide back, the reverse of the slide used when these screens open.
				activity.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
			}
		});
	}
}
