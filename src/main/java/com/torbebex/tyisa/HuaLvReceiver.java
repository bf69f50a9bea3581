/*
 * Handles two broadcasts. A channel-ID broadcast saves the pushed ID in preferences. A message
 * broadcast parses a JSON event, saves it to the stored message log and pings the app handler. For
 * warning events it also sounds a siren, vibrates, does both or does neither, according to the
 * saved warning preference.
 */
package com.torbebex.tyisa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torbebex.tyisa.model.EventModel;
import com.torbebex.tyisa.uitl.HuaLvUtils;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;
import com.torbebex.tyisa.uitl.VibratorUtil;
import com.torbebex.tyisa.videogo.ui.util.AudioPlayUtil;
import com.videogo.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaLvReceiver extends BroadcastReceiver {

	public static final String MESSAGE_ACTION = "com.hualv.message";
	public static final String MESSAGE_TAG = "message";

	public static final String CHANNELID_ACTION = "com.hualv.channeldID";
	public static final String CHANNELID_TAG = "channelId";
	
	/**
	 * Holds the audio player. It is set on each message broadcast and fetched again in the alarm
	 * branches if it is still null.
	 */
	private AudioPlayUtil mAudioPlayUtil  = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		String channelId;
		Bundle bundle;
		
		Log.e("HuaLvReceiver", "String channelId" + intent.getAction());

		// Only the two known actions do anything. Any other action is just logged and ignored.
		if (CHANNELID_ACTION.equals(intent.getAction())) {
			if ((bundle = intent.getExtras()) == null) {
				return;
			}
			
			channelId = bundle.getString(CHANNELID_TAG);
			LogUtil.debugLog("HuaLvReceiver", channelId);
			SharedPreferencesUtil.setChannelId(channelId);

		} else if (MESSAGE_ACTION.equals(intent.getAction())) {
			
			// The player is fetched before the extras check, so it is set even when the broadcast
			// carries no bundle.
			mAudioPlayUtil = AudioPlayUtil.getInstance(LApplication.getInstance());

			if ((bundle = intent.getExtras()) == null) {
				return;
			}
			
			String messageJson = bundle.getString(MESSAGE_TAG);
			LogUtil.debugLog("HuaLvReceiver", messageJson);

			// If a required key is missing or the JSON is malformed, the getString calls throw.
			// The catch discards the event silently, so nothing is stored and no alarm plays.
			try {
				JSONObject customJson = new JSONObject(messageJson);
				String messageType = customJson.getString("eventType");
				String deviceID = customJson.getString("deviceID");
				String deviceType = customJson.getString("deviceType");
	
				EventModel mEventModel = new EventModel(HuaLvUtils.getCurrentTime(), deviceID, deviceType, messageType);
				// Each event is saved with an "EventModel" prefix in front of its toString output.
				SharedPreferencesUtil.appendMessage("EventModel" + mEventModel.toString());

				LogUtil.debugLog("HuaLvReceiver", SharedPreferencesUtil.getMessage());
				
				// The handler is null when no screen has registered one. In that case the event is
				// only stored.
				if (LApplication.getAppHandler() != null) {
					LApplication.getAppHandler().sendEmptyMessage(BaseActivity.PUSH_MESSAGE);
				}
				
				// Only warning events trigger an alarm. For example, with the MIX_WARN preference
				// the phone vibrates for 5000 ms and plays the siren. With NONE_WARN, or any
				// unknown value, nothing happens.
				if (EventModel.EVENT_TYPE_WARN.equals(messageType)) {
					switch (SharedPreferencesUtil.getWarnType()) {
					case SharedPreferencesUtil.BEEP_WARN:
						if (null != mAudioPlayUtil){
							mAudioPlayUtil.playAudioFile(AudioPlayUtil.SIREN_SOUND);
						} else {
							mAudioPlayUtil = AudioPlayUtil.getInstance(LApplication.getInstance());
							if(null != mAudioPlayUtil){
								mAudioPlayUtil.playAudioFile(AudioPlayUtil.SIREN_SOUND);
							}
						} 
						break;
					case SharedPreferencesUtil.VIBRATION_WARN:
						VibratorUtil.vibrate(context, 5000);
						break;
					case SharedPreferencesUtil.MIX_WARN:
						VibratorUtil.vibrate(context, 5000);
						if (null != mAudioPlayUtil){
							mAudioPlayUtil.playAudioFile(AudioPlayUtil.SIREN_SOUND);
						} else {
							mAudioPlayUtil = AudioPlayUtil.getInstance(LApplication.getInstance());
							if(null != mAudioPlayUtil){
								mAudioPlayUtil.playAudioFile(AudioPlayUtil.SIREN_SOUND);
							}
						}
						break;
					case SharedPreferencesUtil.NONE_WARN:
						break;
					default:
						break;
					}
				}
				
			} catch (JSONException e) {
			}
		}
	}
}
