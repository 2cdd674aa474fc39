/*
 * Host configuration: the real TabActivity runs instead of Robolectric's fake.
 */
package com.welsanor.karaoke.vietnew.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {
}
