/*
 * Replacement for the achartengine charting library, which no registry reached here serves. It
 * holds only the members that Statistics calls, and draws the pie charts for real.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class ChartFactory {
	/** A view that draws the series as a pie, with the renderer's settings. */
	public static GraphicalView getPieChartView(Context context, CategorySeries dataset,
			DefaultRenderer renderer) {
		// Item and renderer counts are not checked here, unlike achartengine, which throws when
		// they differ.
		return new GraphicalView(context, dataset, renderer);
	}
}
