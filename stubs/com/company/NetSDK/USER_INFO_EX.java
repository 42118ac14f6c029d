// Stand-in for the device SDK's user entry (name and password).
package com.company.NetSDK;

public class USER_INFO_EX {
	public char[] name;
	public char[] passWord;
}
