/*
 * getUnit accepts any letter case, so "Day" gives DAY with 86400 seconds. A name that matches no
 * unit makes valueOf throw IllegalArgumentException.
 */
package utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The units of a temporary ban, with their length in seconds.
 */
public enum BanUnit {
	MIN(60), HOUR(60 * 60), DAY(24 * 60 * 60), WEEK(7 * 24 * 60 * 60);

	private long toSecond;

	BanUnit(long toSecond) {
		this.toSecond = toSecond;
	}

	public long getToSecond() {
		return toSecond;
	}

	public static BanUnit getUnit(String unit) {
		return valueOf(unit.toUpperCase());
	}

	public static List<String> getUnitsAsString() {
		List<String> units = new ArrayList<String>();
		for (BanUnit unit : values())
			units.add(unit.name().toLowerCase());
		return units;
	}
}
