/*
 * Tests the web view page, which is opened with HTML in the "data" extra and a click address in
 * "url". A touch-down on the web view starts a view intent for url, or for defaultAd_ClickUrl when
 * url is null, and then finishes the page. A touch on the close button finishes the page without
 * starting anything.
 */
package app.android.speedbooster.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import app.android.speedbooster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PotraitWebViewActivityTest {
	private PotraitWebViewActivity open(String url) {
		Intent intent = new Intent().putExtra("data", "<p>Fast phone</p>").putExtra("url", url);
		return Robolectric.buildActivity(PotraitWebViewActivity.class, intent).setup().get();
	}

	private void touch(PotraitWebViewActivity page, int id) {
		// Sends only a down event at (5, 5), with no up event, to the view with the given id.
		page.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
	}

	@Test
	public void showsTheHtmlAndATouchOpensTheUrl() {
		PotraitWebViewActivity page = open("http://localhost/offer");
		View web = page.findViewById(R.id.webView_intertital);
		assertEquals("<p>Fast phone</p>", shadowOf((android.webkit.WebView) web).getLastLoadDataWithBaseURL().data);
		touch(page, R.id.webView_intertital);
		assertEquals("http://localhost/offer", shadowOf(page).getNextStartedActivity().getDataString());
		assertTrue(page.isFinishing());

		page = open(null);
		touch(page, R.id.webView_intertital);
		// With no url extra, the page falls back to its defaultAd_ClickUrl field.
		assertEquals(page.defaultAd_ClickUrl, shadowOf(page).getNextStartedActivity().getDataString());
	}

	@Test
	public void closeButtonFinishes() {
		PotraitWebViewActivity page = open("http://localhost/offer");
		touch(page, R.id.closebutton);
		assertTrue(page.isFinishing());
		assertEquals(null, shadowOf(page).getNextStartedActivity());
	}
}
