/*
 * Robolectric tests of the optimization tab. The first test puts in readings through Device and
 * opens the tab through Launcher. It then waits for the views fed by a timer and a thread, lets
 * the bar animations finish, and checks each text and bar. Next it clicks optimize twice: the
 * first click must make the activity manager kill the running app's background process, and the
 * second must report that optimization was already done. The second test points external storage
 * at a path whose parent folder does not exist, and checks that the storage figures still come
 * from the registered stats.
 */
package app.android.speedbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.android.speedbooster.utility.Utility;

import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.ProcessMemory.class)
public class AppOptimizeTest {
	private AppOptimize optimize;

	/**
	 * Reads the text of a TextView in the opened tab by its id.
	 */
	private String text(int id) {
		return ((TextView) optimize.findViewById(id)).getText().toString();
	}

	/**
	 * Formats a bar as "progress of max", so one assertEquals checks both numbers.
	 */
	private String bar(int id) {
		ProgressBar bar = (ProgressBar) optimize.findViewById(id);
		return bar.getProgress() + " of " + bar.getMax();
	}

	@Test
	public void showsReadingsWithAnimatedBarsAndOptimizes() throws Exception {
		Device device = new Device();
		device.runApp("com.example.alpha", "Alpha", 101, 50);
		device.setBattery(45);
		long total = Utility.getTotalMemoryInfo();
		// With a quarter of total RAM free, three quarters count as used; for example, a total of
		// 2000 MB gives 500 MB available and 1500 MB used.
		device.setAvailableMemoryMb(total / 4);
		device.setStorage(32, 24);
		optimize = Launcher.openTab(AppOptimize.class).get();
		// The CPU reading comes from a timer, the app list from a thread.
		Launcher.idleUntil(() -> !text(R.id.tvtotalcpuusg).isEmpty() && !optimize.listofapp.isEmpty());
		// The bars were set to 0 and animate to their values within a second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// Mirrors the app's figure: total minus the available quarter, in MB.
		long used = total - total / 4;
		assertEquals((float) used + " MB / " + (float) total + " MB ", text(R.id.tvtotalramusg));
		assertEquals(used + " of " + total, bar(R.id.ramprogress));
		assertEquals("45 % remaining ", text(R.id.tvtotalbatteryusg));
		assertEquals("45 of 100", bar(R.id.batteryprogress));
		// 32 GB in total with 24 GB free gives 8 GB used, so the bar stands at 25 of 100.
		assertEquals("8.0 GB /32.0 GB ", text(R.id.tvtotalsdusg));
		assertEquals("25 of 100", bar(R.id.sdcardprogress));
		String cpu = text(R.id.tvtotalcpuusg);
		// The CPU load is not fixed, so only its format is checked, and the bar must show the same
		// number as the text.
		assertTrue(cpu, cpu.matches("\\d+ % usage "));
		assertEquals(cpu.split(" ")[0] + " of 100", bar(R.id.cpuprogress));

		optimize.findViewById(R.id.btn_optimize).performClick();
		ActivityManager am = (ActivityManager) optimize.getSystemService(Context.ACTIVITY_SERVICE);
		assertEquals("com.example.alpha", shadowOf(am).getBackgroundPackage());
		assertEquals("Optimization Done", ShadowToast.getTextOfLatestToast());
		optimize.findViewById(R.id.btn_optimize).performClick();
		assertEquals("You have been Optimized your system. You will get better performance after Some time.",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storageIsReadWhenTheFolderAboveItCannotBeListed() throws Exception {
		// The "missing" folder is never created, so listing the folder above the volume fails.
		ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("storage").resolve("missing/0"));
		new Device().setStorage(32, 24);
		assertEquals(32.0, Utility._getTotalSpaceAvailable(), 0);
		assertEquals(24.0, Utility._TotalFreeSpaceAvailable(), 0);
	}
}
