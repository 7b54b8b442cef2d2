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
	private List<Integer> colors = new ArrayList<Integer>();

	/**
	 * The label is dropped here; MPAndroidChart keeps it as the data set's label.
	 */
	public PieDataSet(List<Entry> entries, String label) {
		this.entries = entries;
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	/** Slices are not selected by touch here, so none is shifted out. */
	public void setSelectionShift(float shift) {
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
