/*
 * Labels a position as a month/day date counted relative to today.
 */
package com.belnelio.healthrecordlib.board.lineView.adapter;

import java.util.Calendar;
import java.util.Date;

public class MonthAdapter implements IBaseAdapter {

	private int month;

	public MonthAdapter(int month) {
		this.month = month;
	}

	@Override
	public String getLabel(int percent) {
		Calendar calendar = Calendar.getInstance();
		Date date = new Date();
		calendar.setTime(date);
		// The shift is percent minus month days, so with month 30 a percent of 30 gives today and
		// 0 gives thirty days earlier.
		calendar.add(Calendar.DATE, percent - month);
		int monthValue = calendar.get(Calendar.MONTH);
		int value = calendar.get(Calendar.DATE);
		// Calendar.MONTH is zero-based, hence the +1; only the month is padded, e.g. 03/7.
		return (monthValue + 1 < 10 ? "0" : "") + (monthValue + 1) + "/" + value;
	}
}
