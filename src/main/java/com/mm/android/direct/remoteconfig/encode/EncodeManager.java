/*
 * Reads and writes a device channel's encode config on background tasks and reports every result
 * to the one callback set with setCallback. A successful getEncodeConfig stores the config and
 * video standard. The update methods then edit that stored config in place, and the resolution and
 * frame-rate updates write it back and read it again. setEncodeConfig writes a given config
 * without reading. The update methods need a successful read first.
 */
package com.mm.android.direct.remoteconfig.encode;

import com.company.NetSDK.CFG_ENCODE_CAPS;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEO_FORMAT;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.buss.encode.ResolutionTransform;
import com.mm.db.Device;
import com.mm.params.EncodeCapOption;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

import java.util.ArrayList;
import java.util.Arrays;

public class EncodeManager {
	private static final int WAIT_TIME = 5000;
	private static EncodeManager mInstance;
	private EncodeCallback mCallback;
	// The config last handed to the callback; the view keeps this same instance and confirms it.
	private CFG_ENCODE_INFO mEncodeInfo;
	/**
	 * Video standard from the last successful read; updateResolution passes it on, so 1 picks NTSC
	 * sizes and anything else picks PAL.
	 */
	private int mVideoStandard;

	public static EncodeManager instance() {
		if (mInstance == null) {
			mInstance = new EncodeManager();
		}
		return mInstance;
	}

	public void setCallback(EncodeCallback callback) {
		mCallback = callback;
	}

	public void getEncodeConfig(Device device, int channel) {
		new EncodeTask(device, channel, null, true).execute();
	}

	public void updateResolution(Device device, int channel, boolean isMain, String resolution) {
		// For example "720P" gives {1280, 720} under either standard, while "D1" gives {704, 576}
		// under PAL and {704, 480} under NTSC.
		int[] size = ResolutionTransform.GetWidthHeight(resolution, mVideoStandard);
		CFG_VIDEO_FORMAT format = getFormat(isMain);
		format.nWidth = size[0];
		format.nHeight = size[1];
		// Writes the stored config and then reads it back, so the callback gets onGetEncodeConfig,
		// and on success the stored config is replaced by the fresh read.
		new EncodeTask(device, channel, mEncodeInfo, true).execute();
	}

	public void updateFrameRate(Device device, int channel, boolean isMain, int fps) {
		getFormat(isMain).nFrameRate = fps;
		new EncodeTask(device, channel, mEncodeInfo, true).execute();
	}

	public void updateBitRate(boolean isMain, int bitRate) {
		// Only edits the stored config; nothing reaches the device until a later write sends this
		// same instance.
		getFormat(isMain).nBitRate = bitRate;
	}

	public void setEncodeConfig(Device device, int channel, CFG_ENCODE_INFO encodeInfo) {
		new EncodeTask(device, channel, encodeInfo, false).execute();
	}

	private CFG_VIDEO_FORMAT getFormat(boolean isMain) {
		// Edits the first entry of the chosen stream; before any successful read mEncodeInfo is
		// null and this throws NullPointerException.
		return (isMain ? mEncodeInfo.stuMainStream : mEncodeInfo.stuExtraStream)[0].stuVideoFormat;
	}

	// Writes toSet when given, then reads config, caps and standard when read is true.
	private class EncodeTask extends BaseTask {
		private int mChannel;
		private CFG_ENCODE_INFO mToSet;
		private boolean mRead;
		private CFG_ENCODE_INFO mInfo;
		private EncodeCapabilities mCaps;
		private VideoStandar mStandar;

		EncodeTask(Device device, int channel, CFG_ENCODE_INFO toSet, boolean read) {
			mLoginDevice = device;
			mChannel = channel;
			mToSet = toSet;
			mRead = read;
		}

		@Override
		protected Integer doTask(LoginHandle handle, String... params) {
			if (mToSet != null && !INetSDK.SetEncodeConfig(handle.handle, mChannel, mToSet, WAIT_TIME)) {
				return INetSDK.GetLastError();
			}
			if (!mRead) {
				return 0;
			}
			// New objects on each read, so the stored config changes only in onPostExecute and a
			// failed read leaves it as it was.
			CFG_ENCODE_INFO info = new CFG_ENCODE_INFO();
			CFG_ENCODE_CAPS caps = new CFG_ENCODE_CAPS();
			if (!INetSDK.GetEncodeConfig(handle.handle, mChannel, info, WAIT_TIME)
					|| !INetSDK.GetEncodeCaps(handle.handle, mChannel, caps, WAIT_TIME)) {
				return INetSDK.GetLastError();
			}
			EncodeCapOption option = new EncodeCapOption();
			option.VideoResolutionTypes = Arrays.asList(caps.resolutions);
			option.FPSMax = caps.fpsMax;
			option.BitRateMin = caps.bitRateMin;
			option.BitRateMax = caps.bitRateMax;
			mCaps = new EncodeCapabilities();
			mCaps.mainFormat = new EncodeCapOption[] { option };
			// Both streams share one option array built from the single caps result, so the same
			// limits apply to main and extra stream.
			mCaps.extraFormat = mCaps.mainFormat;
			mStandar = new VideoStandar();
			mStandar.videoStandar = INetSDK.QueryVideoStandard(handle.handle);
			mInfo = info;
			return 0;
		}

		@Override
		protected void onPostExecute(Integer errorCode) {
			if (!mRead) {
				mCallback.onSetEncodeConfig(errorCode);
				return;
			}
			// On any failure, whether login, write or read, mInfo, mCaps and mStandar stay null
			// and are handed to the callback as null.
			if (errorCode == 0) {
				mEncodeInfo = mInfo;
				mVideoStandard = mStandar.videoStandar;
			}
			mCallback.onGetEncodeConfig(errorCode, mInfo, mCaps, mStandar);
		}
	}

	public interface EncodeCallback {
		void onGetEncodeConfig(int errorNo, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCap, VideoStandar standar);

		void onGetEncodeConfigEX(int errorNo, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCap, VideoStandar standar,
				ArrayList<String> audioType);

		void onSetEncodeConfig(int errorNo);

		void onSetEncodeConfigEX(int errorNo);
	}
}
