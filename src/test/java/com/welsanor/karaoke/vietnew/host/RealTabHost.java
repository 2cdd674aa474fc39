/*
 * Host configuration: Robolectric's own TabHost shadow makes no tab indicators, so the real
 * TabHost runs instead.
 */
package com.welsanor.karaoke.vietnew.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
