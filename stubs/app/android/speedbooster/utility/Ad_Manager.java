/*
 * Stand-in for the ad service (not part of this app). It shows and loads no ads: each call only
 * lets the app's own code run.
 */
package app.android.speedbooster.utility;

import android.content.Context;

public class Ad_Manager {
	private static Ad_Manager instance;

	public static Ad_Manager getAdInstance(Context context) {
		if (instance == null)
			instance = new Ad_Manager();
		return instance;
	}

	public void start_Ads() {
	}

	public void loadSelfIntertital(boolean show) {
	}

	public void isBackground(boolean background) {
	}

	public void showAds(boolean show) {
	}

	public void showAdsNow() {
	}

	public void stopAdsNow() {
	}
}
