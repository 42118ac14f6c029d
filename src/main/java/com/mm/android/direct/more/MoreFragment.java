/*
 * Builds the "more" screen. onCreateView inflates the layout, and getViewElement sets up five
 * table rows and the title's left image, with this fragment as the click listener for each.
 * onClick decides what to do from the clicked view's id. It either opens the left main menu or
 * starts the local settings, password, help or about activity, and each of these opens with a
 * custom transition. The feedback row picks a page address from the default locale's country and
 * opens it in CommonWebViewActivity, but the row is hidden once setup ends.
 */
package com.mm.android.direct.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.direct.about.AboutActivity;
import com.mm.android.direct.about.HelpListActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.localsetting.LocalSettingActivity;
import com.mm.android.direct.localsetting.PasswordSettingActivity;
import com.mm.android.direct.utility.UIUtility;
import com.mm.android.direct.widget.tableItem.TableItem;
import com.mm.logic.R;

import java.util.Locale;

public class MoreFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * These rows are found in getViewElement, so they are only set after onCreateView has inflated
	 * the layout.
	 */
	private TableItem mLocalConfigView, mPwdConfigView, mHelpView, mAboutView, mFeedBackView;
	/**
	 * These are the feedback page addresses. URL_CN adds a language query parameter and is chosen
	 * only when the device country is CN.
	 */
	private final static String URL_EN = "http://mobile.feedback.example/feedback/feedback.jsp";
	private final static String URL_CN = "http://mobile.feedback.example/feedback/feedback.jsp?lang=cn";

	private void getViewElement(View view) {
		((TextView) view.findViewById(R.id.title_center)).setText(R.string.fun_more);
		view.findViewById(R.id.title_left_image).setOnClickListener(this);
		mLocalConfigView = (TableItem) view.findViewById(R.id.more_local_config);
		mPwdConfigView = (TableItem) view.findViewById(R.id.more_password_config);
		mHelpView = (TableItem) view.findViewById(R.id.more_help);
		mAboutView = (TableItem) view.findViewById(R.id.more_about);
		mFeedBackView = (TableItem) view.findViewById(R.id.more_feedback);
		// The first, center and last backgrounds split the rows into two visual groups. Local
		// config and password form one group, and help, about and feedback form the other.
		mLocalConfigView.setContentBackgroundRes(R.drawable.table_first_item);
		mPwdConfigView.setContentBackgroundRes(R.drawable.table_last_item);
		mHelpView.setContentBackgroundRes(R.drawable.table_first_item);
		mAboutView.setContentBackgroundRes(R.drawable.table_center_item);
		mFeedBackView.setContentBackgroundRes(R.drawable.table_last_item);
		mLocalConfigView.setIconBackgroundRes(R.drawable.more_body_setting_select);
		mPwdConfigView.setIconBackgroundRes(R.drawable.more_body_password_select);
		mHelpView.setIconBackgroundRes(R.drawable.more_body_help_select);
		mAboutView.setIconBackgroundRes(R.drawable.more_body_about_select);
		mFeedBackView.setIconBackgroundRes(R.drawable.more_body_suggestion_select);

		mLocalConfigView.setTitleText(R.string.fun_local_config);
		mPwdConfigView.setTitleText(R.string.local_cfg_pwd_protect);
		mHelpView.setTitleText(R.string.fun_help);
		mAboutView.setTitleText(R.string.help_title_about);
		mFeedBackView.setTitleText(R.string.fun_feedback);
		// All rows share one listener, and onClick tells them apart by view id.
		mLocalConfigView.setOnClickListener(this);
		mPwdConfigView.setOnClickListener(this);
		mHelpView.setOnClickListener(this);
		mAboutView.setOnClickListener(this);
		mFeedBackView.setOnClickListener(this);
		//将反馈隐藏
		mFeedBackView.setVisibility(View.GONE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated with attachToRoot set to false because the fragment framework adds
		// the returned view to the container itself.
		View view = inflater.inflate(R.layout.cctv_more_layout, container, false);
		getViewElement(view);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			UIUtility.showLeftMainMenu(this);
			break;

		case R.id.more_local_config:
			// Request codes 0 to 3 go with these launches, so a returned result can be matched to
			// the screen that produced it.
			Intent loaclConfigIntent = new Intent();
			loaclConfigIntent.setClass(getActivity(), LocalSettingActivity.class);
			startActivityForResult(loaclConfigIntent, 0);
			// overridePendingTransition must follow the startActivity call to replace the default
			// animation for that launch.
			getActivity().overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
			break;

		case R.id.more_password_config:
			Intent passwordConfigIntent = new Intent();
			passwordConfigIntent.setClass(getActivity(), PasswordSettingActivity.class);
			startActivityForResult(passwordConfigIntent, 1);
			getActivity().overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
			break;

		case R.id.more_help:
			Intent helpIntent = new Intent();
			helpIntent.setClass(getActivity(), HelpListActivity.class);
			startActivityForResult(helpIntent, 2);
			getActivity().overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
			break;

		case R.id.more_about:
			Intent aboutIntent = new Intent();
			aboutIntent.setClass(getActivity(), AboutActivity.class);
			startActivityForResult(aboutIntent, 3);
			getActivity().overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
			break;

		case R.id.more_feedback:
			String feedback_url;
			// A zh_CN locale gives the country CN and selects URL_CN, while en_US gives US and
			// falls to URL_EN.
			String hl = Locale.getDefault().getCountry();
			if (hl.equals("CN")) {
				feedback_url = URL_CN;
			} else {
				feedback_url = URL_EN;
			}
			Intent feedback = new Intent();
			// The extras pass the page address under the key URL and the title as a string
			// resource id (an int), not as text.
			feedback.putExtra("URL", feedback_url);
			feedback.putExtra("title_center", R.string.fun_feedback);
			feedback.setClass(getActivity(), CommonWebViewActivity.class);
			startActivityForResult(feedback, 1);
			break;

		default:
			break;
		}

	}
}
