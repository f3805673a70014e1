/*
 * Shows four two-slice pie charts, built with achartengine, for CPU, battery, RAM and SD card
 * usage. onCreate sets a custom font on the label views. onResume samples RAM, SD card and battery
 * once through Utility, draws those three charts, and starts a Timer that resamples CPU every 2000
 * ms and posts the CPU redraw to the UI thread. Each Draw method creates its chart view on its
 * first call; later calls refill the same series and renderer in place and repaint. onPause
 * cancels the timer.
 */
package app.android.speedbooster;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.android.speedbooster.utility.Utility;

import java.util.Timer;
import java.util.TimerTask;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class Statistics extends Activity {

	// Chart variables
	private GraphicalView view_chart_Cpu, view_chart_Battery, view_chart_Ram,
			view_chart_Sdcard;
	/**
	 * Each chart's view is bound to its series and renderer when it is created, so every later
	 * update must change these same objects rather than replace them.
	 */
	private CategorySeries series_cpu = new CategorySeries("");
	private DefaultRenderer renderer_cpu = new DefaultRenderer();
	private CategorySeries series_battery = new CategorySeries("");
	private CategorySeries series_ram = new CategorySeries("");
	private CategorySeries series_sdCard = new CategorySeries("");
	private DefaultRenderer renderer_battery = new DefaultRenderer();
	private DefaultRenderer renderer_ram = new DefaultRenderer();
	private DefaultRenderer renderer_sdcard = new DefaultRenderer();
	//
	// static Value-color cpu status for chart
	private static double[] VALUE_cpu;
	/**
	 * Colours are picked by slice position modulo the array length: slice 0 (the used share) gets
	 * the first colour and slice 1 (the remainder) gets the second.
	 */
	private static int[] COLOR_CPU = { Color.parseColor("#008316"),
			Color.parseColor("#01ff2c") };

	private static double[] VALUE_battery;
	private static int[] COLOR_Battery = { Color.parseColor("#4a01f1"),
			Color.parseColor("#32049b") };
	private static double[] VALUE_ram;
	private static int[] COLOR_Ram = { Color.parseColor("#d1df00"),
			Color.parseColor("#7b8300") };

	private static double[] VALUE_sdcard;
	private static int[] COLOR_Sdcard = { Color.parseColor("#e70162"),
			Color.parseColor("#830037") };
	//
	RelativeLayout piechartView;
	Timer timer;
	/**
	 * _cpu is written on the timer thread and read on the UI thread inside DrawCpuPieChart; the
	 * other three are set on the UI thread in onResume.
	 */
	double _cpu, _battery, _ram, _extsdcard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics);

		// Font for textviews
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"proximanovacond_regular.ttf");
		// /cpu
		TextView cputv = (TextView) findViewById(R.id.tvcpu);
		TextView cputv1 = (TextView) findViewById(R.id.tvCPUColor1);
		TextView cputv2 = (TextView) findViewById(R.id.tvCPUColor2);
		// /battery
		TextView batterytv = (TextView) findViewById(R.id.tvbatterytop1);
		TextView batterytv1 = (TextView) findViewById(R.id.tvbatterycolor1);
		TextView batterytv2 = (TextView) findViewById(R.id.tvbatterycolor2);
		// /ram
		TextView ramtv = (TextView) findViewById(R.id.tvramtop1);
		TextView ramtv1 = (TextView) findViewById(R.id.tvramcolor1);
		TextView ramtv2 = (TextView) findViewById(R.id.tvcpucolor2);
		// /sdcard
		TextView sdtv = (TextView) findViewById(R.id.tvsdcardtop1);
		TextView sdtv1 = (TextView) findViewById(R.id.tvsdcardcolor1);
		TextView sdtv2 = (TextView) findViewById(R.id.tvsdcardcolor2);

		cputv.setTypeface(typeface);
		cputv1.setTypeface(typeface);
		cputv2.setTypeface(typeface);

		batterytv.setTypeface(typeface);
		batterytv1.setTypeface(typeface);
		batterytv2.setTypeface(typeface);

		ramtv.setTypeface(typeface);
		ramtv1.setTypeface(typeface);
		ramtv2.setTypeface(typeface);

		sdtv.setTypeface(typeface);
		sdtv1.setTypeface(typeface);
		sdtv2.setTypeface(typeface);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The Utility results are multiplied by 100 and rounded to whole numbers, for example
		// 0.456 becomes 46.0. The battery value is used unscaled, and each chart's second slice is
		// 100 minus the value.
		_extsdcard = Math.round(Utility.sdCardStatus() * 100);
		_ram = Math.round(Utility.fetchRamUse(this) * 100);
		_battery = Utility.BatteryStatus(this);
		// A new Timer is created on every resume because onPause cancels the previous one, and a
		// cancelled Timer cannot schedule tasks again.
		timer = new Timer();
		// refresh the cpu chart every two seconds
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Sampling runs on the timer's background thread. Only the chart update is posted
				// through runOnUiThread, because views must be changed on the UI thread.
				_cpu = Math.round(Utility.cpuUsage() * 100);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						DrawCpuPieChart();

					}
				});

			}
		}, 0, 2000);
		// These three charts show the values sampled above and are redrawn only on the next
		// resume, not by the timer.
		DrawBatteryPieChart();
		DrawRamPieChart();
		DrawSdCardPieChart();
	}

	/**
	 * Builds or refreshes the CPU pie from _cpu. For example, _cpu = 37 gives two slices: "37%"
	 * worth 37.0 and "63%" worth 63.0.
	 */
	void DrawCpuPieChart() {// usage cpu piechart
		if (view_chart_Cpu == null) {
			renderer_cpu.setChartTitleTextSize(20);
			renderer_cpu.setLabelsTextSize(15);
			renderer_cpu.setLegendTextSize(15);
			renderer_cpu.setStartAngle(270);
			renderer_cpu.setShowLabels(true);
			renderer_cpu.setShowLegend(false);
			VALUE_cpu = new double[] { _cpu, 100.0 - _cpu };
			series_cpu.clear();
			for (int i = 0; i < VALUE_cpu.length; i++) {
				try {
					// If building the rounded integer label throws, the fallback label uses the
					// raw double text instead, for example "37.0%".
					series_cpu.add((int) Math.round(VALUE_cpu[i]) + "%",
							VALUE_cpu[i]);
				} catch (Exception e) {
					series_cpu.add((VALUE_cpu[i]) + "%", VALUE_cpu[i]);
				}
				SimpleSeriesRenderer r = new SimpleSeriesRenderer();
				// getItemCount() - 1 is the index of the slice just added, so each slice's
				// renderer colour follows slice order.
				r.setColor(COLOR_CPU[(series_cpu.getItemCount() - 1)
						% COLOR_CPU.length]);
				renderer_cpu.addSeriesRenderer(r);
			}

			RelativeLayout chart = (RelativeLayout) findViewById(R.id.piechartcpu);
			// The view keeps references to series_cpu and renderer_cpu, which is why the else
			// branch can update the chart by changing them in place.
			view_chart_Cpu = ChartFactory.getPieChartView(
					Statistics.this, series_cpu, renderer_cpu);
			renderer_cpu.setClickEnabled(true);
			renderer_cpu.setSelectableBuffer(10);
			// The view is added to the layout only once, because the null check on view_chart_Cpu
			// sends every later call to the else branch.
			chart.addView(view_chart_Cpu, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		} else {
			VALUE_cpu = new double[] { _cpu, 100.0 - _cpu };
			series_cpu.clear();
			// The old renderers are removed so there is again one renderer per slice; without
			// this, two more renderers would pile up on every two-second refresh.
			renderer_cpu.removeAllRenderers();
			for (int i = 0; i < VALUE_cpu.length; i++) {
				try {
					series_cpu.add((int) Math.round(VALUE_cpu[i]) + "%",
							VALUE_cpu[i]);
				} catch (Exception e) {
					series_cpu.add((VALUE_cpu[i]) + "%", VALUE_cpu[i]);
				}
				SimpleSeriesRenderer r = new SimpleSeriesRenderer();
				r.setColor(COLOR_CPU[(series_cpu.getItemCount() - 1)
						% COLOR_CPU.length]);

				renderer_cpu.addSeriesRenderer(r);
			}

			// repaint makes the existing view draw the refilled series; no new view is created.
			view_chart_Cpu.repaint();
		}
	}

	/**
	 * Works the same way as the CPU chart, but also sets setInScroll(true). After a pause and
	 * resume the view already exists, so the chart is updated in place rather than rebuilt.
	 */
	void DrawBatteryPieChart() {// battery

		if (view_chart_Battery == null) {
			renderer_battery.setChartTitleTextSize(20);
			renderer_battery.setLabelsTextSize(15);
			renderer_battery.setLegendTextSize(15);
			renderer_battery.setStartAngle(270);
			renderer_battery.setShowLabels(true);
			renderer_battery.setShowLegend(false);

			VALUE_battery = new double[] { _battery, 100.0 - _battery };
			series_battery.clear();
			for (int i = 0; i < VALUE_battery.length; i++) {
				series_battery.add((int) Math.round(VALUE_battery[i]) + "%",
						VALUE_battery[i]);
				SimpleSeriesRenderer r = new SimpleSeriesRenderer();
				r.setColor(COLOR_Battery[(series_battery.getItemCount() - 1)
						% COLOR_Battery.length]);
				renderer_battery.addSeriesRenderer(r);
			}

			RelativeLayout chart = (RelativeLayout) findViewById(R.id.piechartbattery);
			view_chart_Battery = ChartFactory.getPieChartView(
					Statistics.this, series_battery, renderer_battery);
			renderer_battery.setClickEnabled(true);
			renderer_battery.setSelectableBuffer(10);
			renderer_battery.setInScroll(true);
			chart.addView(view_chart_Battery, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		} else {
			// Recomputes both slices from the current _battery, so a reading of 80 gives "80%" and
			// "20%".
			VALUE_battery = new double[] { _battery, 100.0 - _battery };
			series_battery.clear();
			renderer_battery.removeAllRenderers();
			for (int i = 0; i < VALUE_battery.length; i++) {
				series_battery.add(((int) Math.round(VALUE_battery[i])) + "%",
						VALUE_battery[i]);
				SimpleSeriesRenderer r = new SimpleSeriesRenderer();
				r.setColor(COLOR_Battery[(series_battery.getItemCount() - 1)
						% COLOR_Battery.length]);

				renderer_battery.addSeriesRenderer(r);
			}

			view_chart_Battery.repaint();

		}
	}

	/**
	 * Draws the RAM chart in the same way, using the same two-slice split and the in-place
	 * refresh.
	 */
	void DrawRamPieChart() {// ram
		if (view_chart_Ram == null) {
			renderer_ram.setChartTitleTextSize(20);
			renderer_ram.setLabelsTextSize(15);
			renderer_ram.setLegendTextSize(15);
			renderer_ram.setStartAngle(270);
			renderer_ram.setShowLabels(true);
			renderer_ram.setShowLegend(false);
			VALUE_ram = new double[] { _ram, 100.0 - _ram };
			series_ram.clear();
			for (int i = 0; i < VALUE_ram.length; i++) {
				series_ram.add(
						((int) Math.round(VALUE_ram[i])) + "%", VALUE_ram[i]);
				SimpleSeriesRenderer r = new SimpleSeriesRenderer();
				r.setColor(COLOR_Ram[(series_ram.getItemCount() - 1)
						% COLOR_Ram.length]);
				renderer_ram.addSeriesRenderer(r);
			}

			// The chart is placed in R.id.piecharram and fills that RelativeLayout.
			RelativeLayout chart = (RelativeLayout) findViewById(R.id.piecharram);
			view_chart_Ram = ChartFactory.getPieChartView(
					Statistics.this, series_ram, renderer_ram);
			renderer_ram.setClickEnabled(true);
			renderer_ram.setSelectableBuffer(10);
			renderer_ram.setInScroll(true);
			chart.addView(view_chart_Ram, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		} else {
			VALUE_ram = new double[] { _ram, 100.0 - _ram };
			series_ram.clear();
			renderer_ram.removeAllRenderers();
			for (int i = 0; i < VALUE_ram.length; i++) {
				series_ram.add(
						((int) Math.round(VALUE_ram[i])) + "%", VALUE_ram[i]);
				SimpleSeriesRenderer r = new SimpleSeriesRenderer();
				r.setColor(COLOR_Ram[(series_ram.getItemCount() - 1)
						% COLOR_Ram.length]);
				renderer_ram.addSeriesRenderer(r);
			}

			view_chart_Ram.repaint();
		}
	}

	/**
	 * Draws the SD card chart in the same way, but its label and legend text is size 10 instead of
	 * the 15 used by the other charts.
	 */
	void DrawSdCardPieChart() {// sdcard
		if (view_chart_Sdcard == null) {

			renderer_sdcard.setChartTitleTextSize(20);
			renderer_sdcard.setLabelsTextSize(10);
			renderer_sdcard.setLegendTextSize(10);
			renderer_sdcard.setStartAngle(270);
			renderer_sdcard.setShowLabels(true);
			renderer_sdcard.setShowLegend(false);
			VALUE_sdcard = new double[] { _extsdcard, 100.0 - _extsdcard };
			series_sdCard.clear();
			for (int i = 0; i < VALUE_sdcard.length; i++) {
				series_sdCard.add(
						((int) Math.round(VALUE_sdcard[i])) + "%",
						VALUE_sdcard[i]);
				SimpleSeriesRenderer r = new SimpleSeriesRenderer();
				r.setColor(COLOR_Sdcard[(series_sdCard.getItemCount() - 1)
						% COLOR_Sdcard.length]);
				renderer_sdcard.addSeriesRenderer(r);
			}

			RelativeLayout chart = (RelativeLayout) findViewById(R.id.piechartsdcard);
			view_chart_Sdcard = ChartFactory
					.getPieChartView(Statistics.this, series_sdCard,
							renderer_sdcard);
			renderer_sdcard.setClickEnabled(true);
			renderer_sdcard.setSelectableBuffer(10);
			renderer_sdcard.setInScroll(true);
			chart.addView(view_chart_Sdcard, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		} else {
			// A value of 12 produces the slices "12%" and "88%", coloured from COLOR_Sdcard in
			// that order.
			VALUE_sdcard = new double[] { _extsdcard, 100.0 - _extsdcard };
			series_sdCard.clear();
			renderer_sdcard.removeAllRenderers();
			for (int i = 0; i < VALUE_sdcard.length; i++) {

				series_sdCard.add(
						((int) Math.round(VALUE_sdcard[i])) + "%",
						VALUE_sdcard[i]);
				SimpleSeriesRenderer r = new SimpleSeriesRenderer();
				r.setColor(COLOR_Sdcard[(series_sdCard.getItemCount() - 1)
						% COLOR_Sdcard.length]);

				renderer_sdcard.addSeriesRenderer(r);
			}

			view_chart_Sdcard.repaint();
		}
	}

	@Override
	public void onBackPressed() {
		// The back press is handed to the activity returned by getParent() instead of closing this
		// activity itself.
		super.getParent().onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// timer is null if the activity pauses before onResume has ever run.
		if (timer != null) {
			// cancel stops any further CPU samples and redraws while the screen is paused.
			timer.cancel();
		}
	}

}
