/*
 * Host configuration: Robolectric's Conscrypt is off, so https to the stand-in server goes
 * through the JVM's own TLS.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
package com.welsanor.karaoke.vietnew;

import org.robolectric.annotation.ConscryptMode;
