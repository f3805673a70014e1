package app.android.speedbooster;

import android.graphics.drawable.Drawable;

/**
 * One running app as the task killer and the optimizer list it.
 */
public class AppDetail {
	/** Memory used, in MB. */
	public int memory;
	/** The pid the memory was read from. */
	public int appID;
	public String packageName;
	public String appName;
	public Drawable icon;
	/**
	 * Whether the app is ticked in the list.
	 */
	public boolean check;
}
