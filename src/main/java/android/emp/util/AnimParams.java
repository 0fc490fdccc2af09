/*
 * Holds timing settings for one animation plus three no-op callbacks that anonymous subclasses
 * override, as AnimUtil does to act when an animation ends.
 */
package android.emp.util;

public abstract class AnimParams {
	public boolean fillAfter;
	public long durationMillis;
	public long startOffset;
	public long startTimeMillis;

	/**
	 * Sets only the 80 ms duration; fillAfter, offset and start time keep their default false and
	 * zero.
	 */
	public AnimParams() {
		this.durationMillis = 80;
	}

	public AnimParams(boolean fillAfter, long startOffset, long durationMillis,
			long startTimeMillis) {
		super();
		this.fillAfter = fillAfter;
		this.startOffset = startOffset;
		this.durationMillis = durationMillis;
		this.startTimeMillis = startTimeMillis;
	}

	public void onAnimationEnd() {
	}

	public void onAnimationStart() {
	}

	public void onAnimationRepeat() {
	}
}
