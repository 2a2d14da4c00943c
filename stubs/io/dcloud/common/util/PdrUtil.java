/* Stand-in for the hybrid host runtime (not served): size conversions for native views. */
package io.dcloud.common.util;

public final class PdrUtil {
	private PdrUtil() {
	}

	/**
	 * Converts "50%" (of reference), "120px" or a plain number (scaled) to whole pixels; anything
	 * else gives defaultValue.
	 */
	public static int convertToScreenInt(String value, int reference, int defaultValue, float scale) {
		if (value == null) {
			return defaultValue;
		}
		String size = value.trim().toLowerCase();
		try {
			if (size.endsWith("%")) {
				return (int) (reference * Float.parseFloat(size.substring(0, size.length() - 1)) / 100);
			}
			if (size.endsWith("px")) {
				size = size.substring(0, size.length() - 2);
			}
			return (int) (Float.parseFloat(size) * scale);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
