/*
 * Lists the recordings a camera stored for one whole day and plays the one the user taps. onCreate
 * builds the day's time range from the queryDate extra, searches the device synchronously and
 * fills mFiles. It then builds display rows in the same order. Because of that order, onItemClick
 * can use the list position as an index into mFiles. onPause stops playback, and onDestroy
 * releases the player created in onCreate.
 */
package com.torbebex.tyisa.videogo.remoteplayback.list;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.LApplication;
import com.torbebex.tyisa.R;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZPlayer;
import com.videogo.remoteplayback.RemoteFileInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 摄像头在查询日期的录像列表，点击一段录像回放
 */
public class PlayBackListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = "PlayBackListActivity";
	private static final String BEGIN_TAG = "begin";
	private static final String END_TAG = "end";

	private EZPlayer mPlayer;
	/**
	 * Starts empty, so a failed search leaves an empty list behind the empty view rather than
	 * null.
	 */
	private List<RemoteFileInfo> mFiles = new ArrayList<RemoteFileInfo>();
	private TextView mPlayingText;
	/**
	 * Shows start and stop times as 24-hour clock times without the date, for example 08:00:00.
	 */
	private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ez_playback_list_page);
		setTitle(R.string.IDS_play_back_video);

		String deviceSerial = getIntent().getStringExtra("deviceSerial");
		// Channel 1 is used when the caller passes none.
		int channelNo = getIntent().getIntExtra("channelNo", 1);
		// The caller must put a Calendar under queryDate, because it is cloned below without a
		// check.
		Calendar queryDate = (Calendar) getIntent().getSerializableExtra("queryDate");

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.remote_playback_wnd_sv);
		mPlayer = LApplication.getmEZOpenSDK().createPlayer(deviceSerial, channelNo);
		mPlayer.setSurfaceHold(surfaceView.getHolder());
		mPlayingText = (TextView) findViewById(R.id.time_text);

		// 查询日期当天 00:00:00 到 23:59:59 的录像
		Calendar start = (Calendar) queryDate.clone();
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		// end = start plus one day minus 1 ms, so the range is 00:00:00.000 to 23:59:59.999 of the
		// query day. Adding to DAY_OF_MONTH rolls over month and year ends by itself.
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.DAY_OF_MONTH, 1);
		end.add(Calendar.MILLISECOND, -1);
		try {
			// This runs on the UI thread and blocks until the device answers.
			mFiles = LApplication.getmEZOpenSDK().searchRecordFileFromDevice(deviceSerial, channelNo, start, end);
		} catch (BaseException e) {
			// On failure mFiles keeps its empty list and the user sees the SDK error code in the
			// toast.
			debugLog(TAG, "searchRecordFile fail :" + e.getErrorCode());
			showToast(R.string.remoteplayback_searchfile_fail_for_device, e.getErrorCode());
		}

		// One row per file, in mFiles order. BEGIN_TAG and END_TAG map onto text1 and text2 of the
		// two-line list item.
		List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (RemoteFileInfo file : mFiles) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put(BEGIN_TAG, mTimeFormat.format(file.getStartTime().getTime()));
			row.put(END_TAG, mTimeFormat.format(file.getStopTime().getTime()));
			rows.add(row);
		}
		ListView listView = (ListView) findViewById(R.id.listView);
		// 当天没有录像时显示提示
		listView.setEmptyView(findViewById(R.id.noText));
		listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { BEGIN_TAG, END_TAG }, new int[] { android.R.id.text1, android.R.id.text2 }));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows and mFiles are built in the same order, so the clicked position is the file's
		// index.
		RemoteFileInfo file = mFiles.get(position);
		// startPlayback returns false when playback could not start. On success the label shows
		// the range, for example "08:00:00 - 08:30:00".
		if (mPlayer.startPlayback(file)) {
			mPlayingText.setText(mTimeFormat.format(file.getStartTime().getTime()) + " - "
					+ mTimeFormat.format(file.getStopTime().getTime()));
		} else {
			mPlayingText.setText("");
			showToast(R.string.realplay_play_fail);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops whenever the screen leaves the foreground, and the label is cleared to
		// match.
		mPlayer.stopPlayback();
		mPlayingText.setText("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is released only here. After this it must not be used again.
		mPlayer.release();
	}
}
