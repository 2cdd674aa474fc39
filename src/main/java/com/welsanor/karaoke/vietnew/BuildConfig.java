package com.welsanor.karaoke.vietnew;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
