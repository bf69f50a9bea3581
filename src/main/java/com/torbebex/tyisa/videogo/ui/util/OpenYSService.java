/*
 * Declares only a listener interface, through which an integer result of opening the cloud service
 * is reported.
 */
package com.torbebex.tyisa.videogo.ui.util;

/**
 * 开通萤石云服务
 */
public class OpenYSService {

	/**
	 * 开通萤石云服务的回调
	 */
	public interface OpenYSServiceListener {
		void onOpenYSService(int result);
	}
}
