/*
 * Stand-in for the ad service's splash and counter calls (not part of this app). It shows no
 * slider and counts nothing: it only lets the app's own code run.
 */
package app.android.speedbooster;

import android.app.Activity;

public class Splash_Call_Activity {
	/** The User-Agent that the HTTP helpers send. */
	public static String AD_USERAGENT = "Mozilla/5.0 (Linux; Android) SpeedBooster";

	public void showSlider(Activity activity) {
	}

	public void Adcounter(Activity activity) {
	}
}
