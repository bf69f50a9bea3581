/*
 * Shared constants: the status code that marks a successful network call, the verification-code
 * length, string key tags for channel, user, session, name, password, type, validate code and
 * reset flags, and the user-type value used for Android.
 */
package com.torbebex.tyisa.constant;

public class HuaLvCommonConstant {
	//网络访问成功的标记
	public static final int SUCCESS = 200;
	public static final int VERIFY_CODE_LENGTH = 4;
	public static final String CHANNELIDTAG = "channalID";
	public static final String USERIDTAG = "userID";
	public static final String  SESSIONIDTAG = "sessionID";
	public static final String  USERNAMETAG = "userName";
	public static final String  USERPSWTAG = "userPsw";
	public static final String  USERTYPE = "userType";
	public static final String  ANDROIDUSERTYPE = "2";

	public static final String VALIDATECODETAG = "validateCode";
	public static final String ISRESETPSWTAG = "isResetPsw";

	public static final int BAIDUPUSHSUCCESS = 0;
	
}
