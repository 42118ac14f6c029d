/*
 * Base FragmentActivity with the same helpers as the plain base activity: a single reusable
 * progress dialog, a single reused toast, soft keyboard show and hide, and Flurry tracking. A
 * timed event named page_ plus the local class name starts in onStart and ends in onStop, both
 * only when SharedPreferUtility.enableFlurry is true. onDestroy hides the keyboard and dismisses a
 * showing dialog.
 */
package com.mm.android.direct.gdmssphone.baseclass;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.utility.SharedPreferUtility;

public class BaseFragmentActivity extends FragmentActivity {
    private static final String PAGE_PRE = "page_";
    private ProgressDialog mProgressDialog = null;
    private Toast          mToast          = null;
    /**
     * Computed once on the first tracked onStart and kept, so the event that onStop ends carries
     * the same name as the one that was started.
     */
    private String         mPageName       = null;

    /**
     * Only a showing dialog is dismissed and released; a hidden one stays in the field for reuse.
     */
    protected void hindProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    protected void hindSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides through the content view's window token, which works no matter which child view
        // has focus.
        if (imm.isActive() || getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content)
                                            .getWindowToken(), 0);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        hindSoftKeyboard();
        hindProgressDialog();
    }

    protected void onStart() {
        super.onStart();
        if (SharedPreferUtility.enableFlurry(this)) {
            // On API levels below 14 the Flurry session is opened here and closed in onStop
            // explicitly.
            if (android.os.Build.VERSION.SDK_INT < 14) {
                FlurryAgent.onStartSession(this);
            }

            if (mPageName == null) {
                mPageName = PAGE_PRE + getLocalClassName();
            }
            FlurryAgent.logEvent(mPageName, true);
            LogHelper.d("flurry", mPageName + "-------start", null);
        }
    }

    protected void onStop() {
        super.onStop();
        if (SharedPreferUtility.enableFlurry(this)) {
            if (android.os.Build.VERSION.SDK_INT < 14) {
                FlurryAgent.onEndSession(this);
            }
            FlurryAgent.endTimedEvent(mPageName);
            LogHelper.d("flurry", mPageName + "-------stop", null);
        }
    }

    protected void showInputMethod() {
        InputMethodManager im = (InputMethodManager) getApplicationContext()
                                                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing only when the manager is active and nothing has focus; otherwise it forces
        // the keyboard up for the current focus.
        if (!im.isActive() || getCurrentFocus() != null)
            im.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
    }

    protected void showProgressDialog(int message, boolean cancel) {
        showProgressDialog(getString(message), cancel);
    }

    /**
     * Creates the dialog on first use and refreshes a hidden one before showing it; if the dialog
     * is already showing, the call returns and the new message and cancel flag are dropped.
     */
    protected void showProgressDialog(String message, boolean cancel) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(cancel);
        } else if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(cancel);
        } else {
            return;
        }
        mProgressDialog.show();
    }

    protected void showToast(int msgId) {
        showToast(getString(msgId));
    }

    /**
     * Safe to call from any thread because the work is posted to the UI thread; the single Toast
     * instance has its text replaced, so messages do not pile up.
     */
    protected void showToast(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(BaseFragmentActivity.this, message, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(message);
                }
                mToast.show();
            }
        });
    }

}
