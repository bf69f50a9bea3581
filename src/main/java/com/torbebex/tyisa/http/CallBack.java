/*
 * Declares a single no-argument result hook.
 */
package com.torbebex.tyisa.http;

public interface CallBack {
		public abstract void handleResult();
	}
