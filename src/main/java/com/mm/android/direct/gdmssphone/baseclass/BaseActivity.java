/*
 * Base activity that gives subclasses shared helpers: one reusable progress dialog, one reused
 * toast, showing and hiding the soft keyboard, and Flurry page tracking. When
 * SharedPreferUtility.enableFlurry allows it, onStart starts a timed Flurry event named after the
 * activity class and onStop ends that event under the same name. onDestroy hides the keyboard and
 * dismisses any showing dialog so neither outlives the activity.
 */
package com.mm.android.direct.gdmssphone.baseclass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.utility.SharedPreferUtility;

public class BaseActivity extends Activity {
    private static final String PAGE_PRE = "page_";
    private ProgressDialog mProgressDialog = null;
    private Toast          mToast          = null;
    /**
     * Built once, as page_ followed by getLocalClassName(), on the first tracked onStart and then
     * kept, so onStop ends the timed event under the exact name that started it.
     */
    private String         mPageName       = null;

    /**
     * Dismisses and drops the dialog only while it is showing; a dialog that was created but is
     * hidden is kept for showProgressDialog to reuse.
     */
    protected void hindProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    protected void hindSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the content view's window token, so the keyboard is hidden whichever child view
        // holds focus.
        if (imm.isActive() || getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content)
                                            .getWindowToken(), 0);
    }

    protected void onDestroy() {
        super.onDestroy();
        hindSoftKeyboard();
        hindProgressDialog();
    }

    protected void onStart() {
        super.onStart();
        if (SharedPreferUtility.enableFlurry(this)) {
            // Below API level 14 the Flurry session is opened here and closed in onStop by hand,
            // in step with this activity.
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
        // Skipped only when the manager is active and no view has focus; otherwise the keyboard is
        // forced up for the focused view.
        if (!im.isActive() || getCurrentFocus() != null)
            im.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
    }

    protected void showProgressDialog(int message, boolean cancel) {
        showProgressDialog(getString(message), cancel);
    }

    /**
     * Three cases: with no dialog yet, one is created; a hidden dialog gets the new message and
     * cancel flag and is shown again; a showing dialog is left as it is. For example, a second
     * call with other text while the first dialog is up changes nothing on screen.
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
     * Posted to the UI thread, so it may be called from worker threads; one Toast is reused, so
     * rapid calls replace its text rather than queueing several toasts.
     */
    protected void showToast(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(message);
                }
                mToast.show();
            }
        });
    }

}
