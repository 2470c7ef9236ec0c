/*
 * Shows a system date or time picker preset to the current moment and passes the chosen value to a
 * TmCallBack as a formatted string. getInstance builds a new object on every call. onCreateDialog
 * picks the picker by id, refreshes the current time fields and creates that picker once per
 * object. The listeners zero-pad the values with pad before calling back.
 */
package com.hz.spring.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 显示时间、日期弹出框
 * 
 *
 */
public class TimeDialog {
	public static final int DATE_DIALOG_ID = 0x10;
	public static final int TIME_DIALOG_ID = 0x11;
	Activity context;
	DatePickerDialog dDialog;
	TimePickerDialog tDialog;
	TmCallBack callBack;

	protected int mYear;
	protected int mMonth;
	protected int mDay;
	protected int mHourOfDay;
	protected int mMinute;
	private static TimeDialog instance;

	private TimeDialog(Activity context, TmCallBack callBack) {
		this.context = context;
		this.callBack = callBack;
	}

	/**
	 * Replaces the static instance on every call, so each caller gets its own dialogs bound to its
	 * own activity and callback.
	 */
	public static TimeDialog getInstance(Activity context, TmCallBack callBack) {
		instance = new TimeDialog(context, callBack);
		return instance;
	}

	/**
	 * Any id other than DATE_DIALOG_ID or TIME_DIALOG_ID does nothing.
	 */
	public void onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// The refreshed fields only reach the picker when it is first built; showing it again
			// on the same object reuses the existing dialog without resetting it to today.
			initDate();
			if (dDialog == null)
				dDialog = new DatePickerDialog(context, mDateSetListener, mYear,
						mMonth, mDay);
			dDialog.show();
			break;
		case TIME_DIALOG_ID:
			initTime();
			if (tDialog == null)
				tDialog = new TimePickerDialog(context, mTimeSetListener,
						mHourOfDay, mMinute, false);
			tDialog.show();
			break;
		}

	}

	private void initTime() {
		Calendar d = Calendar.getInstance(Locale.CHINA);
		mHourOfDay = d.get(Calendar.HOUR_OF_DAY);
		mMinute = d.get(Calendar.MINUTE);
	}

	private void initDate() {
		Calendar d = Calendar.getInstance(Locale.CHINA);
		mYear = d.get(Calendar.YEAR);
		mMonth = d.get(Calendar.MONTH);
		mDay = d.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Pads to two digits: 7 gives "07", while 12 gives "12".
	 */
	private String pad(int i) {
		if (i >= 10)
			return String.valueOf(i);
		else
			return "0" + String.valueOf(i);
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picker's month is 0-based, so monthOfYear 0 becomes "01" and the string takes
			// the form year-MM-dd.
			String m = pad(monthOfYear + 1);
			String d = pad(dayOfMonth);
			callBack.updateDisplayDate(year + "-" + m + "-" + d);
		}
	};
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// For example, 9 and 5 give "09:05:00"; the seconds are always "00".
			String time = pad(hourOfDay) + ":" + pad(minute) + ":00";
			callBack.updateDisplayTime(time);
		}
	};

	/**
	 * Supplied by the caller to receive the formatted date or time strings.
	 */
	public interface TmCallBack {
		void updateDisplayDate(String day);

		void updateDisplayTime(String time);
	}

}
