/*
 * Device kinds for the device list, each carrying a string resource ID for its label.
 */
package com.torbebex.tyisa.ui.devicelist;

import com.torbebex.tyisa.R;

public enum DeviceCategory {
		
	IP_CAMERA(R.string.IDS_common_add_device);
	
	private int textResId;
	
	DeviceCategory(int textResId){
		this.textResId = textResId;
	}
	
	public int getTextResId() {
		return textResId;
	}
	

}
