/*
 * Feeds device readings into Robolectric's shadows, so the app's own queries see them. runApp
 * installs a package, registers a started service and a process for it, and records its memory.
 * setBattery sends a sticky battery broadcast, while setAvailableMemoryMb and setStorage set the
 * memory info and the StatFs figures. The services and processes lists grow with each runApp call
 * and are handed whole to the shadow activity manager, so every app run on one Device stays
 * listed. ProcessMemory answers getProcessMemoryInfo from a static map keyed by pid, which runApp
 * fills.
 */
package app.android.speedbooster;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.BatteryManager;
import android.os.Debug;

import app.android.speedbooster.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowStatFs;

/** Device readings (running apps, battery, memory, storage), put in through the host's stand-ins. */
class Device {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	/**
	 * These lists are kept across calls because setServices and setProcesses take a whole list;
	 * each runApp therefore resends all the apps run so far.
	 */
	private final List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
	private final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();

	/** Installs the package and runs it as one process, with a started service, using memoryMb. */
	void runApp(String pkg, String label, int pid, int memoryMb) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		ServiceInfo service = new ServiceInfo();
		service.packageName = pkg;
		service.name = pkg + ".Work";
		service.applicationInfo = info.applicationInfo;
		info.services = new ServiceInfo[] { service };
		shadowOf(context.getPackageManager()).installPackage(info);

		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(pkg, service.name);
		running.pid = pid;
		running.flags = ActivityManager.RunningServiceInfo.FLAG_STARTED;
		services.add(running);
		shadowOf(am).setServices(services);
		processes.add(new ActivityManager.RunningAppProcessInfo(pkg, pid, null));
		shadowOf(am).setProcesses(processes);
		// Stored in kB, the unit of the memory info field that ProcessMemory fills; for example,
		// 50 MB becomes 51200.
		ProcessMemory.privateDirtyKb.put(pid, memoryMb * 1024);
	}

	/** A battery at level out of 100. */
	void setBattery(int level) {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
		// A scale of 100 makes the level a percentage, so a level of 45 reads as 45 %.
		battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
		context.sendStickyBroadcast(battery);
	}

	void setAvailableMemoryMb(long mb) {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// Converts MB to bytes at 1048576 bytes per MB, so 500 MB becomes 524288000; the product
		// is computed as a long because mb is a long.
		memory.availMem = mb * 1048576L;
		shadowOf(am).setMemoryInfo(memory);
	}

	/** Storage of totalGb, of which availableGb is free, on the volume that the app reads. */
	void setStorage(int totalGb, int availableGb) {
		// The stats are registered for the last path that getStorageDirectories returns.
		String[] volumes = Utility.getStorageDirectories();
		// Blocks per GB are 2^30 bytes divided by the shadow's block size; a 4096-byte block, for
		// instance, gives 262144 blocks, and 32 GB is then 8388608 blocks.
		int blocksPerGb = (1 << 30) / ShadowStatFs.BLOCK_SIZE;
		// Both the free and the available block counts are set from availableGb.
		ShadowStatFs.registerStats(volumes[volumes.length - 1], totalGb * blocksPerGb,
				availableGb * blocksPerGb, availableGb * blocksPerGb);
	}

	/** The process memory that a device reports, which Robolectric does not answer. */
	@Implements(ActivityManager.class)
	public static class ProcessMemory extends ShadowActivityManager {
		/**
		 * Static, so the ProcessMemory shadow that Robolectric creates sees the entries made by
		 * runApp; keys are pids and values are kB.
		 */
		static final Map<Integer, Integer> privateDirtyKb = new HashMap<>();

		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			// Returns one entry per requested pid, in the order given; a pid that runApp never saw
			// reads 0 kB.
			Debug.MemoryInfo[] result = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++) {
				result[i] = new Debug.MemoryInfo();
				result[i].dalvikPrivateDirty = privateDirtyKb.getOrDefault(pids[i], 0);
			}
			return result;
		}
	}
}
