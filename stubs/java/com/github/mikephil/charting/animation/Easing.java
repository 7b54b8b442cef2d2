/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves here.
 * Only the members the app calls are present.
 */
package com.github.mikephil.charting.animation;

/** Easing curves for the chart animations. */
public class Easing {
	public enum EasingOption {
		Linear, EaseInOutQuad;

		/** Fraction of the animation done at time fraction t (0..1). */
		public float ease(float t) {
			if (this == Linear) {
				return t;
			}
			return t < 0.5f ? 2 * t * t : 1 - (float) Math.pow(-2 * t + 2, 2) / 2;
		}
	}
}
