/*
 * Replacement for the achartengine charting library, which no registry reached here serves: the
 * view that draws a pie chart. Each slice is in proportion to its value, in the colour of the
 * series renderer of the same index, clockwise from the renderer's start angle; when labels are
 * shown, each slice's category is written beside it at the labels' text size.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {
	private final CategorySeries dataset;
	private final DefaultRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/** Draws the chart again from the series and renderer as they are now. */
	public void repaint() {
		// This must be called on the UI thread, unlike achartengine's repaint, which posts the
		// invalidate through a handler.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = dataset.getItemCount();
		int colours = renderer.getSeriesRendererCount();
		double total = 0;
		for (int i = 0; i < count; i++)
			total += Math.max(0, dataset.getValue(i));
		if (total <= 0 || colours == 0)
			return;
		float labelSize = renderer.getLabelsTextSize();
		// Room is left around the pie for the labels.
		float margin = renderer.isShowLabels() ? labelSize * 2.5f : 0;
		float radius = Math.min(getWidth(), getHeight()) / 2f - margin;
		if (radius <= 0)
			return;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setTextSize(labelSize);
		paint.setTextAlign(Paint.Align.CENTER);
		float angle = renderer.getStartAngle();
		for (int i = 0; i < count; i++) {
			double value = dataset.getValue(i);
			if (value <= 0)
				continue;
			float sweep = (float) (value / total * 360);
			paint.setColor(renderer.getSeriesRendererAt(i % colours).getColor());
			canvas.drawArc(oval, angle, sweep, true, paint);
			if (renderer.isShowLabels()) {
				double middle = Math.toRadians(angle + sweep / 2);
				float r = radius + labelSize * 1.2f;
				paint.setColor(Color.DKGRAY);
				canvas.drawText(dataset.getCategory(i), cx + (float) (r * Math.cos(middle)),
						cy + (float) (r * Math.sin(middle)) + labelSize / 3, paint);
			}
			angle += sweep;
		}
	}
}
