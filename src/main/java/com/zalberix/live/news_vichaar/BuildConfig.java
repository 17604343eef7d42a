package com.zalberix.live.news_vichaar;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
