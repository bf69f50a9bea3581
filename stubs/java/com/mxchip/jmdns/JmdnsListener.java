// Stand-in for the Wi-Fi pairing SDK's (com.mxchip.jmdns) JmdnsListener: receives the devices mDNS found.
package com.mxchip.jmdns;

import org.json.JSONArray;

public interface JmdnsListener {

	void onJmdnsFind(JSONArray deviceArray);
}
