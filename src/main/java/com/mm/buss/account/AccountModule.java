/*
 * Holds the callback that reports a password change's result code.
 */
package com.mm.buss.account;

public class AccountModule {

	public interface AccountCallBack {
		void onModifyPW(int errorCode);
	}
}
