/*
 * Adds the end moment and an on/off flag to what Timing already holds. The seven int fields are
 * plain properties whose setters store any value as given, so ranges are left to the callers.
 */
package com.ixtevo.sleep.entity;

import com.ixtevo.sdk.sleep.Timing;

/**
 * One row of the timing table: the lamp settings (inherited), the date and time the timing ends,
 * and isopen (0 while the timing runs, 1 when it is off). As a Timing it also sends the timer
 * frame.
 */
public class Time extends Timing {

	/**
	 * Date and time stay in separate fields with no cross-check, so a day of 31 with month 2 is
	 * kept as set.
	 */
	private int year;
	private int month;
	private int day;
	private int hours;
	private int minutes;
	private int second;
	private int isopen;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHours() {
		return hours;
	}

	public void setHours(int hours) {
		this.hours = hours;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public int getIsopen() {
		return isopen;
	}

	public void setIsopen(int isopen) {
		this.isopen = isopen;
	}

}
