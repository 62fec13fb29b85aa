package su.im.octoberapps.miniaturecamera;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
