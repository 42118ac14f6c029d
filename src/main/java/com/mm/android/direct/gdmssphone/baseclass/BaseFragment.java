/*
 * Abstract base for support-library fragments that mirrors the activity helpers: a single progress
 * dialog, a reused toast, keyboard control and Flurry timed events started in onStart and ended in
 * onStop. It also routes the back key through one static listener: setOnBackKeyLister registers
 * it, onBackKeyDown forwards to it, and onDestroy clears it if this fragment is the one held. The
 * dialog and keyboard are cleaned up in onDestroyView. Small helpers post Handler messages, read a
 * drawable's pixel size and set the host activity's orientation.
 */
package com.mm.android.direct.gdmssphone.baseclass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.utility.SharedPreferUtility;

public abstract class BaseFragment extends Fragment {
    private static final String        PAGE_PRE    = "page_";
    private ProgressDialog             mProgressDialog;
    private Toast                      mToast;
    /**
     * Set on the first tracked onStart to page_ plus the fragment's simple class name, and reused
     * in onStop so the same timed event is ended.
     */
    private String                     mPageName   = null;

    /**
     * Static, so one listener is shared by all fragments; the last one set wins and stays held
     * until replaced, or until the fragment that is the listener is destroyed.
     */
    private static onKeyDownLister     mKeyLister  = null;

    public static interface onKeyDownLister {
        public boolean onBackPressed();
    }

    /**
     * Decodes the whole drawable only to read its size; returns {width, height}, or {0, 0} when
     * decoding gives no bitmap.
     */
    protected int[] getImageSize(int resId) {
        int[] image_size = new int[2];
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        if (bitmap != null) {
            image_size[0] = bitmap.getWidth();
            image_size[1] = bitmap.getHeight();
        }
        return image_size;
    }

    /**
     * Forwards a back press to the registered listener and returns its answer; returns false when
     * none is set, meaning the press was not consumed.
     */
    public static boolean onBackKeyDown() {
        if (mKeyLister != null) {
            return mKeyLister.onBackPressed();
        } else
            return false;
    }

    public BaseFragment() {
        mProgressDialog = null;
        mToast = null;
    }

    protected void hindProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Goes through getActivity(), so the fragment must still be attached; onDestroyView runs
     * before detach, so the call is valid there.
     */
    protected void hindSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                                                                     Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() || getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content)
                                                     .getWindowToken(), 0);
        }
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void onDestroy() {
        super.onDestroy();
        // Clears the static field only when it holds this fragment, so destroying one fragment
        // never drops another fragment's listener.
        if (mKeyLister == this) {
            mKeyLister = null;
        }
    }

    /**
     * Cleanup happens at view teardown, while the host activity is still reachable, which both
     * helpers need.
     */
    public void onDestroyView() {
        super.onDestroyView();
        hindSoftKeyboard();
        hindProgressDialog();
    }

    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (SharedPreferUtility.enableFlurry(getActivity())) {
            if (android.os.Build.VERSION.SDK_INT < 14) {
                FlurryAgent.onStartSession(getActivity());
            }

            if (mPageName == null) {
                mPageName = PAGE_PRE + this.getClass().getSimpleName();
            }
            FlurryAgent.logEvent(mPageName, true);
            LogHelper.d("flurry", mPageName + "-------start", null);

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (SharedPreferUtility.enableFlurry(getActivity())) {
            if (android.os.Build.VERSION.SDK_INT < 14) {
                FlurryAgent.onEndSession(getActivity());
            }
            FlurryAgent.endTimedEvent(mPageName);
            LogHelper.d("flurry", mPageName + "-------stop", null);
        }
    }

    /**
     * A null handler is ignored. obtainMessage takes a pooled Message already targeted at this
     * handler, and sendMessage queues it there.
     */
    protected void sendMessage(Handler handler, int what, int arg1, int arg2) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            handler.sendMessage(msg);
        }
    }

    /**
     * Same as above, but the Bundle travels as the message data and arg1 and arg2 are not set.
     */
    protected void sendMessage(Handler handler, int what, Bundle bundle) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * Replaces whatever listener any fragment set before, since the field is shared; passing null
     * turns back-key routing off.
     */
    public void setOnBackKeyLister(onKeyDownLister l) {
        mKeyLister = l;
    }

    /**
     * true lets the sensor rotate the host activity freely and false locks it to portrait; either
     * way the setting applies to the whole activity.
     */
    protected void setRequestedOrientation(boolean isLandscape) {
        if (isLandscape) {
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void showInputMethod() {
        InputMethodManager im = (InputMethodManager) getActivity().getApplicationContext()
                                                                                          .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!im.isActive() || getActivity().getCurrentFocus() != null)
            im.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_FORCED);
    }

    protected void showProgressDialog(int message, boolean cancel) {
        showProgressDialog(getString(message), cancel);
    }

    /**
     * If no dialog exists one is built on the host activity; a hidden one is updated and re-shown;
     * a dialog already showing keeps its old message and this call returns early.
     */
    protected void showProgressDialog(String message, boolean cancel) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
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
        showToast(getActivity().getString(msgId));
    }

    /**
     * Runs on the UI thread, so it may be called from worker threads; reusing one Toast makes a
     * new message replace the text of the toast already on screen.
     */
    protected void showToast(final String message) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(message);
                }
                mToast.show();
            }
        });
    }
}
