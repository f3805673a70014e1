/*
 * Help screen that shows the help layout and, through Splash_Call_Activity, calls showSlider and
 * Adcounter on creation, while the lifecycle callbacks switch the shared Ad_Manager instance
 * between foreground and background.
 */
package app.android.speedbooster;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import app.android.speedbooster.utility.Ad_Manager;

public class Help extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        new Splash_Call_Activity().showSlider(this);
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ll1);
        
        new Splash_Call_Activity().Adcounter(this);
        
    }

	@Override
	protected void onResume() {
		// Marks the app as foreground and shows ads at once; onPause reverses both flags.
		Ad_Manager.getAdInstance(this).isBackground(false);
		Ad_Manager.getAdInstance(this).showAds(true);
		Ad_Manager.getAdInstance(this).showAdsNow();
		super.onResume();
	}

	@Override
	protected void onPause() {
		Ad_Manager.getAdInstance(this).isBackground(true);
		Ad_Manager.getAdInstance(this).showAds(false);
		super.onPause();
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
