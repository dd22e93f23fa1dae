package com.dev.droid.signin;

/**
 * Raw resource ID; valid only while resource generation assigns this value.
 */
public final class SignInLayoutIds {
	public static final int signInLayout = 2131492898;
}
