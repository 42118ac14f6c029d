/*
 * First-run guide screen that pages through four full-screen images in a ViewPager while a
 * PageTips indicator tracks the current page. The device's country selects Chinese or English
 * artwork and button images. Every skip or start button goes through one listener: when the
 * launching intent set the cancel flag, the screen simply closes; otherwise it saves
 * isFirstIn=false in the start_guide preferences and opens MainActivity. The same flag decides
 * whether the back key closes the screen or is swallowed.
 */
package com.mm.android.direct.guide;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.mm.android.direct.gdmssphone.MainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.widget.pageTips.PageTips;
import com.mm.logic.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *         新用户入口   带引导
 */

public class GuideActivity extends BaseActivity implements OnPageChangeListener{

    private ViewPager viewPager; // 页卡总内容
    private List<View> views; // Tab页面列表
    private ViewPagerAdapter vpAdapter; // 当前适配器
    /**
     * When true, the skip and start buttons and the back key all just close this screen; when
     * false, the buttons finish the guide and open MainActivity, and the back key is consumed.
     */
    private boolean isCanCancle;
    private PageTips pageTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_layout);

        initData();
        initViews();
    }

    private void initData() {
        // Key spelled as it stands; if the extra is missing the flag is false.
        isCanCancle = this.getIntent().getBooleanExtra("isCanCanle", false);
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this);

        views = new ArrayList<View>();

        View view1 = inflater.inflate(R.layout.guide_new_one, null);
        View view2 = inflater.inflate(R.layout.guide_new_two, null);
        View view3 = inflater.inflate(R.layout.guide_new_three, null);
        View view4 = inflater.inflate(R.layout.guide_new_four, null);

        // 将要分页显示的View装入数组中
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);

        // Country code CN picks the Chinese artwork; every other country gets the English set.
        if (Locale.getDefault().getCountry().equals("CN")) {
            view1.findViewById(R.id.guide_one).setBackgroundResource(R.drawable.splashscreen01);
            view1.findViewById(R.id.guide_skip).setBackgroundResource(R.drawable.splashscreen_body_skip_n);
            view2.findViewById(R.id.guide_two).setBackgroundResource(R.drawable.splashscreen02);
            view2.findViewById(R.id.guide_skip).setBackgroundResource(R.drawable.splashscreen_body_skip_n);
            view3.findViewById(R.id.guide_three).setBackgroundResource(R.drawable.splashscreen03);
            view3.findViewById(R.id.guide_skip).setBackgroundResource(R.drawable.splashscreen_body_skip_n);
            view4.findViewById(R.id.guide_four).setBackgroundResource(R.drawable.splashscreen04);
            view4.findViewById(R.id.start_enjoy).setBackgroundResource(R.drawable.splashscreen_body_btn_n);
        } else {
            view1.findViewById(R.id.guide_one).setBackgroundResource(R.drawable.splashscreen_english01);
            view1.findViewById(R.id.guide_skip).setBackgroundResource(R.drawable.splashscreen_body_skip_english_n);
            view2.findViewById(R.id.guide_two).setBackgroundResource(R.drawable.splashscreen_english_02);
            view2.findViewById(R.id.guide_skip).setBackgroundResource(R.drawable.splashscreen_body_skip_english_n);
            view3.findViewById(R.id.guide_three).setBackgroundResource(R.drawable.splashscreen_english_03);
            view3.findViewById(R.id.guide_skip).setBackgroundResource(R.drawable.splashscreen_body_skip_english_n);
            view4.findViewById(R.id.guide_four).setBackgroundResource(R.drawable.splashscreen_english_04);
            view4.findViewById(R.id.start_enjoy).setBackgroundResource(R.drawable.splashscreen_body_btn_english_n);
        }

        // All four buttons share the same behaviour, so skip on pages one to three and start on
        // page four end the guide the same way.
        view1.findViewById(R.id.guide_skip).setOnClickListener(new goHomeListener());
        view2.findViewById(R.id.guide_skip).setOnClickListener(new goHomeListener());
        view3.findViewById(R.id.guide_skip).setOnClickListener(new goHomeListener());
        view4.findViewById(R.id.start_enjoy).setOnClickListener(new goHomeListener());

        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);

        vpAdapter = new ViewPagerAdapter(views,this);
        viewPager.setAdapter(vpAdapter);
        viewPager.setOnPageChangeListener(this);

        pageTips =  (PageTips)findViewById(R.id.guide_pageTips);
        pageTips.setBackGroud(-1);
        // Starts the indicator at tip 1 of views.size(), that is 4, to match the pager's first
        // page.
        pageTips.setCurrentTip(views.size(),1,true);
    }

    private class goHomeListener implements OnClickListener {

        @Override
        public void onClick(View v) {
        	// In the cancelable case nothing is saved, so this run does not mark the guide as
        	// seen.
        	if(isCanCancle)
        		goBack();
        	else{
        		setGuided();
                goHome();
        	}
        }

    }

    /**
     * overridePendingTransition follows startActivity so it applies to this switch, and finish
     * removes the guide from the back stack.
     */
    private void goHome() {
        Intent intent = new Intent(GuideActivity.this,MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        finish();
    }

    /**
     * Plays the back animations, the reverse pair of the ones goHome uses.
     */
    private void goBack(){
    	finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    /**
     * Stores isFirstIn=false in the private start_guide preferences; commit writes synchronously,
     * so the value is saved before MainActivity starts.
     */
    private void setGuided() {
        SharedPreferences preferences = getSharedPreferences("start_guide", MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putBoolean("isFirstIn", false);
        editor.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        boolean intercepted = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // When not cancelable, the back press is marked as handled, so leaving is possible
                // only through the skip or start buttons.
                if(isCanCancle)
                	goBack();
            	else
                    intercepted = true;
            	break;
            default:
                break;
        }
        // A consumed back press returns true without calling super; every other key, and back in
        // the cancelable case after goBack, goes on to super.onKeyDown.
        return intercepted ? intercepted : super.onKeyDown(keyCode, event);
	}
    
    /**
     * 当滑动状态改变时调用
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * 当当前页面被滑动时调用
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        
    }

    /**
     * 当新的页面被选中时调用
     */
    @Override
    public void onPageSelected(int position) {
        // position is 0-based; e.g. the third page gives tip 3 of 4.
        pageTips.setCurrentTip(views.size(),position + 1,true);
    }

}
