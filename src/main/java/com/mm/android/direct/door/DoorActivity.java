/*
 * Hosts the door screens in one container, switching between live preview, local files and the
 * event list by index. A launch intent, a new intent and each drop-down menu entry all go through
 * gotoFragment, which builds the fragment, replaces the content area, sets the title and records
 * the fragment as current. The back key asks the current fragment first and may then offer an exit
 * dialog that logs out, cleans up the SDK, finishes the main activity and ends the process.
 * popTime is shared between the menu's dismiss listener and onClickChooseMenu, so a tap that
 * closes the menu does not reopen it.
 */
package com.mm.android.direct.door;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.mm.android.direct.door.eventmassage.DoorMessageFragment;
import com.mm.android.direct.door.localfile.DoorLocalFileTabFragment;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragmentActivity;
import com.mm.android.direct.utility.SharedPreferUtility;
import com.mm.buss.login.LoginModule;
import com.mm.logic.R;

public class DoorActivity extends BaseFragmentActivity {
	private TextView mCenterTile;
	private ImageView mTitleLeft;
	private ImageView mTitleImage;
	private ImageView mRightView;
	private PopupWindow mPopupWindow;
	
	private Fragment   mCurrentFragment;
	/**
	 * Set in onCreate and cleared only in exit, so it is null before the first creation and after
	 * a confirmed exit.
	 */
	public static DoorActivity instance = null;
	/**
	 * Milliseconds of the last menu dismissal. It starts at 0, so the first title tap always opens
	 * the menu.
	 */
	long popTime = 0;
	
	/**
	 * A fragment implementing this sees the back key first. Returning true lets the activity show
	 * the exit dialog, and returning false suppresses it.
	 */
	public interface OnKeyDownListener{
		public boolean onKeyDown(int keyCode, KeyEvent event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.door_activity);
		
		initUI();
		
		// The default is true, so a launch without this extra opens preview (index 0), while false
		// opens the event list (index 2). The intent's extras become the fragment's arguments.
		boolean noAnswserCall  = getIntent().getBooleanExtra("NoAnswerCall", true);
		Bundle extra = getIntent().getExtras();
		if (noAnswserCall) {
			gotoFragment(0, extra);
		} else {
			gotoFragment(2, extra);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent. Every new intent goes to
		// preview, whatever its NoAnswerCall value.
		setIntent(intent);
		gotoFragment(0, getIntent().getExtras());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		SharedPreferUtility.setInMemoryPosition(this.getApplicationContext(), "DOOR");
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only a switch to landscape closes an open menu. Dismissing also fires the dismiss
		// listener, which resets the title arrow and popTime.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mPopupWindow.dismiss();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts true, so when the current fragment does not implement OnKeyDownListener the exit
        // dialog is shown.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                if(mCurrentFragment != null && mCurrentFragment instanceof OnKeyDownListener){
                        ret = ((OnKeyDownListener)mCurrentFragment).onKeyDown(keyCode, event);
                }
                // Whether or not the dialog appears, ret is forced to true below, so the default
                // back handling never runs for the back key.
                if(ret){
                        new AlertDialog.Builder(this)
                          .setMessage(R.string.common_msg_exit_app)
                          .setTitle(R.string.common_msg_title)
                          .setCancelable(false)
                          .setPositiveButton(R.string.common_confirm,
                                  new DialogInterface.OnClickListener() {
                                          public void onClick(DialogInterface dialog, int id) {
                                                  // The current fragment gets its own exit call before
                                                  // the shared teardown in exit.
                                                  if(null != mCurrentFragment  && mCurrentFragment  instanceof CCTVMainActivity.OnExitListener ){
                                                      ((CCTVMainActivity.OnExitListener)mCurrentFragment).onExit();
                                                 }
                                                  exit(true);
                                          }
                          })
                          .setNegativeButton(R.string.common_cancel,  new DialogInterface.OnClickListener() {
                                  public void onClick(DialogInterface dialog, int id) {
                                          dialog.dismiss();
                                  }
                          }).show();
                }
                ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
	
	/**
	 * Does nothing unless confirmed is true. Otherwise it logs out all sessions, clears instance,
	 * runs INetSDK.Cleanup, finishes this activity and the main activity if one is registered, and
	 * then ends the whole process.
	 */
	private void exit(boolean confirmed){
		if(confirmed){
			LoginModule.instance().logOutAll();
			instance = null;
			INetSDK.Cleanup();
			finish();
			Activity activity =  MyApplication.getInstance().getMainActivity();
			if(null != activity){
				activity.finish();
			}
			System.exit(0);
		}
	}
	
	/**
	 * Maps 0 to preview, 1 to local files and 2 to messages, and returns null for any other index.
	 * Only index 0 hides the right title image; the other indices leave its visibility as it was.
	 */
	private BaseFragment getFragment(int index) {
		BaseFragment fragment = null;
		if (index == 0) {
			fragment = new DoorPreviewFragment();
			mRightView.setVisibility(View.INVISIBLE);
		} else if (index == 1) {
			fragment = new DoorLocalFileTabFragment();
		} else if (index == 2) {
			fragment = new DoorMessageFragment();
		}
		return fragment;
	}
	
	/**
	 * Arguments are attached only for a non-null bundle, and menu taps pass null. Recording the
	 * fragment as current makes the back key and the exit dialog talk to it.
	 */
	public void gotoFragment(int index, Bundle bundle) {
		Fragment fragment = getFragment(index);
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		switchFragment(fragment, R.id.content);
		setTitleText(index);
		setCurFragment(fragment);
	}
	
	/**
	 * replace removes whatever fragment is in container id and adds the new one. commit is applied
	 * asynchronously, and a null fragment leaves the container unchanged.
	 */
	public void switchFragment(Fragment fragment, int id) {
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(id, fragment);
			transaction.commit();
		}
	}
	
	public void setCurFragment(Fragment mCurrentFragment) {
		this.mCurrentFragment = mCurrentFragment;
	}
	
	/**
	 * option uses the same index values as gotoFragment. Any other value leaves the title text
	 * unchanged but still shows the left image.
	 */
	public void setTitleText(int option) {
		if (mTitleLeft != null) {
			mTitleLeft.setVisibility(View.VISIBLE);
		}
			
		switch(option) {
		case 0:{
			mCenterTile.setText(getResources().getString(R.string.fun_preview));
			break;
		}
		case 1: {
			mCenterTile.setText(getResources().getString(R.string.fun_playback));
			break;
		}
		case 2:{
			mCenterTile.setText(getResources().getString(R.string.fun_event_list));
			break;
		}
		default:
			break;
		}
	}
	
	public void initUI() {
		// The popup is built first, so mPopupWindow already exists when the title listeners below
		// are attached.
		initChoosePopMenu();
		mCenterTile = (TextView) findViewById(R.id.title_center);
		mTitleImage = (ImageView) findViewById(R.id.title_center_image);
		mTitleImage.setVisibility(View.VISIBLE);
		mTitleImage.setBackgroundResource(R.drawable.door_livepreview_title_down_n);
		
		mTitleLeft = (ImageView) findViewById(R.id.title_left_image);
		mTitleLeft.setBackgroundResource(R.drawable.door_livepreview_title_mainmenu_n);
		// The left image only finishes this activity, without the logout and SDK cleanup of the
		// back-key exit.
		mTitleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				System.gc();
			}
		});
		mRightView  = (ImageView)findViewById(R.id.title_right_image);
		// The center image and the center text both open the same menu.
		mTitleImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickChooseMenu();
			}
		});
		mCenterTile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickChooseMenu();
			}
		});
	}
	
	public void initChoosePopMenu() {
		View view = View.inflate(this, R.layout.door_choosemenu, null);
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// On PopupWindow, setting a background drawable is what lets the outside touch enabled
		// below dismiss the menu.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		// Every dismissal, whether from an entry, an outside touch or a rotation, restores the
		// down arrow and stamps popTime.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mTitleImage.setBackgroundResource(R.drawable.door_livepreview_title_down_n);
				popTime = System.currentTimeMillis();
			}
		});
		
		ImageView  imageView = (ImageView)view.findViewById(R.id.bar_preview);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each entry closes the menu before switching, with a null bundle, so the new
				// fragment gets no arguments.
				mPopupWindow.dismiss();
				gotoFragment(0, null);
			}
		});
		imageView = (ImageView)view.findViewById(R.id.bar_record);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				gotoFragment(1, null);
			}
		});
		imageView = (ImageView)view.findViewById(R.id.bar_msg);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				gotoFragment(2, null);
			}
		});
	}
	

	
	/**
	 * A click that arrives within 100 ms of a dismissal is ignored. For example, a dismissal at
	 * 5000 ms followed by a click at 5040 ms gives 40 < 100 and returns. This keeps the tap that
	 * closed the menu from reopening it at once.
	 */
	public void onClickChooseMenu() {
		long nowTime = System.currentTimeMillis();
		if (nowTime - popTime < 100) {
			return;
		}
		RelativeLayout titlelayout = (RelativeLayout)findViewById(R.id.title);
		// The up arrow shows while the menu is open; the dismiss listener puts the down arrow
		// back.
		mTitleImage.setBackgroundResource(R.drawable.door_livepreview_title_up_h);
		mPopupWindow.showAsDropDown(titlelayout, 0, 0);
	}
}
