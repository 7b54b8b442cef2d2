/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves here.
 * Only the members the app calls are present.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The slices' values and their colours. */
public class PieDataSet {
	private final List<Entry> entries;
	private final String label;
	private List<Integer> colors = new ArrayList<Integer>();
	private float selectionShift;

	public PieDataSet(List<Entry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	public void setSelectionShift(float shift) {
		this.selectionShift = shift;
	}

	public List<Entry> getEntries() {
		return entries;
	}

	public int getColor(int index) {
		return colors.isEmpty() ? 0xff888888 : colors.get(index % colors.size());
	}

	public float getYValueSum() {
		float sum = 0;
		for (Entry e : entries) {
			sum += e.getVal();
		}
		return sum;
	}
}
