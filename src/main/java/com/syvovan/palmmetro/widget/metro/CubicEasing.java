package com.syvovan.palmmetro.widget.metro;

/**
 * Cubic easing curves: time runs from 0 to duration and the result runs from startValue to
 * startValue + changeValue.
 */
public final class CubicEasing {

	/**
	 * Easing equation function for a cubic (t^3) easing in: accelerating from zero velocity.
	 *
	 * @param time        Current time (specified in any time unit, as long as consistent throughout the
	 *                    easing function).
	 * @param startValue  Starting value of whatever is being eased
	 * @param changeValue The end value of the parameter being eased, relative to the starting value. For
	 *                    example, if you're easing a signal from 20 to 120, the starting value as 20 and
	 *                    the changeValue as 100. The changeValue may be a negative number.
	 * @param duration    Duration of the easing (specified in same time units as <code>time</code>,
	 *                    typically milliseconds or seconds).
	 * @return            A value for the current parameter.
	 *
	 */
	public static float easeIn(float time, float startValue, float changeValue, float duration) {
		// The assignment runs first, so every time factor sees the normalized 0..1 value. Example:
		// time 5, duration 10, start 20, change 100 gives 0.125 * 100 + 20 = 32.5.
		return changeValue * (time /= duration) * time * time + startValue;
	}

	/**
	 * Easing equation function for a cubic (t^3) easing in/out: acceleration from zero velocity,
	 * decelerating to zero velocity.
	 *
	 * @param time        Current time (specified in any time unit, as long as consistent throughout the
	 *                    easing function).
	 * @param startValue  Starting value of whatever is being eased
	 * @param changeValue The end value of the parameter being eased, relative to the starting value. For
	 *                    example, if you're easing a signal from 20 to 120, the starting value as 20 and
	 *                    the changeValue as 100. The changeValue may be a negative number.
	 * @param duration    Duration of the easing (specified in same time units as <code>time</code>,
	 *                    typically milliseconds or seconds).
	 * @return            A value for the current parameter.
	 *
	 */
	public static float easeInOut(float time, float startValue, float changeValue, float duration) {
		// Time is scaled against half the duration (0..2), so the first half is easeIn over half
		// the change. A duration of 0 gives a non-finite result.
		if ((time /= duration / 2) < 1) return changeValue / 2 * time * time * time + startValue;
		// Shifting to -1..0 makes (t^3 + 2) run 1..2. At the midpoint this branch gives start +
		// change/2, matching the first half.
		return changeValue / 2 * ((time -= 2) * time * time + 2) + startValue;
	}

	/**
	 * Easing equation function for a cubic (t^3) easing out: decelerating from zero velocity to a
	 * maximum ("end") velocity.
	 *
	 * @param time        Current time (specified in any time unit, as long as consistent throughout the
	 *                    easing function).
	 * @param startValue  Starting value of whatever is being eased
	 * @param changeValue The end value of the parameter being eased, relative to the starting value. For
	 *                    example, if you're easing a signal from 20 to 120, the starting value as 20 and
	 *                    the changeValue as 100. The changeValue may be a negative number.
	 * @param duration    Duration of the easing (specified in same time units as <code>time</code>,
	 *                    typically milliseconds or seconds).
	 * @return            A value for the current parameter.
	 *
	 */
	public static float easeOut(float time, float startValue, float changeValue, float duration) {
		// Here t runs -1..0, so t^3 + 1 runs 0..1. Example: time 5, duration 10, start 20, change
		// 100 gives 0.875 * 100 + 20 = 107.5.
		return changeValue * ((time = time / duration - 1) * time * time + 1) + startValue;
	}
}
