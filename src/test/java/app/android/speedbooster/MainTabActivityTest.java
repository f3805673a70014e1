/*
 * Robolectric tests of the tabbed main screen, which is started from the manifest's launcher
 * intent through Launcher. start launches the screen and drains the main looper; startAccepted
 * first stores the privacy acceptance, so no privacy dialog appears. The tests cover the title,
 * the tab icons and the header views, and the privacy dialog on first start and in its later Back
 * mode. They also cover heading changes on tab switches, the help and share actions from the icons
 * and the popup rows, and the exit dialog reached by back from the main screen or from a tab
 * inside it.
 */
package app.android.speedbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
	/**
	 * The store address fragment that both the share text and the rate intent must contain.
	 */
	private static final String STORE = "play.google.com/store/apps/details?id=app.android.speedbooster";

	private MainTabActivity start() throws Exception {
		MainTabActivity main = (MainTabActivity) Launcher.launch().get();
		// Drains the work posted during setup, so dialogs and views built after onCreate are in
		// place before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private MainTabActivity startAccepted() throws Exception {
		// The stored flag must exist before launch, because the dialog appears or not while the
		// activity is set up.
		Launcher.acceptPrivacy();
		return start();
	}

	@Test
	public void startShowsTitleBarTabsAndPrivacyStrip() throws Exception {
		MainTabActivity main = startAccepted();
		TextView heading = (TextView) main.findViewById(R.id.titleapp);
		assertEquals("Android Speed Booster", heading.getText().toString());
		// Checks that a custom typeface was set, not the default one.
		assertTrue(heading.getTypeface() != null && heading.getTypeface() != Typeface.DEFAULT);
		TabHost tabs = main.getTabHost();
		for (String tag : new String[] { "First", "Second", "Third" })
			assertNotNull(shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorIcon());
		for (int id : new int[] { R.id.popup_help, R.id.popup_share, R.id.privacyframe })
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
	}

	@Test
	public void privacyDialogOnFirstStartIsAcceptedOnceAndReopensWithBack() throws Exception {
		MainTabActivity main = start();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Not cancelable, so back or an outside touch cannot dismiss it; only its button can.
		assertFalse(shadowOf(dialog).isCancelable());
		WebView web = (WebView) dialog.findViewById(R.id.privacyweb);
		assertEquals("file:///android_asset/privacypolicy.html", shadowOf(web).getLastLoadedUrl());
		dialog.findViewById(R.id.privacyaccept).performClick();
		assertFalse(dialog.isShowing());
		// Accepting writes accepted=true to the "privacypolicy" preferences, the same key that
		// Launcher.acceptPrivacy sets.
		assertTrue(main.getSharedPreferences("privacypolicy", Context.MODE_PRIVATE).getBoolean("accepted", false));

		// Clears the dialog record, so a second start that shows no dialog yields null.
		ShadowDialog.reset();
		main = start();
		assertNull(ShadowDialog.getLatestDialog());
		main.findViewById(R.id.privacyframe).performClick();
		Button back = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.privacyaccept);
		// Once accepted, the privacy frame reopens the policy with its accept button labelled
		// Back.
		assertEquals("Back", back.getText().toString());
	}

	@Test
	public void switchingTabsSetsTheHeading() throws Exception {
		MainTabActivity main = startAccepted();
		TextView heading = (TextView) main.findViewById(R.id.titleapp);
		String[] titles = { "Android Speed Booster", "Statistics", "Optimization" };
		// The order 1, 2, 0 makes every switch change the heading, including the return to the
		// first tab.
		for (int tab : new int[] { 1, 2, 0 }) {
			main.getTabHost().setCurrentTab(tab);
			assertEquals(titles[tab], heading.getText().toString());
		}
	}

	@Test
	public void helpIconOpensHelp() throws Exception {
		MainTabActivity main = startAccepted();
		main.findViewById(R.id.popup_help).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Help.class.getName(), started.getComponent().getClassName());
		// Builds Help from the started intent to check that its layout inflates.
		Help help = Robolectric.buildActivity(Help.class, started).setup().get();
		assertNotNull(help.findViewById(R.id.ll1));
	}

	@Test
	public void shareIconOpensChooserWithStoreLink() throws Exception {
		MainTabActivity main = startAccepted();
		main.findViewById(R.id.popup_share).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));
	}

	@Test
	public void popupRowsOpenHelpAndShare() throws Exception {
		MainTabActivity main = startAccepted();
		// Row 0 of the popup's list leads to help and row 1 to share; both rows must show an icon.
		ListView rows = (ListView) main.popupWindowDogs().getContentView().findViewById(R.id.listView1);
		for (int i = 0; i < 2; i++)
			assertNotNull(((ImageView) rows.getAdapter().getView(i, null, rows)
					.findViewById(R.id.popup_menu_icon)).getDrawable());
		// A null view and id 0 are enough here; only the position is used to pick the action.
		rows.performItemClick(null, 0, 0);
		assertEquals(Help.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		rows.performItemClick(null, 1, 0);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void backOpensExitDialogWhoseButtonsCloseRateOrFinish() throws Exception {
		MainTabActivity main = startAccepted();
		main.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to exit this application ?",
				((TextView) dialog.findViewById(R.id.body)).getText().toString());
		// The button with id exit only dismisses the dialog and leaves the activity running.
		dialog.findViewById(R.id.exit).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.onBackPressed();
		dialog = ShadowDialog.getLatestDialog();
		// rateus starts a view intent on the store address.
		dialog.findViewById(R.id.rateus).performClick();
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertTrue(rate.getDataString().contains(STORE));
		// exit_cancel finishes the main activity.
		dialog.findViewById(R.id.exit_cancel).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void backInsideATabShowsTheParentsExitDialog() throws Exception {
		MainTabActivity main = startAccepted();
		org.robolectric.android.controller.ActivityController<Statistics> tab =
				Robolectric.buildActivity(Statistics.class);
		// With main as its parent, a back press in the tab is expected to show main's exit dialog.
		shadowOf(tab.get()).setParent(main);
		tab.create().get().onBackPressed();
		assertEquals("Are you sure you want to exit this application ?",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.body)).getText().toString());
	}
}
