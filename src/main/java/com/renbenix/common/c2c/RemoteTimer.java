/*
 * Mutable bean mirroring one row of the remind table. DBOperate fills it field by field from a
 * cursor, so the field set and the column set change together.
 */
package com.renbenix.common.c2c;

/**
 * One timed reminder of a remote setting, stored as a row of the remind table. For type 4 the
 * mms names the media file (a path or URL) the reminder plays.
 */
public class RemoteTimer {

	/**
	 * The fields run in the same order as the remind table's columns, which DBOperate reads by
	 * position 0 to 6; a new field needs a new column and a new index there.
	 */
	private int type;
	private String mms;
	private String period;
	/**
	 * An int with no unit fixed in this class; DBOperate copies it straight from the delay column.
	 */
	private int delay;
	private String weeks;
	private int enable;
	private String name;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMms() {
		return mms;
	}

	public void setMms(String mms) {
		this.mms = mms;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public String getWeeks() {
		return weeks;
	}

	public void setWeeks(String weeks) {
		this.weeks = weeks;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
