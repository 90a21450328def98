/*
 * Serves a range of integers to a wheel, each padded to two digits; getItem returns null outside
 * the range, which WheelView uses to leave rows blank past either end.
 */
package com.mirozo.tlsmart.settime;

/**
 * The numbers min..max, two digits at least (index 7 of 0..23 shows "07").
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return String.format("%02d", minValue + index);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// For 0..23 both texts are two characters; a bound of 100 gives three.
		return Math.max(String.format("%02d", maxValue).length(), String.format("%02d", minValue).length());
	}
}
