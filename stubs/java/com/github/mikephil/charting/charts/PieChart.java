/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves here.
 * Only the members the app calls are present.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Draws the slices of its PieData in their colours, clockwise from the rotation angle, with the
 * hole, the percent (or raw) value of each slice and the legend of x labels.
 */
public class PieChart extends View {
	private PieData data;
	private final Legend legend = new Legend();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean holeTransparent;
	private boolean drawHole = true;
	private boolean drawSliceText = true;
	private boolean usePercentValues;
	private float holeRadiusPercent = 50f;
	private float rotationAngle = 270f;
	private float phaseY = 1f;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHoleColorTransparent(boolean transparent) {
		this.holeTransparent = transparent;
	}

	public void setHoleRadius(float percent) {
		this.holeRadiusPercent = percent;
	}

	/** The see-through ring around the hole is not drawn here. */
	public void setTransparentCircleRadius(float percent) {
	}

	/** No centre text is drawn here. */
	public void setDrawCenterText(boolean enabled) {
	}

	public void setDrawHoleEnabled(boolean enabled) {
		this.drawHole = enabled;
	}

	public void setRotationAngle(float angle) {
		this.rotationAngle = angle;
	}

	/** The chart is not turned by touch here. */
	public void setRotationEnabled(boolean enabled) {
	}

	public void setUsePercentValues(boolean enabled) {
		this.usePercentValues = enabled;
	}

	public void setDrawSliceText(boolean enabled) {
		this.drawSliceText = enabled;
	}

	/** No description is drawn here. */
	public void setDescription(String description) {
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	public PieData getData() {
		return data;
	}

	public Legend getLegend() {
		return legend;
	}

	/** Grows the slices from nothing to their full size over the given time. */
	public void animateY(int durationMillis, final Easing.EasingOption easing) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phaseY = easing.ease(animation.getAnimatedFraction());
				invalidate();
			}
		});
		animator.start();
	}

	private float sp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no data this stub draws nothing, while MPAndroidChart's chart writes its no-data
		// text in the middle of the view.
		if (data == null) {
			return;
		}
		PieDataSet set = data.getDataSet();
		List<Entry> entries = set.getEntries();
		List<String> labels = data.getXVals();
		paint.setTextSize(sp(legend.getTextSize()));
		float legendWidth = 0;
		if (legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART_CENTER) {
			for (String label : labels) {
				legendWidth = Math.max(legendWidth, paint.measureText(label) + sp(legend.getTextSize()) + sp(legend.getXEntrySpace()));
			}
		}
		float chartWidth = getWidth() - legendWidth;
		float radius = Math.min(chartWidth, getHeight()) / 2f * 0.9f;
		float cx = chartWidth / 2f;
		float cy = getHeight() / 2f;
		float hole = drawHole ? radius * holeRadiusPercent / 100f : 0f;
		RectF ring = new RectF(cx - (radius + hole) / 2f, cy - (radius + hole) / 2f, cx + (radius + hole) / 2f, cy + (radius + hole) / 2f);
		float sum = set.getYValueSum();
		float angle = rotationAngle;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(radius - hole);
		for (int i = 0; i < entries.size(); i++) {
			float sweep = sum == 0 ? 0 : entries.get(i).getVal() / sum * 360f * phaseY;
			paint.setColor(set.getColor(i));
			canvas.drawArc(ring, angle, sweep, false, paint);
			angle += sweep;
		}
		if (drawHole && !holeTransparent) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, hole, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(sp(data.getValueTextSize()));
		paint.setColor(data.getValueTextColor());
		angle = rotationAngle;
		for (int i = 0; i < entries.size(); i++) {
			float value = entries.get(i).getVal();
			float sweep = sum == 0 ? 0 : value / sum * 360f * phaseY;
			double middle = Math.toRadians(angle + sweep / 2f);
			float shown = usePercentValues && sum != 0 ? value / sum * 100f : value;
			String text = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(shown) : String.valueOf(shown);
			float r = (radius + hole) / 2f;
			canvas.drawText(text, cx + (float) Math.cos(middle) * r, cy + (float) Math.sin(middle) * r + paint.getTextSize() / 3f, paint);
			if (drawSliceText && entries.get(i).getXIndex() < labels.size()) {
				canvas.drawText(labels.get(entries.get(i).getXIndex()), cx + (float) Math.cos(middle) * r, cy + (float) Math.sin(middle) * r + paint.getTextSize() * 1.3f, paint);
			}
			angle += sweep;
		}
		drawLegend(canvas, labels, set, chartWidth);
	}

	private void drawLegend(Canvas canvas, List<String> labels, PieDataSet set, float chartWidth) {
		float size = sp(legend.getTextSize());
		float gap = sp(legend.getYEntrySpace()) + size * 0.4f;
		float x = legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART_CENTER ? chartWidth : 0;
		float y = legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART_CENTER
				? getHeight() / 2f - labels.size() * (size + gap) / 2f + legend.getYOffset()
				: getHeight() - labels.size() * (size + gap);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(size);
		for (int i = 0; i < labels.size(); i++) {
			paint.setColor(set.getColor(i));
			canvas.drawRect(x, y, x + size * 0.8f, y + size * 0.8f, paint);
			paint.setColor(legend.getTextColor());
			canvas.drawText(labels.get(i), x + size + sp(legend.getXEntrySpace()) / 2f, y + size * 0.8f, paint);
			y += size + gap;
		}
	}
}
