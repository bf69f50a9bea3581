package com.torbebex.tyisa.cloudpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.torbebex.tyisa.LApplication;
import com.torbebex.tyisa.main.SplahActivity;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;
import com.videogo.util.LogUtil;

import java.util.List;

/**
 * Push消息处理receiver. onBind用来处理startWork返回值；
 * onMessage用来接收透传消息； onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调； onUnbind是stopWork接口的返回值回调
 */
public class HuaLvPushMessageReceiver extends PushMessageReceiver {
	/** TAG to Log */
	public static final String TAG = "HuaLvPushMessageReceiver";

	/**
	 * 调用PushManager.startWork后，sdk将对push
	 * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。
	 * 绑定成功时把channel id广播出去。
	 *
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		// Logs the stored channel id. The broadcast below sends the channelId passed to this
		// callback, and this method never writes it to storage.
		LogUtil.debugLog(TAG, SharedPreferencesUtil.getChannelId());
		if (errorCode == 0) {
			LogUtil.debugLog(TAG, SharedPreferencesUtil.getChannelId());
			// Only errorCode 0 sends a broadcast. Every other code is just logged, so listeners
			// for this action hear nothing about failed binds.
			Intent intent = new Intent("com.hualv.channeldID");
			intent.putExtra("channelId", channelId);
			LApplication.getAppContext().sendBroadcast(intent);
		} else if (errorCode == 10001) {
			LogUtil.debugLog(TAG, "当前网络不可用，请检查网络");
		} else if (errorCode == 10002) {
			LogUtil.debugLog(TAG, "服务不可用，连接server失败");
		} else if (errorCode == 10003) {
			// 10002 and 10003 log the same text.
			LogUtil.debugLog(TAG, "服务不可用，连接server失败");
		} else if (errorCode == 10101) {
			LogUtil.debugLog(TAG, "应用集成方式错误，请检查各项声明和权限");
		} else if (errorCode == 20001) {
			LogUtil.debugLog(TAG, "未知错误");
		} else if (errorCode == 30601) {
			LogUtil.debugLog(TAG, "非法函数请求，请检查您的请求内容");
		} else if (errorCode == 30602) {
			LogUtil.debugLog(TAG, "请求参数错误，请检查您的参数");
		} else if (errorCode == 30603) {
			LogUtil.debugLog(TAG, "非法构造请求，服务端验证失败");
		} else if (errorCode == 30605) {
			LogUtil.debugLog(TAG, "请求的数据在服务端不存在");
		} else if (errorCode == 30608) {
			LogUtil.debugLog(TAG, "绑定关系不存在或未找到");
		} else if (errorCode == 30609) {
			LogUtil.debugLog(TAG, "个百度账户绑定设备超出个数限制(多台设备登录同一个百度账户)");
		} else if (errorCode == 30612) {
			LogUtil.debugLog(TAG, "百度账户绑定应用时被禁止，需要白名单授权");
		} else {
			// Any code not listed above ends up here and logs the same text as 20001.
			LogUtil.debugLog(TAG, "未知错误");
		}
	}

	/**
	 * 接收透传消息的函数。
	 *
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onMessage(Context context, String message, String customContentString) {
		// Pass-through messages are only logged; nothing else acts on them.
		String messageString = "透传消息 message=\"" + message + "\" customContentString=" + customContentString;
		Log.d(TAG, messageString);

	}

	/**
	 * 接收通知点击的函数。
	 *
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\"" + description + "\" customContent="
				+ customContentString;
		Log.d(TAG, notifyString);
			// The new-message flag is set before the activity starts. FLAG_ACTIVITY_NEW_TASK is
			// needed because a receiver's context is not an Activity, and starting an activity
			// from it without this flag throws.
			LApplication.setHasNewMessage(true);
			Intent intent = new Intent();
			intent.setClass(context, SplahActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
	}

	/**
	 * 通知到达时，若有自定义内容则广播出去并显示通知描述。
	 */
	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContentString) {
		// If the custom content is null or empty, there is neither a broadcast nor a toast, even
		// when a title and description were sent.
		if (!TextUtils.isEmpty(customContentString)) {
			Intent intent = new Intent("com.hualv.message");
			intent.putExtra("message", customContentString);
			LApplication.getAppContext().sendBroadcast(intent);
			Toast.makeText(context, description, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * setTags() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId) {
	}

	/**
	 * delTags() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId) {
	}

	/**
	 * listTags() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		// Unbind results are only logged, whatever the errorCode.
		String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
		Log.d(TAG, responseString);
	}
}
