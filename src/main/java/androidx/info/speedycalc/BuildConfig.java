package androidx.info.speedycalc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
