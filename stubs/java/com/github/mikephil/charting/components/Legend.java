/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves here.
 * Only the members the app calls are present.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Where and how the labels of the slices are listed. */
public class Legend {
	public enum LegendPosition {
		RIGHT_OF_CHART_CENTER, BELOW_CHART_LEFT
	}

	LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
	float textSize = 10f;
	int textColor = Color.BLACK;
	float xEntrySpace = 6f;
	float yEntrySpace = 0f;
	float yOffset = 0f;

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public LegendPosition getPosition() {
		return position;
	}

	/**
	 * Stored as given; MPAndroidChart clamps it to 6–24 and converts dp to pixels.
	 */
	public void setTextSize(float size) {
		this.textSize = size;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextColor(int color) {
		this.textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setXEntrySpace(float space) {
		this.xEntrySpace = space;
	}

	public float getXEntrySpace() {
		return xEntrySpace;
	}

	public void setYEntrySpace(float space) {
		this.yEntrySpace = space;
	}

	public float getYEntrySpace() {
		return yEntrySpace;
	}

	public void setYOffset(float offset) {
		this.yOffset = offset;
	}

	public float getYOffset() {
		return yOffset;
	}
}
