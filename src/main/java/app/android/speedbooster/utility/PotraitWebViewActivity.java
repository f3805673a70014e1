/*
 * Full-screen, portrait-locked screen that renders an HTML string from the intent extra "data" in
 * a WebView. A touch-down anywhere on that view opens the "url" extra, or defaultAd_ClickUrl when
 * that extra is missing, in an external viewer and closes the screen. The close button also closes
 * it. Without extras the layout is shown, but nothing is loaded and no listeners are attached.
 */
package app.android.speedbooster.utility;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import app.android.speedbooster.R;

public class PotraitWebViewActivity extends Activity{

	private String url = null;

	private String data = null;	

	private WebView web_View;

	public String defaultAd_ClickUrl = "http://www.adclick.example";

	/**
	 * Returning true consumes every touch, so the page itself never sees taps or scrolls; only
	 * ACTION_DOWN triggers the open.
	 */
	public  View.OnTouchListener touch_Listener = new View.OnTouchListener(){

		@Override
		public boolean onTouch(View view, MotionEvent event){
			if (event.getAction()==MotionEvent.ACTION_DOWN){
				try{
					String _url = url;
					if(url==null)
						_url = defaultAd_ClickUrl;
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_url));
					startActivity(intent);
					finish();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			return true;
		}

	};
	public View.OnTouchListener closeListener=new View.OnTouchListener(){
		
		 @Override
		 public boolean onTouch(View v, MotionEvent event) {
			 // Finishes first, then still lets the button handle the event as usual.
			 finish();
	          return v.onTouchEvent(event);
	       }
	};

	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);   
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.vertical_layout);


		Bundle extras = getIntent().getExtras();

		if (extras != null){

			url = extras.getString("url");

			data = extras.getString("data");

			web_View = (WebView) findViewById(R.id.webView_intertital);

			// Loads the HTML with no base URL, so relative links inside it have nothing to resolve
			// against.
			web_View.loadDataWithBaseURL(null, data, "text/html", "UTF-8",null);

			configure_interstitalWebViews(web_View);
			web_View.setOnTouchListener(touch_Listener);
			
           Button close=(Button)findViewById(R.id.closebutton);
		   close.setOnTouchListener(closeListener);
			

		}
	}



	private void configure_interstitalWebViews(WebView wViews) {   

		WebSettings web_Settings = wViews.getSettings();

		web_Settings.setSupportZoom(false);

		web_Settings.setJavaScriptEnabled(true);

		web_Settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Above API 19, link navigation goes through WViewClient, which opens links outside the
		// app; older versions keep the WebView's default handling.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
			wViews.setWebViewClient(new WViewClient());

		wViews.setBackgroundColor(Color.TRANSPARENT);

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			// From API 11 on, the view renders in software, alongside the transparent background
			// set above.
			wViews.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}



	/**
	 * Sends every navigation to an external ACTION_VIEW intent and returns true, so the WebView
	 * itself never loads it; a failed start is only logged.
	 */
	private class WViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try{
				startActivity(intent);
			}catch(Exception e){
				e.printStackTrace();
			}
			return true;
		}

	}




}
