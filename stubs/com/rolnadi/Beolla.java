/*
 * Stand-in for the ad SDK that MainActivity starts (Beolla.s). The real SDK is not to be had
 * here; this one shows nothing.
 */
package com.rolnadi;

import android.app.Activity;

public class Beolla {

	public static void s(Activity activity) {
	}
}
