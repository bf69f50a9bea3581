/*
 * Declares only a listener interface, through which an integer result of the security check is
 * reported.
 */
package com.torbebex.tyisa.ys.camera;

/**
 * 萤石云安全验证
 */
public class SecureValidate {

	/**
	 * 安全验证结果的回调
	 */
	public interface SecureValidateListener {
		void onSecureValidate(int result);
	}
}
