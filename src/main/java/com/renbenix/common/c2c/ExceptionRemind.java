/*
 * Mutable bean of two long times, a count and an on/off int with plain accessors. Nothing here
 * checks that endTime comes after startTime, that timesNum is positive or that isOpen is 0 or 1.
 */
package com.renbenix.common.c2c;

/**
 * Exception-activity reminder settings carried in a remote setting: the watched time span, how
 * many times to remind, and whether it is on (1) or off (0).
 */
public class ExceptionRemind {

	private long startTime;
	private long endTime;
	private int timesNum;
	/**
	 * Kept as an int rather than a boolean, so readers compare it with 1.
	 */
	private int isOpen;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getTimesNum() {
		return timesNum;
	}

	public void setTimesNum(int timesNum) {
		this.timesNum = timesNum;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}
}
