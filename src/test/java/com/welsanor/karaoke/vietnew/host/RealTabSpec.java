/*
 * Host configuration: the real TabHost.TabSpec runs instead of Robolectric's fake.
 */
package com.welsanor.karaoke.vietnew.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
