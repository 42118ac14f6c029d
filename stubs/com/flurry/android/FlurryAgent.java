// Stand-in for the Flurry analytics SDK: the four calls the app makes, sending nothing anywhere.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	public static void onStartSession(Context context) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String eventId, boolean timed) {
	}

	public static void endTimedEvent(String eventId) {
	}
}
