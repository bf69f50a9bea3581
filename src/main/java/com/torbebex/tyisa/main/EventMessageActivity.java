/*
 * Shows the stored event messages in a list, newest first, and lets the user clear them.
 * updateAdaptor splits the stored message text on "EventModel", builds an EventModel from each
 * piece and turns its time, device type, event type and device name into a map row for the list.
 * The right title button is hidden when the list is empty and otherwise offers to clear, which
 * asks for confirmation, wipes the stored messages and rebuilds the list.
 */
package com.torbebex.tyisa.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.LApplication;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.components.EventListAdaptor;
import com.torbebex.tyisa.components.HuaLvAlertDialog;
import com.torbebex.tyisa.model.Device;
import com.torbebex.tyisa.model.EventModel;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class EventMessageActivity extends BaseActivity {
	
	private static final String TAG = "EventMessageActivity";
	EventListAdaptor mHuaLvListAdaptor;
	/**
	 * This same list is handed to the adaptor at creation and assigned to it again after each
	 * rebuild.
	 */
	ArrayList<HashMap<String, Object>> dataAdaptor = new ArrayList<HashMap<String, Object>>();
	ListView listView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_message);
		setTitle(R.string.IDS_event_message);
		listView = (ListView)findViewById(R.id.event_list_view);
		mHuaLvListAdaptor = new EventListAdaptor(dataAdaptor, this);
		listView.setAdapter(mHuaLvListAdaptor);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> dataAdaptor, View arg1,
					int position, long arg3) {

			}
		});
		updateAdaptor();
	}

	private void updateAdaptor() {
		dataAdaptor.clear();
		// For example "xEventModelPEventModelQ" splits into ["x","P","Q"]; the loop visits i = 2
		// then 1, so Q is listed before P and "x" is never used.
		String[] array = SharedPreferencesUtil.getMessage().split("EventModel");
		// 倒序遍历，最新的消息在前；第一段为空，跳过
		for(int i = array.length - 1; i > 0; i--) {
			debugLog(TAG, array[i]);
			try {
					EventModel mEventModel = new EventModel(array[i]);
					HashMap<String, Object> map = new HashMap<String, Object>();
					String deviceName = new StringBuilder(getString(R.string.IDS_device_name_tip))
							.append(LApplication.getDeviceName(mEventModel.getDeviceId())).toString();
					debugLog(TAG, deviceName);
					map.put("event_time", mEventModel.getTime());
					map.put("event_device_type", getDeviceType(mEventModel.getDeviceType()));
					map.put("event_type", getEventType(mEventModel.getEventType(), mEventModel.getDeviceType()));
					map.put("event_device_name", deviceName);
					dataAdaptor.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mHuaLvListAdaptor.list = dataAdaptor;
		mHuaLvListAdaptor.notifyDataSetChanged();
		// HIDE removes the clear button when there is nothing to clear.
		if (dataAdaptor.size() == 0) {
			setRightBtnName(HIDE);
		} else {
			setRightBtnName(R.string.IDS_common_clear);
		}
	}
	
	private String getDeviceType(String deviceType) {
		 // Only the door sensor type gets the door label; every other number is labelled as
		 // disarm.
		 if (Device.DOORSENROR == Integer.parseInt(deviceType)) {
			 return new StringBuilder(getString(R.string.IDS_device_type_tip))
			 .append(getString(R.string.IDS_common_door)).toString();
		 } else {
			 return new StringBuilder(getString(R.string.IDS_device_type_tip))
			 .append(getString(R.string.IDS_common_disarmment)).toString();
		 }
	}
	
	private String getEventType(String evenType, String deviceType) {
		// Any event type other than EVENT_TYPE_WARN is labelled as an added device.
		if (EventModel.EVENT_TYPE_WARN.equals(evenType)) {
			return new StringBuilder(getString(R.string.IDS_message_type))
			.append(getString(R.string.IDS_common_warn)).toString();
		} else {
			return new StringBuilder(getString(R.string.IDS_message_type))
			.append(getString(R.string.IDS_common_add_device)).toString();
		}
	}
	
	@Override
	public void onRightBtnClick(View v) {
		 HuaLvAlertDialog mHuaLvAlertDialog = new HuaLvAlertDialog(EventMessageActivity.this);
		 mHuaLvAlertDialog.setMsg(getString(R.string.IDS_clear_message_tip));
		 mHuaLvAlertDialog.setTitle(getString(R.string.IDS_common_confirm));
		 mHuaLvAlertDialog.setNegativeButton(getString(R.string.IDS_common_cancel),
				 new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		 mHuaLvAlertDialog.setPositiveButton(getString(R.string.IDS_common_ok), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The stored text is cleared first, so the rebuild that follows finds no
					// entries and hides the clear button.
					SharedPreferencesUtil.clearMessage();
					updateAdaptor();
				}
			});
		 mHuaLvAlertDialog.setCancelable(true);
		 mHuaLvAlertDialog.show();
	}
}
