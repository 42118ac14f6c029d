package com.mm.android.direct;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mm.logic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app as Android does (the launcher intent), follows each activity it starts, and saves a
 * screenshot of each screen under target/screens. A new user sees the guide; its skip leads to the home.
 * Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	/**
	 * Falls back to the working directory when the project.dir property is not set.
	 */
	private final File mDir = new File(System.getProperty("project.dir", "."), "target/screens");
	private int mCount;

	@Test
	public void start() throws Exception {
		mDir.mkdirs();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = follow(launch);
		// This needs a fresh install, so that the followed chain ends on the guide and guide_skip
		// exists.
		activity.findViewById(R.id.guide_skip).performClick();
		follow(shadowOf(activity).getNextStartedActivity());
	}

	/** Starts the intent and each activity that it starts in turn; returns the last one, which stays. */
	private Activity follow(Intent intent) throws Exception {
		Activity activity = null;
		while (intent != null) {
			ClassLoader loader = getClass().getClassLoader();
			// The intent must name its component, since the class is loaded from it.
			Class<? extends Activity> cls = loader.loadClass(intent.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, intent).setup().get();
			// Posted work runs first, so the screenshot shows the drawn screen and any start it
			// makes is recorded.
			ShadowLooper.idleMainLooper();
			// An activity that finishes at once only forwards, so it gets no screenshot.
			if (!activity.isFinishing()) {
				save(activity);
			}
			intent = shadowOf(activity).getNextStartedActivity();
		}
		return activity;
	}

	private void save(Activity activity) throws Exception {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The counter prefixes each file name, so the files sort in the order the screens
		// appeared.
		File file = new File(mDir, (++mCount) + "-" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + file);
	}
}
