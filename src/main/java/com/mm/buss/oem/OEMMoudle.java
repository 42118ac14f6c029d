/*
 * Reads the OEM identifier, its check flag and the default channel name from string resources
 * through the application instance.
 */
package com.mm.buss.oem;

import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.logic.R;

public class OEMMoudle {

	private static OEMMoudle mModule;

	/**
	 * The singleton holds no state, so each getter reads its resource afresh on every call.
	 */
	public static synchronized OEMMoudle instance() {
		if (mModule == null) {
			mModule = new OEMMoudle();
		}
		return mModule;
	}

	public String getIdentifier() {
		return MyApplication.getInstance().getString(R.string.oem_identifier);
	}

	// "true" when devices must carry the identifier in their software version
	public String getIsIdentifier() {
		return MyApplication.getInstance().getString(R.string.oem_is_identifier);
	}

	public String getDefaultChnName() {
		return MyApplication.getInstance().getString(R.string.oem_default_chn_name);
	}
}
