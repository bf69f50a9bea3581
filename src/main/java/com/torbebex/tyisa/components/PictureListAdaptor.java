/*
 * Shows a list of hash maps as numbered picture rows from picture_list_item. Each row shows its
 * 1-based position, a time string stored under IMAGE_TIME_TAG, and the Drawable stored under
 * IMAGE_DRAWABLE_TAG as the background of the picture view.
 */
package com.torbebex.tyisa.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbebex.tyisa.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PictureListAdaptor extends BaseAdapter {

	private LayoutInflater mInflater;

	public ArrayList<HashMap<String, Object>> list;
	
	/**
	 * Map keys that callers must use when building list entries; getItemTitle and getItemDrawable
	 * read them back.
	 */
	public static final String IMAGE_TIME_TAG = "image_time";
	
	public static final String IMAGE_DRAWABLE_TAG = "image_drawable";

	public PictureListAdaptor(ArrayList<HashMap<String, Object>> itemlist,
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

		View view = mInflater.inflate(R.layout.picture_list_item, null);
		TextView eventNum = (TextView) view.findViewById(R.id.event_num);
		// Converts position + 1 to a string so that setText does not treat it as a resource id.
		eventNum.setText((position + 1) + "");
		View image = view.findViewById(R.id.picture);
		// View.setBackground needs API 16; a null drawable clears the background.
		image.setBackground(getItemDrawable(position));
		TextView title = (TextView) view.findViewById(R.id.image_time);
		title.setText(getItemTitle(position));
		view.requestLayout();
		return view;
	}

	public String getItemTitle(int position) {
		return (String) list.get(position).get(IMAGE_TIME_TAG);
	}

	public Drawable getItemDrawable(int position) {
		// The cast throws ClassCastException if the value is not a Drawable; a missing key gives
		// null.
		return (Drawable) list.get(position).get(IMAGE_DRAWABLE_TAG);
	}
}
