package com.torbebex.tyisa;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
