/*
 * Shows a list of hash maps as rows inflated from control_list_tem. Each row gets an image
 * resource id and two strings, read by the keys in itemIdNames and written into the views in
 * itemIds at the same index. getView inflates a new row on every call and never reuses
 * convertView.
 */
package com.torbebex.tyisa.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbebex.tyisa.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ControlListAdaptor extends BaseAdapter {

	private LayoutInflater mInflater;
	public ArrayList<HashMap<String, Object>> list;
	
	/**
	 * The two arrays are paired by index: the key at i fills the view id at i, so reordering one
	 * without the other mismatches the row.
	 */
	public String[] itemIdNames = { "ItemImage", "ItemTitle", "ItemText" };
	public int itemIds[] = { R.id.ItemImage, R.id.ItemTitle,
			R.id.ItemText };
	
	public ControlListAdaptor(
			ArrayList<HashMap<String, Object>> itemlist, Context context) {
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

		View view = mInflater.inflate(R.layout.control_list_tem, null);

		ImageView image = (ImageView) view.findViewById(itemIds[0]);
		HashMap<String, Object> map = list.get(position);
		// Unboxing cast: a map without ItemImage yields null and throws NullPointerException, and
		// a non-Integer value throws ClassCastException.
		int resId = (Integer) map.get(itemIdNames[0]);
		
		image.setImageResource(resId);
		TextView title = (TextView) view.findViewById(itemIds[1]);		
		
		title.setText(getItemTitle(position));
		TextView text = (TextView) view.findViewById(itemIds[2]);
		text.setText(getItemText(position));
		return view;
	}
	

	/**
	 * Returns null when the key is absent; a value that is not a String throws ClassCastException.
	 */
	public String getItemTitle(int position) {
		return (String) list.get(position).get(itemIdNames[1]);
	}

	public String getItemText(int position) {
		return (String) list.get(position).get(itemIdNames[2]);
	}
}
