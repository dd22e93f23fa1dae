package com.dev.droid.signin;

import com.tallerio.granthsampada.R;

/**
 * Layout of the sign-in screen.
 */
public final class SignInLayoutIds {
	public static final int signInLayout = R.layout.gs_drive_sign_in;
}
