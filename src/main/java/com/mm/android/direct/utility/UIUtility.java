/*
 * Offers a progress dialog, toasts, the home screen's left menu and a name check. Dialog and toast
 * requests are posted to the main looper, so any thread may call them and they run in the order
 * posted. Only one progress dialog is kept, in a static field that a show replaces and a hide
 * clears.
 */
package com.mm.android.direct.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.mm.android.direct.gdmssphone.CCTVMainActivity;

import java.util.regex.Pattern;

/**
 * Dialogs and toasts that any thread may ask for, the home's left menu, and the name rule.
 */
public class UIUtility {
	private static final Pattern NAME = Pattern.compile("[\\w\\u4e00-\\u9fa5 .@-]+");
	private static final Handler mHandler = new Handler(Looper.getMainLooper());
	private static ProgressDialog mProgressDialog;

	public static void showProgressDialog(final Context context, final String message, final boolean cancelable) {
		mHandler.post(new Runnable() {
			public void run() {
				// Dismisses a dialog that is still showing, so a second show does not leave the
				// first one open.
				hide();
				mProgressDialog = ProgressDialog.show(context, null, message, true, cancelable);
			}
		});
	}

	public static void hideProgressDialog() {
		mHandler.post(new Runnable() {
			public void run() {
				hide();
			}
		});
	}

	private static void hide() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the field never keeps a dismissed
		// dialog.
		mProgressDialog = null;
	}

	public static void showToast(final Context context, final int resId) {
		mHandler.post(new Runnable() {
			public void run() {
				// Built on the application context, so the toast does not hold on to the caller's
				// activity.
				Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showLeftMainMenu(Fragment fragment) {
		// Does nothing when the fragment sits in another activity or is detached, because a null
		// activity fails instanceof.
		if (fragment.getActivity() instanceof CCTVMainActivity) {
			((CCTVMainActivity) fragment.getActivity()).showLeftMenu();
		}
	}

	/**
	 * True when the name holds only letters, digits, CJK characters, spaces and _ . @ -.
	 */
	public static boolean stringFilter(String str) {
		return NAME.matcher(str).matches();
	}
}
