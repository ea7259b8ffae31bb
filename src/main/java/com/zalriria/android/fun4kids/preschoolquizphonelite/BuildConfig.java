package com.zalriria.android.fun4kids.preschoolquizphonelite;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
