/*
 * Shows a list of hash maps as numbered rows from event_list_item. Each row shows its 1-based
 * position and the string values under event_time, event_type, event_device_type and
 * event_device_name, read through the getters below. The constructor keeps the caller's list by
 * reference, so changes to it show up on the next getCount or getView.
 */
package com.torbebex.tyisa.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbebex.tyisa.R;

import java.util.ArrayList;
import java.util.HashMap;

public class EventListAdaptor extends BaseAdapter {

	private LayoutInflater mInflater;

	public ArrayList<HashMap<String, Object>> list;

	public EventListAdaptor(ArrayList<HashMap<String, Object>> itemlist,
			Context context) {
		list = itemlist;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call; convertView is ignored.
		View view = mInflater.inflate(R.layout.event_list_item, null);
		TextView eventNum = (TextView) view.findViewById(R.id.event_num);
		// Position 0 shows "1". Joining with "" turns the int into a string, so setText(int) does
		// not treat it as a string resource id.
		eventNum.setText((position + 1) + "");
		TextView title = (TextView) view.findViewById(R.id.event_time);
		title.setText(getItemTitle(position));
		TextView text = (TextView) view.findViewById(R.id.event_type);
		text.setText(getItemText(position));
		TextView deviceType = (TextView) view
				.findViewById(R.id.event_device_type);
		deviceType.setText(getDeviceType(position));
		TextView deviceName = (TextView) view
				.findViewById(R.id.event_device_name);
		deviceName.setText(getDeviceName(position));
		return view;
	}

	/**
	 * Reads the event_time value, which goes into the event_time view; a missing key gives null.
	 */
	public String getItemTitle(int position) {
		return (String) list.get(position).get("event_time");
	}

	/**
	 * Reads the event_type value; a value that is not a String throws ClassCastException.
	 */
	public String getItemText(int position) {
		return (String) list.get(position).get("event_type");
	}

	public String getDeviceType(int position) {
		return (String) list.get(position).get("event_device_type");
	}

	public String getDeviceName(int position) {
		return (String) list.get(position).get("event_device_name");
	}
}
