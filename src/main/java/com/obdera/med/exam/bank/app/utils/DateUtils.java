/*
 * Parses and formats dates and checks them against the current clock, using three shared static
 * formatters: a "yyyy-MM-dd HH:mm:ss" one, a "yyyy-MM-dd" one and a US-locale one. Lenient parsers
 * try the date-time pattern first and fall back to the US pattern. When parsing fails, they print
 * the stack trace and return null, false or -1 rather than throw. Several calendar checks compare
 * year, month and day fields one after another instead of exact elapsed time. The zero-argument
 * time getters all delegate to currentDateTime, so each call reads the clock afresh.
 */
package com.obdera.med.exam.bank.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.obdera.frame.device.StringUtils;

/**
 * Simple utilities to parse and format dates/times. These use either ISO format or US format.
 */
public class DateUtils
{
  private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
  private static final SimpleDateFormat usDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);

  /**** 判断当前时间是否在[startHour, endHour]区间 ****/
  public static boolean isWithinHours(int startHour, int endHour) {
    boolean result = false;
    Calendar c = Calendar.getInstance();
    final int nowHour = c.get(Calendar.HOUR_OF_DAY);
    final int nowMinute = c.get(Calendar.MINUTE);
    // Converts the current time to minutes since midnight so that it can be compared with
    // whole-hour bounds.
    final int now = nowHour * 60 + nowMinute;
    final int start = startHour * 60;
    final int end = endHour * 60;

    // A window whose end is earlier than its start wraps past midnight. For start 22 and end 6,
    // start is 1320 and end is 360, so 23:30 (1410) and 05:00 (300) both match. Minute 0 matches
    // neither branch, and the start minute itself is excluded here.
    if (end < start) {
      if (now > 0 && now <= end) {
        result = true;
      } else if (now > start && now < 24 * 60) {
        result = true;
      }

    } else if (end > start) {
      // Both ends are inclusive, but only at the exact hour: with endHour 17, 17:00 matches and
      // 17:01 does not.
      if (now >= start && now <= end) {
        result = true;
      }
    } else {
      // Equal hours match only during that single minute.
      if (now == start) {
        result = true;
      }
    }
    return result;


  }

  /**** 根据传入时间返回时间差 ****/
  public static String timeAgo(Date d) {
    // Checks year, month, day, hour and then minute in turn, and returns the first positive
    // difference with its unit suffix. If the current month is 5 and the date's month is 3 in the
    // same year, it returns "2月前". The Date getters count years from 1900, which is why 1900 is
    // added back.
    Calendar c = Calendar.getInstance();
    if ((c.get(Calendar.YEAR) - (d.getYear() + 1900)) > 0) {
      return c.get(Calendar.YEAR) - (d.getYear() + 1900) + "年前";
    }
    if ((c.get(Calendar.MONTH) - d.getMonth()) > 0) {
      return c.get(Calendar.MONTH) - d.getMonth() + "月前";
    }
    if ((c.get(Calendar.DAY_OF_MONTH) - d.getDate()) > 0) {
      return c.get(Calendar.DAY_OF_MONTH) - d.getDate() + "天前";
    }
    if ((c.get(Calendar.HOUR_OF_DAY) - d.getHours()) > 0) {
      return c.get(Calendar.HOUR_OF_DAY) - d.getHours() + "小时前";
    }
    if ((c.get(Calendar.MINUTE) - d.getMinutes()) > 0) {
      return c.get(Calendar.MINUTE) - d.getMinutes() + "分钟前";
    }

    // Reached when every field difference is zero or negative, including for dates in the future.
    return "1分钟前";
  }

  public static int minutesBetween(String startTime, String endTime) throws ParseException {
    final Date start = dateTimeFormat.parse(startTime);
    final Date end = dateTimeFormat.parse(endTime);
    // The integer division truncates toward zero, so a 90-second gap gives 1, and an end earlier
    // than the start gives a negative result.
    final long minutes = (end.getTime() - start.getTime()) / (1000 * 60);
    return (int) minutes;
  }

  /**** Parse an ISO or US formatted date-time and return a Date object (or null if the date can't be parsed). US和ISO格式时间返回Date对象 ****/
  public static Date parseDateTime(String s) {
    Date parsed = null;
    if (StringUtils.isNotEmpty(s)) {
      try {
        // The date-time pattern is tried first, and the US pattern is tried only if that parse
        // throws. The method returns null for empty input or when both patterns fail.
        parsed = dateTimeFormat.parse(s);
      } catch (ParseException ignore) {
        try {
          parsed = usDateFormat.parse(s);
        } catch (ParseException e) {
          e.printStackTrace();
        }
      }
    }

    return parsed;

  }

  /**** 根据传入Date对象返回指定格式日期字符串 ****/
  public static String formatDate(Date d) {
    return d != null ? dateFormat.format(d) : "";
  }

  public static String formatDateTime(Date d) {
    return d != null ? dateTimeFormat.format(d) : "";
  }

  /**** 日期格式化成yyyy-MM-dd ****/
  public static String formatDay(Date d) {
    return d != null ? dateFormat.format(d) : "";
  }

  /**** 根据传入String对象返回指定格式date字符串 ****/
  public static String normalizeDateTime(String s) {
    // An unparseable input becomes "", because formatDateTime maps a null Date to an empty string.
    return formatDateTime(parseDateTime(s));
  }

  /**** 判断当前时间是否在指定时间之前 ****/
  public static boolean isBeforeNow(String d) {
    boolean result = false;
    if (StringUtils.isNotEmpty(d)) {
      Date now = new Date();
      try {
        // The result is true when the parsed time lies after the present moment.
        result = now.before(dateTimeFormat.parse(d));
      } catch (ParseException ignore) {
        try {
          result = now.before(usDateFormat.parse((d)));
        } catch (ParseException e) {
          e.printStackTrace();
        }
      }
    }
    return result;
  }

  /**** US格式日期转成yyyy-MM-dd HH:mm:ss格式，解析失败则原样返回 ****/
  public static String toDateTimeString(String usFormat) {
    try {
      // Any input that fails the US pattern is returned unchanged.
      return dateTimeFormat.format(usDateFormat.parse(usFormat));
    } catch (ParseException e) {
      return usFormat;
    }
  }


  /**** 获取当前年份 ****/
  public static String currentYear() {
    return String.valueOf(new Date().getYear() + 1900);
  }

  /**** 判断日期是否为今天(yyyy-MM-dd) ****/
  public static boolean isToday(String d) {
    Date now = new Date();
    // Plain string equality with today's "yyyy-MM-dd", so input that carries a time part never
    // matches.
    return dateFormat.format(now).equals(d);
  }

  /**** 日期类型转换(yyyy-MM-dd HH:mm:ss) ****/
  public static Date parseDateOrNull(String s) {
    Date date = null;
    try {
      date = dateTimeFormat.parse(s);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return date;
  }

  /**** 判断指定日期是否为今天 ****/
  public static boolean isSameDayAsToday(String other) {
    Date d = parseDateOrNull(other);
    Date now = new Date();
    // Both dates are reduced to their "yyyy-MM-dd" text, which ignores the time of day.
    return d != null && dateFormat.format(now).equals(dateFormat.format(d));
  }

  /**** 获取当前时间的固定格式日期格式String ****/
  public static String currentDateTime() {
    Date date = new Date();
    return dateTimeFormat.format(date);
  }

  /**** 获取特定时间后的date格式data字符串 ****/
  public static String hoursFromNow(String hours) {
    double dayMill = (double) 60 * 60 * 1000;
    // Fractional hours are allowed: "1.5" adds 5,400,000 ms. Non-numeric text throws
    // NumberFormatException from parseDouble.
    long expMillis = (long) (dayMill * Double.parseDouble(hours) + System.currentTimeMillis());
    Date expiryDate = new Date(expMillis);
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(expiryDate);
  }

  /**** 判断指定时间是否与当前时间为同一天 ****/
  public static boolean isSameDayAsNow(String dateStr) {
    boolean flag = false;
    if (dateStr == null || "".equals(dateStr)) {
      return flag;
    }
    Date d = new Date();// 现在
    Date dateStart;

    try {
      dateStart = dateTimeFormat.parse(dateStr);
    } catch (Exception e) {
      e.printStackTrace();
      return flag;
    }
    Calendar start = Calendar.getInstance();
    Calendar now = Calendar.getInstance();
    start.setTime(dateStart);
    now.setTime(d);

    // The calendar fields are read in the default time zone on both sides, so a same-day result
    // depends on that zone.
    if ((start.get(Calendar.YEAR) == now.get(Calendar.YEAR))
        && (start.get(Calendar.MONTH) == now.get(Calendar.MONTH))
        && (start.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH))) {
      flag = true;
    }
    return flag;
  }

  /**** 返回指定时间距今的天数，跨月或跨年返回31 ****/
  public static int daysSince(String dateStr) {
    // Empty input and unparseable input both return -1.
    if (!StringUtils.isNotEmpty(dateStr)) {
      return -1;
    }
    Date d = parseDateOrNull(dateStr);
    if (d == null) {
      return -1;
    }
    Calendar now = Calendar.getInstance();
    // Any earlier year or month gives the fixed value 31 instead of an actual day count.
    if ((now.get(Calendar.YEAR) - (d.getYear() + 1900)) > 0) {
      return 31;
    }
    if ((now.get(Calendar.MONTH) - d.getMonth()) > 0) {
      return 31;
    }
    // Within the same month, the plain day-of-month difference is returned: the 3rd checked on the
    // 10th gives 7. The same day or a later day gives 0.
    if ((now.get(Calendar.DAY_OF_MONTH) - d.getDate()) > 0) {
      return now.get(Calendar.DAY_OF_MONTH) - d.getDate();
    }
    return 0;
  }

  /**** 日期格式化成yyyy-MM-dd HH:mm:ss ****/
  public static String format(Date d) {
    return formatDateTime(d);
  }

  /**** 当前时间(yyyy-MM-dd HH:mm:ss), 接口签名和参数time用它; 以下几个名字是同一个值 ****/
  public static String getCurrentTime() {
    return currentDateTime();
  }

  /**
   * Each alias calls currentDateTime separately, so two calls in a row can return different
   * seconds.
   */
  public static String getTimeStamp() {
    return currentDateTime();
  }

  public static String getTimeString() {
    return currentDateTime();
  }

  public static String getUnitTime() {
    return currentDateTime();
  }

  public static String currentTime() {
    return currentDateTime();
  }

}
