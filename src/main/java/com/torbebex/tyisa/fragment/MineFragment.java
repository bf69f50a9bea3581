/*
 * Shows the personal-center menu as a list whose rows come from menuIDS. Tapping a row opens the
 * account, storage, captured-picture or device-sharing screen, and the last row asks to confirm
 * logout. getAdapter turns each string id into a map under "menuText" for the menu_item layout, so
 * row positions follow menuIDS order. Logout itself is triggered through the application's handler
 * rather than done here.
 */
package com.torbebex.tyisa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.LApplication;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.components.HuaLvAlertDialog;
import com.torbebex.tyisa.mine.AccountActivity;
import com.torbebex.tyisa.mine.PictureActivity;
import com.torbebex.tyisa.mine.ShareDevicesActivity;
import com.torbebex.tyisa.mine.StoreActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人中心的fragment
 */
public class MineFragment extends Fragment{
	
	/**
	 * Row positions follow this order: indices 0 to 3 match the switch cases in onCreateView, and
	 * index 4 (logout) reaches the default branch. A new id placed before logout would also fall
	 * to default, and so log out, unless a case is added for it.
	 */
	private int[] menuIDS = {R.string.IDS_mine_account, R.string.IDS_mine_storage_status,
			R.string.IDS_mine_caputure_picture,
			R.string.IDS_share, R.string.IDS_logout};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		((TextView)view.findViewById(R.id.title_textView)).setText(R.string.IDS_mine);
		//隐藏返回按钮
		((Button)view.findViewById(R.id.back_btn)).setVisibility(View.INVISIBLE);
		
		ListView mineMenu = (ListView) view.findViewById(R.id.mineMenu);
		mineMenu.setAdapter(getAdapter());
		mineMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Intent intent;
				switch (position) {
				case 0:
					intent = new Intent(getActivity(), AccountActivity.class);
					getActivity().startActivity(intent);
					break;
				case 1:
					intent = new Intent(getActivity(), StoreActivity.class);
					getActivity().startActivity(intent);
					break;
				case 2:
					intent = new Intent(getActivity(), PictureActivity.class);
					getActivity().startActivity(intent);
					break;
				case 3:
					intent = new Intent(getActivity(), ShareDevicesActivity.class);
					getActivity().startActivity(intent);
					break;

				// Catches position 4 and any later position, so every row past the fourth triggers
				// the logout dialog.
				default:
					logout();
					break;
				}
			}
		});
		
		return view;
	}
	/**
	 * Cancel does nothing further. OK sets the application's quit flag before sending MSG_LOGOUT,
	 * so the flag is already set when the handler processes that message.
	 */
	private void logout(){
		final HuaLvAlertDialog mHuaLvAlertDialog = new HuaLvAlertDialog(
				getActivity());

		mHuaLvAlertDialog.setMsg(getString(R.string.IDS_logout_confirm_message));
		mHuaLvAlertDialog.setTitle(getString(R.string.IDS_common_confirm));
		mHuaLvAlertDialog.setNegativeButton(getString(R.string.IDS_common_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消
            }
        });
		mHuaLvAlertDialog.setPositiveButton(getString(R.string.IDS_common_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出登录
            	LApplication.setQuit(true);
            	LApplication.getAppHandler().sendEmptyMessage(BaseActivity.MSG_LOGOUT);
            }
        });
		mHuaLvAlertDialog.setCancelable(true);
		mHuaLvAlertDialog.show();
	}
	
	/**
	 * Builds one map per id in menuIDS, resolving each string through the application context when
	 * the view is created, and binds menuText to the row's text view.
	 */
	private ListAdapter getAdapter() {
		SimpleAdapter simpleAdapter;
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < menuIDS.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("menuText",
					LApplication.getAppContext().getString(menuIDS[i]));
			list.add(map);
		}

		simpleAdapter = new SimpleAdapter(getActivity(), list,
				R.layout.menu_item, new String[] { "menuText" },
				new int[] { R.id.menuText });

		return simpleAdapter;
	}
}
