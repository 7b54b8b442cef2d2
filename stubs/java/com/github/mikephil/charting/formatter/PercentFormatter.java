/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves here.
 * Only the members the app calls are present.
 */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/** Formats a value as a percentage with one decimal, e.g. "25.0 %". */
public class PercentFormatter {
	private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

	public String getFormattedValue(float value) {
		return format.format(value) + " %";
	}
}
