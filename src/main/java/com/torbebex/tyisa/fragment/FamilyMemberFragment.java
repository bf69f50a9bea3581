/*
 * Shows a one-entry menu list under a title bar whose back button is hidden; tapping the entry
 * opens ShareDevicesActivity.
 */
package com.torbebex.tyisa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torbebex.tyisa.R;
import com.torbebex.tyisa.mine.ShareDevicesActivity;

/**
 * 家庭成员的fragment：把设备分享给家庭成员
 */
public class FamilyMemberFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_familymember, container, false);
		((TextView) view.findViewById(R.id.title_textView)).setText(R.string.IDS_family_member);
		//隐藏返回按钮
		((Button) view.findViewById(R.id.back_btn)).setVisibility(View.INVISIBLE);

		ListView menu = (ListView) view.findViewById(R.id.listView);
		// The array holds a single title, and each row's text goes into R.id.menuText inside
		// R.layout.menu_item.
		menu.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.menu_item, R.id.menuText,
				new String[] { getString(R.string.IDS_share_devices) }));
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Position and id are ignored, so every row, including any added later, opens the
				// sharing screen.
				getActivity().startActivity(new Intent(getActivity(), ShareDevicesActivity.class));
			}
		});
		return view;
	}
}
