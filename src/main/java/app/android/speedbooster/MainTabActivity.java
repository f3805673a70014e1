/*
 * Hosts the main screen: a TabHost with TaskKiller, Statistics and AppOptimize tabs, a title that
 * follows the selected tab, help and share buttons, and a privacy-policy dialog. Ads run through
 * Ad_Manager and start only once the policy flag in SharedPreferences is true, either in onCreate
 * or when the dialog's accept button is pressed. onResume and onPause switch ads between
 * foreground and background. BACK is routed into an exit dialog whose buttons close the dialog,
 * open the store page, or stop ads and finish the activity.
 */
package app.android.speedbooster;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import app.android.speedbooster.utility.Ad_Manager;

public class MainTabActivity extends TabActivity implements TabHost.OnTabChangeListener {
	/**
	 * Static, so onTabChanged and the tab helper methods reach the host through the class;
	 * onCreate reassigns it from getTabHost() before any tab is added.
	 */
	private static TabHost tabhost;
	private static TextView heading;

	public PopupWindow popupWindowDogs;

	/**
	 * Both request codes are 0, so onActivityResult clears mIntentInProgress for any result that
	 * carries request code 0.
	 */
	private static final int RC_SIGN_IN = 0;
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	private boolean mIntentInProgress;
	private boolean mSignInClicked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);

		new Splash_Call_Activity().showSlider(this);
		tabhost = (TabHost) findViewById(android.R.id.tabhost);

		heading = (TextView) findViewById(R.id.titleapp);
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"proxima_novabold.ttf");
		heading.setTypeface(typeface);

		ImageView popupImage = (ImageView) findViewById(R.id.popup_help);
		ImageView popup_shareImage = (ImageView) findViewById(R.id.popup_share);

		tabhost = this.getTabHost();
		tabhost.setOnTabChangedListener(this);

		tabhost.getTabWidget().setStripEnabled(false);

		Intent intent1 = new Intent(this, TaskKiller.class);

		// Tabs are added in this order, so index 0 is TaskKiller, 1 is Statistics and 2 is
		// AppOptimize; onTabChanged picks the heading by these indices.
		TabHost.TabSpec spec = tabhost
				.newTabSpec("First")
				.setIndicator("",
						this.getResources().getDrawable(
								R.drawable.taskindicator)).setContent(intent1);
		tabhost.addTab(spec);

		Intent intent2 = new Intent(this, Statistics.class);

		spec = tabhost
				.newTabSpec("Second")
				.setIndicator(
						"",
						this.getResources().getDrawable(R.drawable.statstics))
				.setContent(intent2);

		tabhost.addTab(spec);

		Intent intent3 = new Intent(this, AppOptimize.class);

		spec = tabhost
				.newTabSpec("Third")
				.setIndicator(
						"",
						this.getResources().getDrawable(
								R.drawable.optimizeindicator))
				.setContent(intent3);

		tabhost.addTab(spec);

		tabhost.getTabWidget().setCurrentTab(0);

		popupImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent gotHelp = new Intent(MainTabActivity.this, Help.class);
				startActivity(gotHelp);

			}
		});

		// share button
		popup_shareImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String url = "http://play.google.com/store/apps/details?id=app.android.speedbooster";
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(
						android.content.Intent.EXTRA_TEXT,
						"Hey checkout 'Android Speed Booster' \n" + url);
				startActivity(Intent.createChooser(intent, "Select"));

			}
		});
		FrameLayout fl = (FrameLayout) findViewById(R.id.privacyframe);
		fl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showPrivacyDialog();
			}
		});
		// On first launch the accept button starts the ads instead, because this branch runs only
		// when the flag is already true.
		if(!isPrivacyChecked())
			showPrivacyDialog();
		else
		{
			Ad_Manager.getAdInstance(this).start_Ads();
			Ad_Manager.getAdInstance(this).loadSelfIntertital(false);
		}
			
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Adds a tab whose indicator is a custom view inflated from customtabs, instead of the
	 * drawable indicators used in onCreate.
	 */
	private void setupTab(final View view, final String tag) {
		View tabview = createTabView(tabhost.getContext(), tag);

		TabHost.TabSpec setContent = tabhost.newTabSpec(tag).setIndicator(tabview)
				.setContent(new Intent(this, TaskKiller.class));
		tabhost.addTab(setContent);
	}

	private void setupTab2(final View view, final String tag) {
		View tabview = createTabView2(tabhost.getContext(), tag);

		TabHost.TabSpec setContent = tabhost.newTabSpec(tag).setIndicator(tabview)
				.setContent(new Intent(this, Statistics.class));
		tabhost.addTab(setContent);
	}

	private void setupTab3(final View view, final String tag) {
		View tabview = createTabView2(tabhost.getContext(), tag);

		TabHost.TabSpec setContent = tabhost.newTabSpec(tag).setIndicator(tabview)
				.setContent(new Intent(this, AppOptimize.class));
		tabhost.addTab(setContent);
	}

	/**
	 * Inflates customtabs with no parent; this variant sets the icon as a background, while the
	 * other two set it as the image.
	 */
	private static View createTabView(final Context context, final String text) {

		View view = LayoutInflater.from(context).inflate(R.layout.customtabs,
				null);

		ImageView imageView = ((ImageView) view.findViewById(R.id.icon1));
		imageView.setBackgroundResource(R.drawable.taskwithoutclick);
		return view;
	}

	private static View createTabView2(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.customtabs,
				null);
		ImageView imageView = ((ImageView) view.findViewById(R.id.icon1));
		imageView.setImageResource(R.drawable.staticswithoutclick);
		return view;
	}

	private static View createTabView3(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.customtabs,
				null);

		ImageView imageView = ((ImageView) view.findViewById(R.id.icon1));
		imageView.setImageResource(R.drawable.optimizewithoutclick);
		return view;
	}

	@Override
	public void onTabChanged(String tab) {
		// Selecting index 1 also calls Adcounter each time, before the title changes.
		if (tabhost.getCurrentTab() == 0) {
			heading.setText("Android Speed Booster");
		} else if (tabhost.getCurrentTab() == 1) {
			new Splash_Call_Activity().Adcounter(this);
			heading.setText("Statistics");
		} else if (tabhost.getCurrentTab() == 2) {
			heading.setText("Optimization");
		}
	}

	@Override
	protected void onResume() {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes BACK so the default finish never runs; onBackPressed opens the
		// exit dialog instead.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		final Dialog dialog = new Dialog(this, R.style.customDialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.exitdialog);
		TextView body = (TextView) dialog.findViewById(R.id.body);
		body.setTextColor(getResources().getColor(android.R.color.white));
		body.setText("Are you sure you want to exit this application ?");

		// The button with id exit only closes the dialog and leaves the app running; the activity
		// is finished by the exit_cancel button further down.
		Button exit = (Button) dialog.findViewById(R.id.exit);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button rate = (Button) dialog.findViewById(R.id.rateus);
		rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Intent.ACTION_VIEW);
				in.setData(Uri
						.parse("https://play.google.com/store/apps/details?id=app.android.speedbooster"));
				MainTabActivity.this.startActivity(in);
			}
		});

		Button cancel = (Button) dialog.findViewById(R.id.exit_cancel);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ads are stopped before finish(), and the dialog is dismissed last.
				Ad_Manager.getAdInstance(MainTabActivity.this).stopAdsNow();
				finish();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Builds, but does not show, a focusable menu popup 200 pixels wide whose rows are the help
	 * and share icons; the caller must show the returned window.
	 */
	public PopupWindow popupWindowDogs() {

		// initialize a pop up window type
		final PopupWindow popupWindow = new PopupWindow(this);

		popupWindow.setFocusable(true);

		popupWindow.setWidth(200);

		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setAnimationStyle(R.anim.inleft);

		View v = getLayoutInflater().inflate(R.layout.app_menu, null);

		// Labels are empty strings, so only their count matters: it sets the row count, and images
		// supplies each row's icon.
		final String[] list = { "", "" };

		final ListView listView = (ListView) v.findViewById(R.id.listView1);

		MenuAdapter mAdapter = new MenuAdapter(this, list, new int[] {
				R.drawable.help, R.drawable.share });

		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg4) {
				// Both choices dismiss the popup first, then open Help or a share chooser carrying
				// the store link.
				if (pos == 0) {
					popupWindow.dismiss();
					Intent gotHelp = new Intent(MainTabActivity.this,
							Help.class);
					startActivity(gotHelp);

				}

				else if (pos == 1) {

					popupWindow.dismiss();
					String url = "https://play.google.com/store/apps/details?id=app.android.speedbooster";
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(
							android.content.Intent.EXTRA_TEXT,
							"Hey checkout 'Android Speed Booster' \n" + url);
					startActivity(Intent.createChooser(intent, "Select"));
				}

			}
		});

		popupWindow.setContentView(v);

		return popupWindow;
	}

	/**
	 * Row adapter for the popup: the count comes from menuList, each row shows only
	 * images[position], every row id is 0, and getView inflates a fresh row on each call without
	 * reusing convertView.
	 */
	class MenuAdapter extends BaseAdapter {

		Context context;
		String[] menuList;
		int[] images;

		public MenuAdapter(Context context, String[] str, int[] images) {
			this.context = context;
			this.menuList = str;
			this.images = images;
		}

		@Override
		public int getCount() {
			return menuList.length;
		}

		@Override
		public Object getItem(int position) {
			return menuList[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View viewrow = ((Activity) context).getLayoutInflater().inflate(
					R.layout.popup_row, parent, false);
			ImageView image_icon = (ImageView) viewrow
					.findViewById(R.id.popup_menu_icon);
			image_icon.setImageResource(images[position]);

			return viewrow;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		if (requestCode == PLUS_ONE_REQUEST_CODE) {
			mIntentInProgress = false;
		}

	}
	
	/**
	 * The dialog cannot be cancelled by touch or by the cancel path, so the accept button's
	 * dismiss is its only way out; BACK is handled separately below.
	 */
	private void showPrivacyDialog() {
		final Dialog privacyDialog = new Dialog(this);
		privacyDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		privacyDialog.setContentView(R.layout.privacy_dialog);
		privacyDialog.setCanceledOnTouchOutside(false);
		privacyDialog.setCancelable(false);
		WebView privacyWeb = (WebView) privacyDialog.findViewById(R.id.privacyweb);
		privacyWeb.loadUrl("file:///android_asset/privacypolicy.html");
		final ScrollView sv = (ScrollView) privacyDialog.findViewById(R.id.privacy_scroll);
		Handler handler = new Handler();
		// One second after setup, the scroll view eases down to 20 px below its top.
		handler.postDelayed(new Runnable() {
		   @Override
		   public void run() {
		     // This method will be executed once the timer is over
			   sv.smoothScrollTo(0, sv.getTop()+20);
		   }
		}, 1000);
		final Button acceptButton = (Button) privacyDialog.findViewById(R.id.privacyaccept);
		// Users who have already accepted reach this dialog through the privacy frame, so the
		// button reads Back, yet clicking it still starts the ads and rewrites the flag.
		if(isPrivacyChecked())
			acceptButton.setText("Back");
		acceptButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Ad_Manager.getAdInstance(MainTabActivity.this).start_Ads();
				Ad_Manager.getAdInstance(MainTabActivity.this).loadSelfIntertital(false);
				setPrivacyChecked();
				privacyDialog.dismiss();
			}
		});
		privacyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Calls this activity's onResume so that Ad_Manager is set to foreground and
				// showAdsNow runs after the accept button has started the ads.
				onResume();
			}
		});
		privacyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)) {
		            // BACK is consumed on both key down and key up, but onBackPressed runs only on
		            // ACTION_UP, so one press opens the exit dialog once.
		            if (event.getAction() == KeyEvent.ACTION_UP)
		                onBackPressed();
		            return true;
		        } else
		            return false;
			}
		});
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(privacyDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Height is 35% of the display height, so 1920 px gives (int)672.0 = 672 px; the width
		// fills the screen.
		lp.height = (int)(getWindowManager().getDefaultDisplay().getHeight()*0.35F);
		privacyDialog.show();
		privacyDialog.getWindow().setAttributes(lp);
		privacyDialog.show();
	}
	
	/**
	 * On the first call the key is missing, so false is written and returned; later calls return
	 * the stored value, which stays false until setPrivacyChecked writes true.
	 */
	private boolean isPrivacyChecked() 
	{
		boolean isAccepted = false;
		String ACCEPTED = "accepted";
		SharedPreferences sp = getSharedPreferences("privacypolicy", Context.MODE_PRIVATE);
		if (sp.contains(ACCEPTED)) 
		{
			isAccepted = sp.getBoolean(ACCEPTED, false);
		} 
		else 
		{
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean(ACCEPTED, false);
			edit.commit();
		}
		return isAccepted;
	}

	/**
	 * commit() writes synchronously, so a following isPrivacyChecked call reads true.
	 */
	private void setPrivacyChecked() {
		String ACCEPTED = "accepted";
		SharedPreferences sp = getSharedPreferences("privacypolicy", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(ACCEPTED, true);
		edit.commit();
	}
	
}
