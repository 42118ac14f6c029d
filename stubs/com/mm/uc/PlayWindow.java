// Stand-in for the renderer SDK's play window: plays a device's live stream after a real login and draws a plain frame.
package com.mm.uc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.company.NetSDK.INetSDK;
import com.mm.Api.DirectBaseCamera;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One window, as door mode shows; the index arguments name it. Snapshots are PNG frames, a
 * recording gets one frame line every 40 ms.
 */
public class PlayWindow extends View {
	public static boolean isDoorMode;

	public interface WindowListener {
		void onClickWindow();

		void onMoveWindowBegin(int index);

		void onMovingWindow(int index, float x, float y);

		void onMoveWindowEnd(int index, float x, float y);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ScaleGestureDetector mScaleDetector;
	private final int mTouchSlop;
	private WindowListener mListener;
	private DirectBaseCamera mCamera;
	private long mRealHandle;
	private int mSession; // bumped by every play and stop, so a late login result is dropped
	private FileOutputStream mRecord;
	private float mScale = 1;
	private float mDownX, mDownY;
	private boolean mMoving, mMultiTouch;

	private final Runnable mRecordFrame = new Runnable() {
		public void run() {
			try {
				mRecord.write((frameText() + "\n").getBytes());
				mHandler.postDelayed(this, 40);
			} catch (IOException e) {
				// the file can take no more: the recording stops growing
			}
		}
	};

	public PlayWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						mScale = Math.max(1, Math.min(4, mScale * detector.getScaleFactor()));
						invalidate();
						return true;
					}
				});
	}

	public void setWindowListener(WindowListener listener) {
		mListener = listener;
	}

	public void addCamera(int index, DirectBaseCamera camera) {
		removeCamera(index);
		mCamera = camera;
	}

	public void removeCamera(int index) {
		stopAsync(index);
		mCamera = null;
	}

	public DirectBaseCamera getCamera(int index) {
		return mCamera;
	}

	public boolean isPlaying(int index) {
		return mRealHandle != 0;
	}

	public void playCurPageAsync() {
		if (mCamera != null) {
			playAsync(0);
		}
	}

	public void playAsync(int index) {
		stopAsync(index);
		final int session = mSession;
		final DirectBaseCamera camera = mCamera;
		new Thread(new Runnable() {
			public void run() {
				LoginHandle login = LoginManager.instance().login(camera.loginParam);
				final long real = login.handle == 0 ? 0
						: INetSDK.RealPlay(login.handle, camera.channel, camera.streamType);
				mHandler.post(new Runnable() {
					public void run() {
						if (session != mSession) {
							if (real != 0) {
								INetSDK.StopRealPlay(real);
							}
							return;
						}
						mRealHandle = real;
						invalidate();
					}
				});
			}
		}).start();
	}

	public void stopAsync(int index) {
		mSession++;
		stopRecord(index);
		if (mRealHandle != 0) {
			INetSDK.StopRealPlay(mRealHandle);
			mRealHandle = 0;
		}
		invalidate();
	}

	public float getScale(int index) {
		return mScale;
	}

	public void setIdentity(int index) {
		mScale = 1;
		invalidate();
	}

	public void stopToolbarBtnFlash(int index, int button, IWindowComponent.FlashMode mode) {
		// this window has no toolbar
	}

	public boolean snapshot(int index, String path) {
		if (mRealHandle == 0) {
			return false;
		}
		Bitmap frame = Bitmap.createBitmap(352, 288, Bitmap.Config.ARGB_8888);
		drawFrame(new Canvas(frame), 352, 288);
		try (FileOutputStream out = new FileOutputStream(path)) {
			return frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return false;
		}
	}

	public boolean startRecord(int index, String path) {
		if (mRealHandle == 0) {
			return false;
		}
		try {
			mRecord = new FileOutputStream(path);
		} catch (IOException e) {
			return false;
		}
		mRecordFrame.run();
		return true;
	}

	public void stopRecord(int index) {
		if (mRecord == null) {
			return;
		}
		mHandler.removeCallbacks(mRecordFrame);
		try {
			mRecord.close();
		} catch (IOException e) {
			// the bytes written so far stay
		}
		mRecord = null;
	}

	public boolean isRecording(int index) {
		return mRecord != null;
	}

	private String frameText() {
		return "device " + mCamera.loginParam.deviceID + " ch " + mCamera.channel + " stream "
				+ mCamera.streamType;
	}

	private void drawFrame(Canvas canvas, int width, int height) {
		canvas.drawColor(mCamera.streamType == 2 ? 0xff2e7d32 : 0xff1565c0);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(height / 12f);
		canvas.drawText(frameText(), width / 2f, height / 2f, mPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mRealHandle != 0) {
			canvas.scale(mScale, mScale, getWidth() / 2f, getHeight() / 2f);
			drawFrame(canvas, getWidth(), getHeight());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		float x = event.getRawX(), y = event.getRawY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mMoving = false;
			mMultiTouch = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mMultiTouch = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mMoving && !mMultiTouch && mCamera != null
					&& Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
				mMoving = true;
				mListener.onMoveWindowBegin(0);
			}
			if (mMoving) {
				mListener.onMovingWindow(0, x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mMoving) {
				mListener.onMoveWindowEnd(0, x, y);
			} else if (!mMultiTouch) {
				mListener.onClickWindow();
			}
			break;
		}
		return true;
	}
}
