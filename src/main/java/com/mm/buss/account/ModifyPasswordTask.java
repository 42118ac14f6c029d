/*
 * Changes the password of a device's login account as a background task. doTask sends the stored
 * user name with the old password as the original record, and the new password as the replacement
 * record, through INetSDK. onPostExecute then passes the resulting code to the callback.
 */
package com.mm.buss.account;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.USER_INFO_EX;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;
import com.mm.logic.utility.StringUtility;

public class ModifyPasswordTask extends BaseTask{
	private String					mOldPassword;
	private String					mNewPassword;
	private AccountModule.AccountCallBack			mCallBack;
	
	
	
	public ModifyPasswordTask(Device device, String oldPassword, String newPassword, AccountModule.AccountCallBack callBack) {
		mLoginDevice 		= device;
		mOldPassword 		= oldPassword;
		mNewPassword		= newPassword;
		mCallBack			= callBack;
	}
	
	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		
		USER_INFO_EX original 		= new USER_INFO_EX();

		USER_INFO_EX curUser	 	= new USER_INFO_EX();

 		char[] oldPassword = StringUtility.StringToCharArray(mOldPassword, "UTF-8");
 		char[] newPassword = StringUtility.StringToCharArray(mNewPassword, "UTF-8");
 		
 		original.name		= StringUtility.StringToCharArray(mLoginDevice.getUserName(), "UTF-8");
 		original.passWord  	= oldPassword;
 		curUser.passWord	= newPassword;
 		
 		
		if(!INetSDK.OperateUserInfoEx(handle.handle, 6, curUser, original, 5000)) {
			return INetSDK.GetLastError();
		}
		
		return 0;
	}

	@Override
	protected void onPostExecute(Integer errorCode) {
		
		if (mCallBack != null) {
			mCallBack.onModifyPW(errorCode);
		}
	}
	
	public interface ModifyPWListener {
		void onModifyPW(int errorCode);
	}
	
}
