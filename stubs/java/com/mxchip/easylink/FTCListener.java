// Stand-in for the Wi-Fi pairing SDK's (com.mxchip.easylink) FTCListener: the callbacks of EasyLink's
// first-time configuration.
package com.mxchip.easylink;

public interface FTCListener {

	void onFTCfinished(String ipAddress, String jsonString);

	void isSmallMTU(int mtu);
}
