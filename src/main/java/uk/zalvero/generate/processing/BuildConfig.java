package uk.zalvero.generate.processing;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
