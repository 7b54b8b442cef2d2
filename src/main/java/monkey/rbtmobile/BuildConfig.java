package monkey.rbtmobile;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
