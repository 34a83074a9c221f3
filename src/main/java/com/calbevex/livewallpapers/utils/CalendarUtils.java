/*
 * Turns a zero-based month number into its string resource, with 0 giving R.string.jan through 11
 * giving R.string.dec. The lookup goes through the given Context, so the text follows the app's
 * localized resources.
 */
package com.calbevex.livewallpapers.utils;

import android.content.Context;

import com.calbevex.livewallpapers.fm.main3.R;

/**
 * Calendar工具类
 *
 */
public class CalendarUtils {

    /**
     * 取得月份字符串
     */
    public static String getMonthString(Context context, int month) {

        // Stays empty for any month outside 0 to 11, such as 12 or -1, so callers get an empty
        // string rather than an exception.
        String monthString = "";

        switch (month) {

            case 0:
                monthString = context.getString(R.string.jan);
                break;

            case 1:
                monthString = context.getString(R.string.feb);
                break;

            case 2:
                monthString = context.getString(R.string.mar);
                break;

            case 3:
                monthString = context.getString(R.string.apr);
                break;

            case 4:
                monthString = context.getString(R.string.may);
                break;

            case 5:
                monthString = context.getString(R.string.jun);
                break;

            case 6:
                monthString = context.getString(R.string.jul);
                break;

            case 7:
                monthString = context.getString(R.string.aug);
                break;

            case 8:
                monthString = context.getString(R.string.sept);
                break;

            case 9:
                monthString = context.getString(R.string.oct);
                break;

            case 10:
                monthString = context.getString(R.string.nov);
                break;

            case 11:
                monthString = context.getString(R.string.dec);
                break;

        }

        return monthString;
    }

}
