/*
 * Turns a login or device SDK error code into a localised message, and gives a generic message
 * that carries the raw number for any code it does not list.
 */
package com.mm.android.direct.utility;

import android.content.Context;

import com.company.NetSDK.INetSDK;
import com.mm.logic.R;

/**
 * A message for each error code that the device SDK and the login layer give.
 */
public class ErrorHelper {

	public static String getError(int errorCode, Context context) {
		int resId;
		switch (errorCode) {
		case INetSDK.NET_NETWORK_ERROR:
			resId = R.string.error_network;
			break;
		case INetSDK.NET_LOGIN_ERROR_PASSWORD:
			resId = R.string.error_password;
			break;
		case INetSDK.NET_LOGIN_ERROR_USER:
			resId = R.string.error_user;
			break;
		case INetSDK.NET_ERROR_BUSY:
			resId = R.string.error_busy;
			break;
		case INetSDK.NET_ERROR_REFUSED:
			resId = R.string.error_refused;
			break;
		case INetSDK.NET_ILLEGAL_PARAM:
			resId = R.string.error_param;
			break;
		case INetSDK.NET_INVALID_HANDLE:
			resId = R.string.error_handle;
			break;
		case INetSDK.NET_UNSUPPORTED:
		// This code gets the same unsupported text as NET_UNSUPPORTED.
		case -2147483569:
			resId = R.string.error_unsupported;
			break;
		default:
			// The unknown-error string takes the code as its format argument, so the user sees the
			// number.
			return context.getString(R.string.error_unknown, errorCode);
		}
		return context.getString(resId);
	}
}
