/*
 * Robolectric tests of the statistics tab's four pie charts. setUp puts in battery, memory and
 * storage readings, opens the tab and waits until the CPU chart has a child view. chart reads each
 * chart's series and renderer fields by reflection and lists the label, value and colour of each
 * slice. It then draws the chart into a 200 by 200 bitmap and samples the pixel in the middle of
 * each slice, so the drawn colours must match the renderer's. Native graphics mode makes the
 * drawing produce real pixels for that check.
 */
package app.android.speedbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import app.android.speedbooster.utility.Utility;

import java.lang.reflect.Field;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticsTest {
	private final Device device = new Device();
	private Statistics stats;
	private long ramUsed;

	@Before
	public void setUp() throws Exception {
		device.setBattery(45);
		long total = Utility.getTotalMemoryInfo();
		device.setAvailableMemoryMb(total / 4);
		// Used RAM as a whole percentage of the total; for example, a total of 2000 gives 1500
		// used, which is 75.
		ramUsed = Math.round((total - total / 4) * 100.0 / total);
		device.setStorage(32, 24);
		stats = Launcher.openTab(Statistics.class).get();
		// The CPU chart is drawn from a timer once it has read the CPU.
		ViewGroup cpu = (ViewGroup) stats.findViewById(R.id.piechartcpu);
		// Polls for up to 5 s, since the CPU chart appears only after a timer tick.
		Launcher.idleUntil(() -> cpu.getChildCount() > 0);
	}

	private Object field(String name) throws Exception {
		// Reads the named field of Statistics whatever its access level.
		Field field = Statistics.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(stats);
	}

	/** The chart's labels, values and colours, and the colours that its pie shows. */
	private String chart(int layout, String series, String renderer) throws Exception {
		CategorySeries data = (CategorySeries) field(series);
		DefaultRenderer colours = (DefaultRenderer) field(renderer);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < data.getItemCount(); i++)
			out.append(String.format("%s %.0f #%06x; ", data.getCategory(i), data.getValue(i),
					colours.getSeriesRendererAt(i).getColor() & 0xffffff));

		View view = ((ViewGroup) stats.findViewById(layout)).getChildAt(0);
		// An exact 200-pixel measure and layout put the pie's centre at a known point, (100, 100),
		// for sampling.
		view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 200, 200);
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Halfway along each slice, clockwise from the top.
		double start = 270;
		for (int i = 0; i < data.getItemCount(); i++) {
			// Converts percent to degrees: 45 becomes 162 degrees, so in a 45/55 split the middles
			// fall at 351 and 531 degrees, the latter being the same point as 171.
			double sweep = data.getValue(i) * 3.6;
			double middle = Math.toRadians(start + sweep / 2);
			start += sweep;
			// Slices narrower than 10 degrees, that is under about 2.8 %, are not sampled.
			if (sweep < 10)
				continue;
			// The sample point lies 40 pixels from the centre along the slice's middle angle.
			int x = (int) (100 + 40 * Math.cos(middle)), y = (int) (100 + 40 * Math.sin(middle));
			out.append(String.format("pie #%06x; ", bitmap.getPixel(x, y) & 0xffffff));
		}
		return out.toString();
	}

	@Test
	public void fourPiesShowTheReadingsAgainstTheRest() throws Exception {
		assertEquals("45% 45 #4a01f1; 55% 55 #32049b; pie #4a01f1; pie #32049b; ",
				chart(R.id.piechartbattery, "series_battery", "renderer_battery"));
		assertEquals(String.format("%d%% %d #d1df00; %d%% %d #7b8300; pie #d1df00; pie #7b8300; ",
				ramUsed, ramUsed, 100 - ramUsed, 100 - ramUsed),
				chart(R.id.piecharram, "series_ram", "renderer_ram"));
		assertEquals("25% 25 #e70162; 75% 75 #830037; pie #e70162; pie #830037; ",
				chart(R.id.piechartsdcard, "series_sdCard", "renderer_sdcard"));
		// The CPU reading varies, so the expected split uses the value the activity holds, and
		// only the slice list is compared, by prefix, because whether the pie samples appear
		// depends on the reading.
		long cpu = Math.round(stats._cpu);
		String cpuChart = chart(R.id.piechartcpu, "series_cpu", "renderer_cpu");
		assertTrue(cpuChart, cpuChart.startsWith(String.format("%d%% %d #008316; %d%% %d #01ff2c; ",
				cpu, cpu, 100 - cpu, 100 - cpu)));
	}

	@Test
	public void redrawReplacesTheSlicesAndTheirColours() throws Exception {
		stats._battery = 80;
		stats.DrawBatteryPieChart();
		// Drawing twice checks that the second draw replaces the first one's slices rather than
		// adding to them; the renderer must still hold exactly two series renderers.
		stats.DrawBatteryPieChart();
		assertEquals("80% 80 #4a01f1; 20% 20 #32049b; pie #4a01f1; pie #32049b; ",
				chart(R.id.piechartbattery, "series_battery", "renderer_battery"));
		assertEquals(2, ((DefaultRenderer) field("renderer_battery")).getSeriesRendererCount());
	}
}
