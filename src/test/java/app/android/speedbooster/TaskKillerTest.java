/*
 * Robolectric tests of the task killer tab, with two running apps set up through Device and memory
 * queries answered by Device.ProcessMemory. Background tasks run inline on the caller, so the list
 * is filled as soon as the tab opens. The tests check the list rows, and killing ticked apps
 * followed by a toast and a reload. They also check that select-all covers rows that were never
 * laid out, and that ticks follow the app rather than a recycled row. Finally, they check that a
 * pending reload is dropped when the screen closes, the message shown when nothing is ticked, and
 * which running packages are left out.
 */
package app.android.speedbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.android.speedbooster.utility.Utility;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.ProcessMemory.class)
public class TaskKillerTest {
	private final Device device = new Device();
	private ActivityController<TaskKiller> controller;
	private TaskKiller killer;
	private ListView list;

	@Before
	public void setUp() {
		// Background work runs at once, as soon as it is handed over.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		device.runApp("com.example.alpha", "Alpha", 101, 50);
		device.runApp("com.example.beta", "Beta", 102, 30);
	}

	private void openTab() throws Exception {
		controller = Launcher.openTab(TaskKiller.class);
		killer = controller.get();
		list = (ListView) killer.findViewById(R.id.list);
	}

	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsRunningAppsThenKillsTheTickedOneAndReloads() throws Exception {
		openTab();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("Processing...", shadowOf(progress).getTitle().toString());
		// The "Processing..." dialog shown while loading must be dismissed once the rows are in.
		assertFalse(progress.isShowing());
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < 2; i++)
			shown.add(text(row(i), R.id.child_name) + ", " + text(row(i), R.id.child_name_size));
		// Row order is not fixed, so the rows are sorted before comparing.
		shown.sort(null);
		assertEquals("[Alpha, Memory Used: 50 M , Beta, Memory Used: 30 M ]", shown.toString());

		// Picks Alpha's row at whichever position it landed.
		View alpha = row(text(row(0), R.id.child_name).equals("Alpha") ? 0 : 1);
		alpha.findViewById(R.id.child_check).performClick();
		killer.findViewById(R.id.kill).performClick();
		ActivityManager am = (ActivityManager) killer.getSystemService(Context.ACTIVITY_SERVICE);
		assertEquals("com.example.alpha", shadowOf(am).getBackgroundPackage());
		assertEquals("1 app successfully cleared", ShadowToast.getTextOfLatestToast());
		// Right after a kill, the list is empty and the app frame has an animation set.
		assertEquals(0, list.getAdapter().getCount());
		assertNotNull(killer.findViewById(R.id.appframe).getAnimation());

		// Six seconds of looper time let the delayed reload run, which brings both apps back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void selectAllTicksEveryRowAndKillsThemAll() throws Exception {
		for (int i = 0; i < 20; i++)
			device.runApp("com.example.more" + i, "More " + i, 200 + i, 10);
		openTab();
		killer.findViewById(R.id.selectall).performClick();
		// The list lays out the rows that fit on the screen; the others are never bound.
		shadowOf(Looper.getMainLooper()).idle();
		// With fewer than 22 rows laid out, the toast can count 22 only if selectall ticks the
		// apps in the data, not just the visible rows.
		assertTrue(list.getChildCount() < 22);
		killer.findViewById(R.id.kill).performClick();
		assertEquals("22 apps successfully cleared", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRecycledRowShowsTheTickOfTheAppItNowShows() throws Exception {
		openTab();
		View row = row(0);
		ToggleButton check = (ToggleButton) row.findViewById(R.id.child_check);
		check.performClick();
		String ticked = text(row, R.id.child_name);
		// Rebinding the ticked view to position 1 must clear its toggle, and rebinding it to
		// position 0 must restore it.
		list.getAdapter().getView(1, row, list);
		assertFalse(check.isChecked());
		list.getAdapter().getView(0, row, list);
		assertTrue(check.isChecked());
		killer.findViewById(R.id.kill).performClick();
		ActivityManager am = (ActivityManager) killer.getSystemService(Context.ACTIVITY_SERVICE);
		// The killed package must map back to the name on the row that was ticked.
		assertEquals(ticked, Utility.fetchAppName(shadowOf(am).getBackgroundPackage(), killer));
		assertEquals("1 app successfully cleared", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReloadPendingWhenTheScreenClosesIsDropped() throws Exception {
		openTab();
		row(0).findViewById(R.id.child_check).performClick();
		killer.findViewById(R.id.kill).performClick();
		// Counts the dialogs shown so far, so any dialog from a reload after closing would raise
		// the count.
		int dialogs = ShadowDialog.getShownDialogs().size();
		// Closes the activity before the delayed reload is due.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void killWithNothingTickedSaysSo() throws Exception {
		openTab();
		View alpha = row(0);
		alpha.findViewById(R.id.child_check).performClick();
		// The second click unticks the row, so nothing is selected.
		alpha.findViewById(R.id.child_check).performClick();
		killer.findViewById(R.id.kill).performClick();
		assertEquals("None of application selected to kill", ShadowToast.getTextOfLatestToast());
		// Nothing was killed, so both rows remain.
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void runningAppsLeaveOutEmptyOwnAndSystemPackages() {
		Context context = RuntimeEnvironment.getApplication();
		// An app using 0 MB, the app's own package and a com.android. package are all expected to
		// be dropped by getServicesInfo.
		device.runApp("com.example.idle", "Idle", 103, 0);
		device.runApp(context.getPackageName(), "Self", 104, 20);
		device.runApp("com.android.systemui", "System UI", 105, 20);
		List<String> names = new ArrayList<>();
		for (AppDetail app : Utility.getServicesInfo(context))
			names.add(app.packageName);
		names.sort(null);
		assertEquals("[com.example.alpha, com.example.beta]", names.toString());
	}
}
