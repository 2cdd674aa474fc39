/*
 * Stand-in for the ad SDK that MainActivity starts (A.f). The real SDK is not to be had here;
 * this one shows nothing.
 */
package com.rolnadi;

import android.app.Activity;

public class A {

	public static void f(Activity activity) {
	}
}
