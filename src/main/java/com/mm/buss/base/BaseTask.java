package com.mm.buss.base;

import android.os.AsyncTask;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;

// Logs mLoginDevice in on the worker thread, then runs doTask; a failed login ends with its error code.
public abstract class BaseTask extends AsyncTask<String, Integer, Integer> {

	/**
	 * Subclasses must set this before execute.
	 */
	protected Device mLoginDevice;

	@Override
	protected Integer doInBackground(String... params) {
		LoginHandle handle = LoginModule.instance().getLoginHandle(mLoginDevice);
		// A zero handle means login failed; doTask then never runs.
		if (handle.handle == 0) {
			return handle.errorCode;
		}
		return doTask(handle, params);
	}

	protected abstract Integer doTask(LoginHandle handle, String... params);
}
