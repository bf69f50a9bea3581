/*
 * Static getters and setters over one SharedPreferences file named tyisa, holding login, launch,
 * alert, storage, account, channel and message state. Each setter goes through a private helper
 * that commits synchronously. Each getter returns a fixed default when the key is absent: false,
 * an empty string, 0, or BEEP_WARN for the alert type.
 */
package com.torbebex.tyisa.uitl;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbebex.tyisa.LApplication;
import com.videogo.util.LogUtil;

public class SharedPreferencesUtil {

	private static final String IS_LOGINED_TAG = "IS_LOGINED";

	private static final String IS_LAUCHED_TAG = "IS_LAUCHED";

	private static final String UER_ID_TAG = "UER_ID";

	public static final String UER_NAME_TAG = "UER_NAME";

	private static final String UER_PASSWORD_TAG = "UER_PASSWORD";

	public static final String WARN_STATE_TAG = "warn_state";

	public static final String STORE_STATE_TAG = "store_state";

	public static final String WARN_TYPE_TAG = "warn_type";

	private static final String CHANNEL_ID_TAG = "CHANNEL_ID";
	/**
	 * use for local picture path of reslut .
	 */
	
	public static final String PIC_PATH_TAG = "pic_path:";
	

	/**
	 * Key holding all picture entries in one string; HuaLvResourceUtil splits it on PIC_PATH_TAG,
	 * so each appended entry must carry that tag to be told apart.
	 */
	private static final String PIC_PATHS_TAG = "pic_paths";
	
	private static final String YS_SERVICE_TAG = "IS_YS_SERVICE_OPEN";

	private static final String LAST_UPDATE_HINT_TIME = "LAST_UPDATE_HINT_TIME" ;
	
	
	/**
	 * Alert type codes stored under warn_type; getWarnType falls back to BEEP_WARN (0) when none
	 * is saved.
	 */
	public final static int BEEP_WARN = 0 ;
	
	public final static int VIBRATION_WARN = 1 ;
	
	public final static int MIX_WARN = 2 ;
	
	public final static int NONE_WARN = 3 ;

	/**
	 * Set in the static initializer, so LApplication.getAppContext() must already return a context
	 * the first time anything in this class is used, or class initialization fails.
	 */
	private static final SharedPreferences mSharedPreferences = LApplication
			.getAppContext().getSharedPreferences("tyisa",
					Context.MODE_MULTI_PROCESS);
	
	public static void appendMessage(String message){
		// Appends with no separator. getMessage gives "" when nothing is stored, so the first
		// append stores the message alone; clearMessage resets it.
		setString("MESSAGE", getMessage()+message);
	}
	
	public static void setLastUpdateHintTime(long time){
		LogUtil.debugLog("setLastUpdateHintTime", "SharedPreferences"+time) ;
		setLong(LAST_UPDATE_HINT_TIME, time) ;
		// Reads the value back only so that it gets logged; the returned time is discarded.
		getLastUpdateHintTime() ;
	}
	
	public static long getLastUpdateHintTime(){
		LogUtil.debugLog("getLastUpdateHintTime", "SharedPreferences"+ mSharedPreferences.getLong(LAST_UPDATE_HINT_TIME, 0)) ;		
		return mSharedPreferences.getLong(LAST_UPDATE_HINT_TIME, 0) ;
	}
	
	public static void appendPicturePaths(String picPath){
		// If each entry is prefixed with the tag, for example "pic_path:A" and then "pic_path:B",
		// the stored value splits into "", "A" and "B".
		setString(PIC_PATHS_TAG, getPicturePaths()+picPath);
	}
	
	public static String getPicturePaths(){
		return mSharedPreferences.getString(PIC_PATHS_TAG, "");
	}
	
	public static void clearPicturePaths(){
		// Empties only the stored list; the picture files themselves are left untouched.
		setString(PIC_PATHS_TAG, "");
	}
	
	

	public static void clearMessage() {
		setString("MESSAGE", "");
	}

	public static String getMessage() {
		return mSharedPreferences.getString("MESSAGE", "");
	}

	public static boolean getYSServiceOpenState() {
		return mSharedPreferences.getBoolean(YS_SERVICE_TAG, false);
	}

	public static void setYSServiceOpenState(boolean ysServiceState) {
		SharedPreferencesUtil.setBoolean(YS_SERVICE_TAG, ysServiceState);
	}

	public static int getWarnType() {
		return mSharedPreferences.getInt(SharedPreferencesUtil.WARN_TYPE_TAG,
				BEEP_WARN);
	}

	public static void setWarnType(int warnType) {
		SharedPreferencesUtil.setInt(SharedPreferencesUtil.WARN_TYPE_TAG,
				warnType);
	}

	/**
	 * Returns 0 when never set. Values are stored as longs, so ClearCacheActivity's int
	 * LOCAL_STORE (1) is widened to 1L.
	 */
	public static long getStoreState() {
		return mSharedPreferences.getLong(SharedPreferencesUtil.STORE_STATE_TAG,
				0);
	}

	public static void setStoreState(long storeState) {
		SharedPreferencesUtil.setLong(SharedPreferencesUtil.STORE_STATE_TAG,
				storeState);
	}

	public static boolean isWarnOpen() {
		return mSharedPreferences
				.getBoolean(SharedPreferencesUtil.WARN_STATE_TAG, false);
	}

	/**
	 * Takes a boxed Boolean that setBoolean unboxes for putBoolean, so passing null throws
	 * NullPointerException; setLogined and setLauched behave the same way.
	 */
	public static void setWarnState(Boolean warnState) {
		setBoolean(SharedPreferencesUtil.WARN_STATE_TAG, warnState);
	}

	public static String getUserId() {
		return mSharedPreferences.getString(SharedPreferencesUtil.UER_ID_TAG,
				"");

	}

	public static void setUserId(String userId) {
		setString(SharedPreferencesUtil.UER_ID_TAG, userId);
	}

	public static String getUserName() {
		return mSharedPreferences.getString(SharedPreferencesUtil.UER_NAME_TAG,
				"");
	}

	public static void setUserName(String userName) {
		setString(SharedPreferencesUtil.UER_NAME_TAG, userName);
	}

	public static String getUserPassword() {
		return mSharedPreferences.getString(
				SharedPreferencesUtil.UER_PASSWORD_TAG, "");
	}

	public static void setUserPasssword(String userPassword) {
		setString(SharedPreferencesUtil.UER_PASSWORD_TAG, userPassword);

	}

	/**
	 * 获取是否已经登录的标识，true 为已经登录，否则没有。
	 */
	public static boolean isLogined() {
		return mSharedPreferences.getBoolean(
				SharedPreferencesUtil.IS_LOGINED_TAG, false);
	}

	/**
	 * 获取是否已启动的标识
	 * 
	 * @return boolean
	 */
	public static boolean isLauched() {

		return mSharedPreferences.getBoolean(
				SharedPreferencesUtil.IS_LAUCHED_TAG, false);
	}

	/**
	 * 设置是否已经登录的标识
	 */
	public static void setLogined(Boolean isLogined) {
		SharedPreferencesUtil.setBoolean(SharedPreferencesUtil.IS_LOGINED_TAG,
				isLogined);
	}

	public static void setLauched(Boolean isLauched) {
		SharedPreferencesUtil.setBoolean(SharedPreferencesUtil.IS_LAUCHED_TAG,
				isLauched);

	}

	public static void setChannelId(String channelId) {
		LogUtil.debugLog("setChannelId", channelId+"");
		SharedPreferencesUtil.setString(SharedPreferencesUtil.CHANNEL_ID_TAG,
				channelId);
	}

	/**
	 * Reads the key twice, once to log it and once to return it; both reads give "" when unset.
	 */
	public static String getChannelId() {
		LogUtil.debugLog("getChannelId",mSharedPreferences.getString(SharedPreferencesUtil.CHANNEL_ID_TAG, ""));
		return mSharedPreferences.getString(SharedPreferencesUtil.CHANNEL_ID_TAG,
				"");

	}

	/**
	 * commit writes synchronously and returns whether it succeeded; that result is ignored here
	 * and in setString and setInt.
	 */
	private static void setBoolean(String TAG, Boolean tagValue) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(TAG, tagValue);
		editor.commit();
	}

	private static void setString(String TAG, String tagValue) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(TAG, tagValue);
		editor.commit();

	}

	/**
	 * Logs the commit result, unlike the other helpers. tagValue is unboxed, so passing null
	 * throws NullPointerException.
	 */
	private static void setLong(String TAG, Long tagValue) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(TAG, tagValue);
		LogUtil.debugLog("getChannelId", mSharedPreferences.getString(SharedPreferencesUtil.CHANNEL_ID_TAG, ""));
		Boolean success = editor.commit();
		LogUtil.debugLog("setLong","SharedPreferences"+ success) ;

	}

	private static void setInt(String TAG, int tagValue) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(TAG, tagValue);
		editor.commit();

	}

}
