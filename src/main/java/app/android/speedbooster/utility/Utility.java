/*
 * Static helpers that gather running third-party app processes and started services into AppDetail
 * records (PID, package, label, icon, memory in MB), and that report device metrics: storage in
 * GB, battery percent, CPU load from /proc/stat and RAM from /proc/meminfo together with
 * ActivityManager. Both storage methods take their path from getStorageDirectories, which builds
 * mount paths from environment variables. The percentage helpers (sdCardStatus, fetchRamUse) turn
 * a total and a free figure into a used fraction. fetchAppName and getDrawableIcon supply the
 * display data for each collected package. The rest covers cache deletion, a bold asset typeface
 * and two horizontal slide animations.
 */
package app.android.speedbooster.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import app.android.speedbooster.AppDetail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Pattern;

public class Utility {
	private static String TAG = "New Task Killer";

	public static void logV(String s) {
	}

	/**
	 * Keeps processes whose ApplicationInfo lacks FLAG_SYSTEM and that are not this app, keyed by
	 * PID in a TreeMap, so the result comes out in ascending PID order. A process name that is not
	 * a package name, such as "com.foo:remote", makes getApplicationInfo throw, and the catch
	 * skips that process.
	 */
	public static Vector<AppDetail> getApplictions(Context _context) {
		Vector<AppDetail> application_List = new Vector<AppDetail>();

		ActivityManager act_manager = (ActivityManager) _context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApp = act_manager
				.getRunningAppProcesses();

		// hash table for storing the list of running application with PID and
		// Package name
		Map<Integer, String> list_app = new TreeMap<Integer, String>();
		PackageManager pm = _context.getPackageManager();

		ApplicationInfo appInfo;
		
		for (ActivityManager.RunningAppProcessInfo running_app : runningApp) {
			try {
				appInfo = pm.getApplicationInfo(running_app.processName, 0);
				if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {						 
					if(!running_app.processName.equalsIgnoreCase(_context.getPackageName()))
						list_app.put(running_app.pid, running_app.processName);
				}
			} catch (Exception e) {
				e.getLocalizedMessage();
			}
		}

		Collection<Integer> _hashkeys = list_app.keySet();

		for (int key : _hashkeys) {
			AppDetail app_pkg = new AppDetail();

			int[] pids = { key };
			// One PID is passed, so one MemoryInfo comes back. Dirty sizes are int kB and the
			// division is integer, so 30720 private plus 10240 shared gives 40960 / 1024 = 40 MB.
			Debug.MemoryInfo[] _memory_InfoArray = act_manager
					.getProcessMemoryInfo(pids);
			for (Debug.MemoryInfo _pid_MemoryInfo : _memory_InfoArray) {
				app_pkg.memory = (_pid_MemoryInfo.getTotalPrivateDirty() + _pid_MemoryInfo
						.getTotalSharedDirty()) / 1024;
			}
			app_pkg.appID = pids[0];
			app_pkg.packageName = list_app.get(pids[0]);
			app_pkg.appName = fetchAppName(list_app.get(pids[0]), _context);
			app_pkg.icon = getDrawableIcon(list_app.get(pids[0]), _context);
			application_List.add(app_pkg);
		}
		return application_List;
	}
	
	/**
	 * Asks for up to Integer.MAX_VALUE running services, so none are cut off. It keeps only
	 * started services in packages that isFiltered accepts and groups them per package, then
	 * builds one AppDetail per package from the PID of that package's first service.
	 */
	public static Vector<AppDetail> getServicesInfo(Context context) {
		Vector<AppDetail> application_List = new Vector<AppDetail>();

		Hashtable<String, List<ActivityManager.RunningServiceInfo>> servicesByPackage = new Hashtable<String, List<ActivityManager.RunningServiceInfo>>();

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		PackageManager pm = context.getPackageManager();

		for (ActivityManager.RunningServiceInfo rsi : am
				.getRunningServices(Integer.MAX_VALUE)) {
			String packageName = rsi.service.getPackageName();

			try {
				// getServiceInfo throws NameNotFoundException when the component cannot be
				// resolved, and the empty catch then drops that service.
				@SuppressWarnings({ "unused", "deprecation" })
				ServiceInfo info = pm.getServiceInfo(rsi.service, 0);

				// Only started services are collected, and they are grouped per package.
				if ((rsi.flags & ActivityManager.RunningServiceInfo.FLAG_STARTED) == ActivityManager.RunningServiceInfo.FLAG_STARTED) {
					// isFiltered returns true when the package is not one of the listed system
					// packages.
					if(isFiltered(rsi.service.getPackageName())){
						String pkgName = rsi.service.getPackageName();

						if (servicesByPackage.get(pkgName) == null) {
							List<ActivityManager.RunningServiceInfo> app = new ArrayList<ActivityManager.RunningServiceInfo>();
							app.add(rsi);
							servicesByPackage.put(pkgName, app);
						} else {
							servicesByPackage.get(pkgName).add(rsi);
						}
					}
				}
			} catch (PackageManager.NameNotFoundException ex) {

			} catch (Exception e) {
			}
		}
		
		Iterator<String> iterator = servicesByPackage.keySet().iterator();
		
		while (iterator.hasNext()) {
			AppDetail app_pkg = new AppDetail();

			String key = iterator.next();
			List<ActivityManager.RunningServiceInfo> value = servicesByPackage.get(key);

			// Only the first grouped service's PID is measured. Unlike getApplictions, only
			// private dirty memory is counted here.
			int[] pids = { value.get(0).pid };
			Debug.MemoryInfo[] _memory_InfoArray = am.getProcessMemoryInfo(pids);
			for (Debug.MemoryInfo _pid_MemoryInfo : _memory_InfoArray) {
				app_pkg.memory = (_pid_MemoryInfo.getTotalPrivateDirty()) / 1024;
			}
			app_pkg.appID = pids[0];
			app_pkg.packageName = key;
			app_pkg.appName = fetchAppName(key, context);
			app_pkg.icon = getDrawableIcon(key, context);
			
			// check is set to true on every entry this method returns.
			app_pkg.check = true;
			pids[0] = 0;
			// Integer division makes memory 0 for anything under 1024 kB, for example 900 kB, so
			// such packages are dropped along with this app's own package.
			if (app_pkg.memory != 0 && !app_pkg.packageName.equals(context.getPackageName())) {
				application_List.add(app_pkg);
			}
		}
		servicesByPackage.clear();

		return application_List;
	}

	/**
	 * Returns false as soon as pkgName equals one of the six listed names, and true otherwise. A
	 * null name matches nothing and so returns true.
	 */
	private static boolean isFiltered(String pkgName) {
		String[] sysPackage={"com.android.systemui","com.android.phone","com.android.stk", "com.android.bluetooth","com.android.server.telecom","com.android.providers.media"};
		boolean flag=false;
		for(String name:sysPackage){
			if(name.equals(pkgName)){
				return flag=false;
			}else
				flag=true;
		}
		return flag;
	}

	/**
	 * Returns null when the icon cannot be loaded, because every exception is swallowed.
	 */
	public static Drawable getDrawableIcon(String package_Name, Context ctx) {
		PackageManager pManager = ctx.getPackageManager();
		Drawable icon = null;
		try {
			icon = pManager.getApplicationIcon(package_Name);
		} catch (Exception e) {
		}
		return icon;
	}

	/**
	 * Falls back to the label "(unknown)" when the package is not installed.
	 */
	public static String fetchAppName(String pckage_name, Context ctx) {
		final PackageManager pkgManager = ctx.getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = pkgManager.getApplicationInfo(pckage_name, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		final String appName = (String) (appInfo != null ? pkgManager
				.getApplicationLabel(appInfo) : "(unknown)");
		return appName;
	}

	/**
	 * Returns free bytes in GB, floored to two decimals by roundMyData. Any failure leaves 0.0.
	 * For example, 5,368,709,120 free bytes gives 5.0.
	 */
	public static double _TotalFreeSpaceAvailable() {
		double gigaAvail = 0.0;
		try {
			// The statfs object is not used afterward.
			StatFs statfs = new StatFs(getExternalSDCardDirectory().getPath());
			StatFs stat;
			// Only SDK 10 exactly reads the primary external storage. Every other version uses the
			// last path from getStorageDirectories, whose order comes from a HashSet.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) {
				stat = new StatFs(Environment.getExternalStorageDirectory()
						.getPath());
			} else {
				String[] sto = getStorageDirectories();
				stat = new StatFs(sto[sto.length - 1]);
			}

			@SuppressWarnings("deprecation")
			double sdAvailSize = (double) stat.getAvailableBlocks()
					* (double) stat.getBlockSize();

			// From API 18 the long getters replace the int-based product computed just above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				sdAvailSize = (double) stat.getAvailableBlocksLong()
						* (double) stat.getBlockSizeLong();

			}
			// One binary gigabyte equals 1,073,741,824 bytes.
			gigaAvail = sdAvailSize / 1073741824;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
		}
		return Utility.roundMyData(gigaAvail, 2);
	}

	/**
	 * Same path choice as _TotalFreeSpaceAvailable, but it multiplies the total block count, so
	 * the result is capacity, not free space.
	 */
	public static double _getTotalSpaceAvailable() {
		double gigaAvail = 0.0;
		try {
			StatFs statfs = new StatFs(getExternalSDCardDirectory().getPath());
			StatFs stat;
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) {
				stat = new StatFs(Environment.getExternalStorageDirectory()
						.getPath());
			} else {
				String[] sto = getStorageDirectories();
				stat = new StatFs(sto[sto.length - 1]);
			}

			@SuppressWarnings("deprecation")
			double sdAvailSize = (double) stat.getBlockCount()
					* (double) stat.getBlockSize();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				sdAvailSize = (double) stat.getBlockCountLong()
						* (double) stat.getBlockSizeLong();

			}

			// One binary gigabyte equals 1,073,741,824 bytes.
			gigaAvail = sdAvailSize / 1073741824;
			Log.e("Available:", gigaAvail + "");
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
		}
		return Utility.roundMyData(gigaAvail, 2);
	}

	private static File getExternalSDCardDirectory() {
		File innerDir = Environment.getExternalStorageDirectory();
		File rootDir = innerDir.getParentFile();
		File firstExtSdCard = innerDir;
		// listFiles returns null when the parent cannot be listed, and then the primary storage is
		// returned. Else the first sibling found that differs from the primary storage is returned.
		File[] files = rootDir.listFiles();
		if (files == null)
			return firstExtSdCard;
		for (File file : files) {
			// File.compareTo compares path strings, so the first listed entry with a different
			// path wins, in whatever order listFiles gives.
			if (file.compareTo(innerDir) != 0) {
				firstExtSdCard = file;
				break;
			}
		}
		return firstExtSdCard;
	}

	/**
	 * Passing a null receiver for the sticky ACTION_BATTERY_CHANGED returns the last battery
	 * intent without registering a listener. Level 180 with scale 200 gives (int)(0.9 * 100) = 90.
	 * Missing extras stay -1, and the method returns 0.
	 */
	public static int BatteryStatus(Context ctx) {
		int charg = 0;
		try {
			Intent intentforbattery = ctx
					.getApplicationContext()
					.registerReceiver(
							null,
							new IntentFilter(
									Intent.ACTION_BATTERY_CHANGED));
			int raw = intentforbattery.getIntExtra(
					BatteryManager.EXTRA_LEVEL, -1);
			double scale = intentforbattery.getIntExtra(
					BatteryManager.EXTRA_SCALE, -1);
			if (raw >= 0 && scale > 0) {
				charg = (int) (raw / scale * 100);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
		}
		return charg;
	}

	/**
	 * Reads /proc/stat's first line twice, 800 ms apart, and returns the busy share of the elapsed
	 * ticks. If busy time goes 1000 to 1040 and idle goes 5000 to 5160, the result is 40 / 200 =
	 * 0.2.
	 */
	public static float cpuUsage() {
		try {
				RandomAccessFile _reader = new RandomAccessFile("/proc/stat", "r");
				String _load = _reader.readLine();
				
				Log.e(" load() ", "load() " + _load);
				
				// "cpu" is followed by two spaces, so token 1 is empty. Token 2 is user, 3 nice, 4
				// system, 5 idle, 6 iowait, 7 irq and 8 softirq.
				String[] tokens = _load.split(" ");
				
				long _idle = Long.parseLong(tokens[5]);
				long _cpu = Long.parseLong(tokens[2]) + Long.parseLong(tokens[3]) + Long.parseLong(tokens[4]) + Long.parseLong(tokens[6]) + Long.parseLong(tokens[7]) + Long.parseLong(tokens[8]);
				try {
	                Thread.sleep(800);
				} catch (Exception e) {
				}
	
				// Seeking back to 0 on the same open file reads a fresh copy of the counters for
				// the second sample.
				_reader.seek(0);
				_load = _reader.readLine();
				_reader.close();
	
				tokens = _load.split(" ");
				
				long _idle2 = Long.parseLong(tokens[5]);
				long _cpu2 = Long.parseLong(tokens[2]) + Long.parseLong(tokens[3]) + Long.parseLong(tokens[4]) + Long.parseLong(tokens[6]) + Long.parseLong(tokens[7]) + Long.parseLong(tokens[8]);
	
				float f = (float) (_cpu2 - _cpu) / ((_cpu2 + _idle2) - (_cpu + _idle));
				if(f != 0)
					return f;
				cpuUsage();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return 0F;
	}
	
	public static long getTotalMemoryInfo() { 
		String path = "/proc/meminfo";
		FileReader fileReader;
		long init_mem;
		try {
			fileReader = new FileReader(path);
			BufferedReader bufferReader = new BufferedReader(fileReader, 8192);
			String firstLine = bufferReader.readLine();
			Log.i("", "str2  " + firstLine + "\n");

			// Splitting on runs of whitespace turns "MemTotal:  2048000 kB" into three fields, and
			// 2048000 / 1024 gives 2000 MB.
			String[] fields = firstLine.split("\\s+"); 
			for (String num : fields) {
				Log.i(firstLine, num + "\t"); 
			}
			// The first line of /proc/meminfo is "MemTotal: <n> kB", so fields[1] holds kB, and
			// dividing by 1024 gives MB. Integer.valueOf fails for values beyond int range.
			init_mem = Integer.valueOf(fields[1]).intValue()/1024;
			bufferReader.close(); 

			Log.i("", "initial_memory  " + init_mem + "\n");
		} catch (IOException e) { 
			init_mem = -1;
		}

		return init_mem; 
	}
	
	/**
	 * Returns the used fraction (total - available) / total in MB. availMem is divided as a long,
	 * so it is truncated to whole MB. With 2000 MB total and 500 available the result is 0.75.
	 */
	public static float fetchRamUse(Context ctx) {
		float totalMemory = 0;
		float availMemory = 0;
		try {
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager) ctx
					.getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.getMemoryInfo(mi);
			availMemory = mi.availMem / (1024 * 1024);
			totalMemory = Utility.getTotalMemoryInfo();
			Log.i("", "availableMemoryUsage  "+availMemory+"\n");
			Log.i("", "totalMemory  "+totalMemory+"\n");
			float usedMemory = totalMemory - availMemory;
			return usedMemory / totalMemory;

		} catch (Exception e) {
		}
		// Reached only after an exception. For any nonzero availMemory this expression equals 1 /
		// 1.8, about 0.556.
		return availMemory / (availMemory + 0.8f * availMemory);

	}
	
	/**
	 * Same inputs as fetchRamUse, but it returns used memory in MB rather than a fraction. For
	 * example, 2000 - 500 gives 1500.
	 */
	public static float fetchRam(Context ctx) {
		float totalMemory = 0;
		float availMemory = 0;
		try {
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager) ctx
					.getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.getMemoryInfo(mi);
			availMemory = mi.availMem / (1024 * 1024);
			totalMemory = Utility.getTotalMemoryInfo();
			float usedMemory = totalMemory - availMemory;
			return usedMemory;

		} catch (Exception e) {
		}
		return availMemory / (availMemory + 0.8f * availMemory);

	}

	/**
	 * delDir also deletes the cache directory itself, not just its contents. Failures are
	 * swallowed.
	 */
	public static void cleanCache(Context context) {
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				delDir(dir);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Works from the two floored GB values. With 32.0 total and 8.0 free it returns 24 / 32 =
	 * 0.75.
	 */
	public static float sdCardStatus() {
		try {
			float TotalavailableSpace = (float) _getTotalSpaceAvailable();
			float sdAvailSize = (float) _TotalFreeSpaceAvailable();
			float usedSpace = TotalavailableSpace - sdAvailSize;
			return usedSpace / TotalavailableSpace;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0f;
	}

	/**
	 * Deletes depth-first and returns false at the first child that fails, leaving later children
	 * in place. The final result is whether the file or the emptied directory was removed.
	 */
	public static boolean delDir(File directory) {

		// check whether file is directory or not
		if (directory != null && directory.isDirectory()) {

			// get all files from a directory
			String[] child = directory.list();

			for (int i = 0; i < child.length; i++) { // recursive delete
				boolean success = delDir(new File(directory, child[i]));
				if (!success) {
					return false;
				}
			}
		}

		// delete the file or the now empty directory
		return directory.delete();
	}

	/**
	 * Collects paths into a HashSet, so duplicates collapse and the returned order is not defined.
	 * Each returned string is a raw path taken from the environment variables or the fallback.
	 */
	public static String[] getStorageDirectories() {
		final Set<String> rv = new HashSet<String>();

		final String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
		final String rawSecondaryStoragesStr = System
				.getenv("SECONDARY_STORAGE");
		final String rawEmulatedStorageTarget = System
				.getenv("EMULATED_STORAGE_TARGET");
		if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
			// Device has physical external storage; use plain paths.
			if (TextUtils.isEmpty(rawExternalStorage)) {
				// EXTERNAL_STORAGE undefined; falling back to default.
				rv.add("/storage/sdcard0");
			} else {
				rv.add(rawExternalStorage);
			}
		} else {
			// Device has emulated storage; external storage paths should have
			// userId burned into them.
			final String rawUserId;
			// Below API 17 no user id is appended.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				rawUserId = "";
			} else {
				// With primary storage at /storage/emulated/0 and EMULATED_STORAGE_TARGET set to
				// /storage/emulated, the last segment "0" is numeric, so the path added is
				// /storage/emulated/0.
				final String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				final String[] folders = DIR_SEPORATOR.split(path);
				final String lastFolder = folders[folders.length - 1];
				boolean isDigit = false;
				try {
					// Integer.valueOf is used only as a test of whether the last segment is
					// numeric. Its value is discarded.
					Integer.valueOf(lastFolder);
					isDigit = true;
				} catch (NumberFormatException ignored) {
				}
				rawUserId = isDigit ? lastFolder : "";
			}
			// /storage/emulated/0[1,2,...]
			if (TextUtils.isEmpty(rawUserId)) {
				rv.add(rawEmulatedStorageTarget);
			} else {
				rv.add(rawEmulatedStorageTarget + File.separator + rawUserId);
			}
		}
		// Add all secondary storages
		if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
			// All Secondary SD-CARDs split into array
			final String[] rawSecondaryStorages = rawSecondaryStoragesStr
					.split(File.pathSeparator);
			// SECONDARY_STORAGE lists several paths joined by File.pathSeparator, so each one
			// becomes its own entry.
			Collections.addAll(rv, rawSecondaryStorages);
		}
		return rv.toArray(new String[rv.size()]);
	}

	private static final Pattern DIR_SEPORATOR = Pattern.compile("/");
	
	/**
	 * Truncates toward negative infinity rather than rounding. With two digits, 2.999 becomes
	 * floor(299.9) / 100 = 2.99, and -1.234 becomes -1.24.
	 */
	public static double roundMyData(double Rval, int numberOfDigitsAfterDecimal) {
		double p = (float) Math.pow(10, numberOfDigitsAfterDecimal);
		return Math.floor(Rval * p) / p;
	}

	/**
	 * Loads a new Typeface from the asset file on every call.
	 */
	public static void setTypeface(TextView tv, Context ctx) {
		tv.setTypeface(Typeface.createFromAsset(ctx.getResources().getAssets(), "proxima_novabold.ttf"));
	}

	public static void setTypeface(Button btn, Context ctx) {
		btn.setTypeface(Typeface.createFromAsset(ctx.getResources().getAssets(), "proxima_novabold.ttf"));
	}

	/**
	 * Moves the view along x from half a parent width left of its position to half a parent width
	 * right, with y fixed, over 840 ms while accelerating. fillAfter keeps it at the end position.
	 */
	public static Animation inFromLeftAnimation() {

		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -0.5f,
				Animation.RELATIVE_TO_PARENT, +0.5f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(840);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	/**
	 * Slides from +0.5 to +1.5 parent widths. Without fillAfter, the view returns to its layout
	 * position when the animation ends.
	 */
	public static Animation outToRightAnimation() {

		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.5f,
				Animation.RELATIVE_TO_PARENT, +1.5f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(840);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}
}
