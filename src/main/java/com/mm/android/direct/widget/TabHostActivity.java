/*
 * Base tab activity that builds its tab bar from subclass hooks. onCreate sets the tab_host
 * layout, hides the strip, calls prepare, adds an optional top view, and then creates one tab for
 * each index below getTabItemCount. Each tab gets an inflated image indicator and uses the
 * subclass's intent as its content. Subclasses fill the indicator image in setTabItemTextView and
 * may override prepare and getTop.
 */
package com.mm.android.direct.widget;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.mm.logic.R;

public abstract class TabHostActivity extends TabActivity {
	private LayoutInflater mLayoutflater;
	private TabHost mTabHost;
	private TabWidget mTabWidget;
	
	private void initTabSpec() {
		int itemCount = getTabItemCount();
		for (int i = 0; i < itemCount; i++) {
			View view = mLayoutflater.inflate(R.layout.tab_item, null);
			ImageView tvItem = (ImageView) view.findViewById(R.id.tab_item_tv);
			setTabItemTextView(tvItem,i);
			String itemId = getTabItemId(i);
			TabHost.TabSpec spec = mTabHost.newTabSpec(itemId).setIndicator(view)
					.setContent(getTabItemIntent(i));
			mTabHost.addTab(spec);
		}
	}
	
	private void initTop(){
		View top = getTop();
		if(null != top){
			LinearLayout topView = (LinearLayout) findViewById(R.id.tab_top);
			topView.addView(top);
		}
	}
	
	 protected void focusCurrentTab(int index){
		 mTabWidget.focusCurrentTab(index);
	 }
	
	protected int getTabCount(){
		return mTabHost.getTabWidget().getTabCount();
	}

	protected abstract int getTabItemCount();

	protected abstract String getTabItemId(int i);

	protected abstract Intent getTabItemIntent(int i);

	protected View getTop(){
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_host);
		mLayoutflater = getLayoutInflater();
		mTabHost = getTabHost();
		mTabWidget = getTabWidget(); 
		mTabWidget.setStripEnabled(false);
		// prepare runs before getTop and the tab hooks are called, so subclasses can set up state
		// those hooks read; no tabs exist yet at this point.
		prepare();
		initTop();
		initTabSpec();

	}


	protected void prepare() {
	}
	
	 /**
	  * Moves both the host's content and the widget's selected indicator to the index.
	  */
	 protected void setCurrentTab(int index){
		 mTabHost.setCurrentTab(index);
		 mTabWidget.setCurrentTab(index);
	 }
	
	protected abstract void setTabItemTextView(ImageView tv,int i);

}
