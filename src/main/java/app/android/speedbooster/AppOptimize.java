/*
 * Shows a dashboard of RAM, CPU, battery and storage usage, and kills the background processes of
 * listed apps when the optimize button is clicked. Each onResume runs gettingActivityDetail. That
 * method fills the four text views and animates each progress bar from 0 to its value. It also
 * starts a Timer that re-samples CPU every 2 seconds until onPause cancels it, and it fills
 * listofapp on a background thread. The click handler reads listofapp, so it only has packages to
 * kill once that thread has finished.
 */
package app.android.speedbooster;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.android.speedbooster.utility.ProgressBarAnimation;
import app.android.speedbooster.utility.Utility;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class AppOptimize extends Activity {
	TextView tv_cpuUsg, tv_ramUsg, tv_batteryUsg, tv_sdcardUsg;
	ProgressBar battery_progressBar, sdcard_progressBar, cpu_progressBar,
			ram_progressBar;
	ImageView _optimization;
	/**
	 * Replaced as a whole by the loader thread rather than filled in place; volatile so the click
	 * handler on the UI thread sees the new vector. Until the thread assigns it, it holds the
	 * empty vector created in gettingActivityDetail, and a click kills nothing.
	 */
	volatile Vector<AppDetail> listofapp;
	int optimizeCount = 0;

	/**
	 * Recreated on every onResume and cancelled in onPause, so only one CPU sampler runs while the
	 * screen is visible.
	 */
	Timer timer;
	/**
	 * Shared by all four bars; each new animation overwrites it, including the one created inside
	 * the runnable the timer posts.
	 */
	private ProgressBarAnimation anim;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_optimize);

		// Initializing fonts
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"proximanovacond_regular.ttf");

		TextView tvtotalcpu = (TextView) findViewById(R.id.tvtotalcpu);
		tvtotalcpu.setTypeface(typeface);
		tv_cpuUsg = (TextView) findViewById(R.id.tvtotalcpuusg);
		tv_cpuUsg.setTypeface(typeface);

		cpu_progressBar = (ProgressBar) findViewById(R.id.cpuprogress);
		TextView tvtotaram = (TextView) findViewById(R.id.tvtotalram);
		tvtotaram.setTypeface(typeface);
		tv_ramUsg = (TextView) findViewById(R.id.tvtotalramusg);
		tv_ramUsg.setTypeface(typeface);
		ram_progressBar = (ProgressBar) findViewById(R.id.ramprogress);

		TextView tvtotalsdcard = (TextView) findViewById(R.id.tvtotalsdcard);
		tvtotalsdcard.setTypeface(typeface);
		tv_sdcardUsg = (TextView) findViewById(R.id.tvtotalsdusg);
		tv_sdcardUsg.setTypeface(typeface);
		sdcard_progressBar = (ProgressBar) findViewById(R.id.sdcardprogress);

		TextView tvtotalbattery = (TextView) findViewById(R.id.tvtotalbattery);
		tvtotalbattery.setTypeface(typeface);
		tv_batteryUsg = (TextView) findViewById(R.id.tvtotalbatteryusg);
		tv_batteryUsg.setTypeface(typeface);
		battery_progressBar = (ProgressBar) findViewById(R.id.batteryprogress);

		_optimization = (ImageView) findViewById(R.id.btn_optimize);
		_optimization.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// optimizeCount counts clicks and picks which toast to show: the short message on
				// the first click, the long one afterwards.
				if (optimizeCount == 0) {
					Toast toast = Toast.makeText(AppOptimize.this,
							"Optimization Done", Toast.LENGTH_SHORT);
					toast.show();
				} else {
					Toast toast = Toast
							.makeText(
									AppOptimize.this,
									"You have been Optimized your system. You will get better performance after Some time.",
									Toast.LENGTH_LONG);
					toast.show();
				}

				for (int i = 0; i < listofapp.size(); i++) {
					AppDetail _app = listofapp.get(i);
					ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					activityManager.killBackgroundProcesses(_app.packageName);
				}
				optimizeCount++;
			}
		});

	}

	@Override
	protected void onResume() {

		// getting data
		gettingActivityDetail();

		super.onResume();
	}

	void gettingActivityDetail() {
		try {

			// ram handling
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			ActivityManager activity_Manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			activity_Manager.getMemoryInfo(memInfo);
			// availMem / 1048576L is long division, so the MB figure is truncated before it
			// becomes a float: 1,610,612,736 bytes gives 1536.0.
			float available_MemoryUsage = memInfo.availMem / 1048576L;
			// fetching total memory of device
			float _totalMemory = fetchTotalMemory();
			// If fetchTotalMemory hits an I/O error it returns -1, which makes used memory
			// negative and the RAM bar maximum -1.
			float used_Memory = _totalMemory - available_MemoryUsage;
			tv_ramUsg.setText(used_Memory + " MB / " + _totalMemory + " MB ");
			ram_progressBar.setMax(Math.round(_totalMemory));
			ram_progressBar.setProgress(0);

			anim = new ProgressBarAnimation(ram_progressBar, 0,
					Math.round(used_Memory));
			anim.setDuration(1000);
			ram_progressBar.startAnimation(anim);

			// cpu handling
			timer = new Timer();
			// Delay 0 and period 2000 ms: the first sample runs at once, then every 2 seconds on
			// the Timer's own thread, so view updates are posted back with runOnUiThread.
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {

					// The cpuUsage value is scaled by 100 and rounded to a whole percent to match
					// the bar maximum of 100 set below.
					final int cpuUsg = Math.round(Utility.cpuUsage() * 100);

					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							tv_cpuUsg.setText(cpuUsg + " % usage ");
							cpu_progressBar.setMax(100);
							cpu_progressBar.setProgress(0);
							anim = new ProgressBarAnimation(cpu_progressBar, 0,
									cpuUsg);
							anim.setDuration(1000);
							cpu_progressBar.startAnimation(anim);
						}
					});
				}
			}, 0, 2000);

			// battery handling
			int batteryUsg = Utility.BatteryStatus(this);
			tv_batteryUsg.setText(batteryUsg + " % remaining ");

			battery_progressBar.setMax(100);
			battery_progressBar.setProgress(0);

			anim = new ProgressBarAnimation(battery_progressBar, 0, batteryUsg);
			anim.setDuration(1000);
			battery_progressBar.startAnimation(anim);

			// sdcard handling
			float sdcard = (Utility.sdCardStatus() * 100);
			int _sdcard = Math.round(sdcard);

			float total_Space = (float) Utility._getTotalSpaceAvailable();
			float freeSpace = (float) Utility._TotalFreeSpaceAvailable();
			float usedSpace = total_Space - freeSpace;

			tv_sdcardUsg.setText(Utility.roundMyData(usedSpace, 2) + " GB /"
					+ total_Space + " GB ");
			sdcard_progressBar.setMax(100);
			sdcard_progressBar.setProgress(_sdcard);

			anim = new ProgressBarAnimation(sdcard_progressBar, 0, _sdcard);
			anim.setDuration(1000);
			sdcard_progressBar.startAnimation(anim);

			// vector initialize
			listofapp = new Vector<AppDetail>();

			// creating new thread for handling ApplicationDetail
			new Thread() {

				@Override
				public void run() {
					listofapp = Utility.getApplictions(AppOptimize.this);
				}

			}.start();
			Log.e(" onResume ", " onResume  appList " + listofapp.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @return the total memory on the device
	 */
	public long fetchTotalMemory() {
		String path = "/proc/meminfo";// memory information
		String firstLine = "";
		String[] fields;
		long initial_memory = -1;
		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader bufferedReader = new BufferedReader(
					fileReader, 8192);
			firstLine = bufferedReader.readLine();// 讀取 meminfo 第一行
			Log.i("", "str2  " + firstLine + "\n");

			// 解析出數字
			fields = firstLine.split("\\s+");
			for (String num : fields) {
				Log.i(firstLine, num + "\t");
			}

			// 總Memory,利用 Integer轉換為long
			initial_memory = Integer.valueOf(fields[1]).intValue() / 1024;
			bufferedReader.close();
			Log.i("", "initial_memory  " + initial_memory + "\n");

			return initial_memory;
		} catch (IOException e) {
			return -1;
		}
	}

	// -------------------back button press----------
	@Override
	public void onBackPressed() {
		// Delegates to the hosting activity so that BACK behaves the same on every tab; this
		// requires the activity to run inside a parent such as the tab host.
		getParent().onBackPressed();
	}

	@Override
	protected void onPause() {

		super.onPause();
		// A cancelled Timer cannot be scheduled again, which is why onResume creates a new one
		// each time.
		if (timer != null) {
			timer.cancel();
		}
	}

}
