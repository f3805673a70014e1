package app.android.speedbooster;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
