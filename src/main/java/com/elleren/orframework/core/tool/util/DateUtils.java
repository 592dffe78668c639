/*
 * Formats, parses and shifts java.util.Date values and derives month and year boundaries, making a
 * fresh SimpleDateFormat or Calendar on every call so no formatter or calendar state is shared
 * between calls. The two default-pattern formatters delegate to getDateStrByPattern, and the
 * current-year helpers delegate to the specific-year ones. A null date gives null instead of an
 * exception, and a parse failure is logged through LogUtils and also gives null. Relative-age and
 * duration strings are built in Chinese units from millisecond differences.
 */
package com.elleren.orframework.core.tool.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 */
public class DateUtils {

	/**
	 * 默认的日期时间格式(yyyy-MM-dd HH:mm:ss)
	 */
    public static final String DEFAULT_DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    
    /**
	 * 默认的日期格式(yyyy-MM-dd)
	 */
    public static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd";

    /**
     * 获取默认的日期时间格式字符串(yyyy-MM-dd HH:mm:ss)
     *
     * @param date
     * @return 格式化后的字符串
     */
    public static String getDefaultDatetimeStr(Date date) {
        return getDateStrByPattern(date, DEFAULT_DATETIME_PATTERN);
    }
    
    /**
     * 获取默认的日期格式字符串(yyyy-MM-dd)
     *
     * @param date
     * @return 格式化后的字符串
     */
    public static String getDefaultDateStr(Date date) {
        return getDateStrByPattern(date, DEFAULT_DATE_PATTERN);
    }
    
    /**
     * 格式化日期为指定格式的字符串
     *
     * @param date 格式化的日期
     * @param pattern 指定的日期格式(E.g.("yyyy-MM-dd HH:mm:ss"))
     * @return 格式化后的字符串
     */
    public static String getDateStrByPattern(Date date, String pattern) {
    	// A null date gives null instead of a formatted string.
    	if(date == null){
    		return null;
    	} else {
	        // The pattern is checked here, so an invalid pattern makes the SimpleDateFormat
	        // constructor throw IllegalArgumentException.
	        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
	        return sdf.format(date);
    	}
    }

    /**
     * 从字符串格式的日期获取Date格式的日期(格式: yyyy-MM-dd HH:mm:ss)
     *
     * @param dateStr 格式化的日期
     * @return Date
     */
    public static Date getDateByDateStr(String dateStr) {
    	// Stays null when parsing fails, so the caller gets null after the exception has been
    	// logged.
    	Date date = null;
    	SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_DATETIME_PATTERN);
    	try {
			// SimpleDateFormat is lenient by default, so out-of-range fields roll over; for
			// example, month 13 becomes January of the following year.
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			LogUtils.printExceptionMessage(DateUtils.class, "Date", e);
		}
    	return date;
    }
    
    /**
     * 获取距离当前时间的时间字符串
     *
     * @param date 给定的时间
     * @return 距离当前时间的时间字符串
     */
    public static String getBeforeDateStr(Date date){
    	String result = null;
    	if(date == null){
    		return result;
    	} else {
    		Date now = new Date();
    		// Milliseconds elapsed since the given date; a date in the future gives a negative
    		// value.
    		long interval = now.getTime() - date.getTime();
    		// A zero or negative gap, meaning the date is not in the past, shows as "just now".
    		if(interval <= 0L){
    			result = "刚刚";
    		} else if(interval<=60000L) {
    			result = interval/1000L+"秒前";
    		} else if(interval<=3600000L) {
    			result = interval/60000L+"分前";
    		} else if(interval<=86400000L) {
    			result = interval/3600000L+"小时前";
    		} else if(interval<=604800000L) {
    			result = interval/86400000L+"天前";
    		} else if( interval<=2678400000L){
    			// Example: 30 days is 2592000000 ms, and 2592000000/604800000 = 4, which is "4周前".
    			result = interval/604800000L+"周前";
    		} else {
    			// Anything older than 31 days gets the same fixed one-month string, whatever its
    			// real age.
    			result = "1个月前";
    		}
    		return result;
    	}
    }
    
    /**
     * 获取时间间隔长短的时间字符串
     *
     * @param intervalTime 给定的时间间隔(ms)
     * @return 给定的时间间隔长短的时间字符串
     */
    public static String getIntervalTimeDateStr(long intervalTime){
    	// A zero duration gives null rather than an all-zero string.
    	if(intervalTime == 0L){
    		return null;
    	} else {
			StringBuilder sb = new StringBuilder();
    		// Integer division drops any sub-second remainder.
    		long secondLeft=intervalTime/1000L;   
    		// Each unit takes the whole count out of secondLeft and leaves the remainder for the
    		// next unit, and every unit is always printed, as 0 when it falls below the limit.
    		// Example: 90061000 ms is 90061 s, which gives 1 day with 3661 left, then 1 hour with
    		// 61 left, then 1 minute with 1 left, producing "1天1小时1分1秒".
    		if (secondLeft >= 3600*24) {
    			int day = (int) (secondLeft/(3600*24));
    			secondLeft -= day*24*60*60;
    			sb.append(String.valueOf(day)+"天");
    		} else {
    			sb.append("0天");
    		}
    		if (secondLeft >= 3600) {
    			int hour = (int) (secondLeft/3600);
    			secondLeft -= hour*3600;
    			sb.append(String.valueOf(hour)+"小时");
    		} else {
    			sb.append("0小时");
    		}
    		if (secondLeft >= 60) {
    			int minute = (int) (secondLeft/60);
    			secondLeft -= minute*60;
    			sb.append(String.valueOf(minute)+"分");
    		} else {
    			sb.append("0分");
    		}
    		// A negative duration fails every earlier test, so it prints as zeros, for example
    		// -5000 ms gives "0天0小时0分0秒".
    		if (secondLeft >= 0) {
    			String second = String.valueOf((int) secondLeft);
    			sb.append(second+"秒");
    		} else {
    			sb.append("0秒");
    		}
    		return sb.toString();
    	}
    }

    /**
     * 获取指定Type(Calendar.MINUTE, Calendar.HOUR, Calendar.DATE, Calendar.MONTH, Calendar.YEAR)的日期基础上加上amount之后的日期
     *
     * @param date
     * @param field 
     * @param amount 正整数为加n，负整数为减n
     * @return Date
     */
    public static Date getAddDate(Date date, int field, int amount){
    	if(date == null){
    		return null;
    	} else {
	    	// Uses the default time zone and locale. Calendar.add carries into larger fields and
	    	// clamps the day, so adding 1 MONTH to 31 January gives the last day of February.
	    	Calendar c = Calendar.getInstance();
	    	c.setTime(date);
	    	c.add(field, amount);
	    	return c.getTime();
    	}
    }
    
    /**
     * 获取当前月的第一天
     *
     * @return Date
     */
    public static Date getCurrentMonthFirstDay() {
	    Calendar c = Calendar.getInstance();
	    // Only the day of the month changes, so the result keeps the current time of day.
	    c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
	    return c.getTime();
    }
    
    /**
     * 获取当前月的最后一天
     *
     * @return Date
     */
    public static Date getCurrentMonthLastDay() {
	    Calendar c = Calendar.getInstance();
	    // getActualMaximum gives 28 to 31 days depending on the current month, and the time of day
	    // is kept.
	    c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
	    return c.getTime();
    }
    
    /**
     * 获取指定月的第一天
     *
     * @return Date
     */
    public static Date getSomeMonthFirstDay(Date monthDate) {
    	if(monthDate == null){
    		return null;
    	} else {
    		Calendar c = Calendar.getInstance(); 
    		c.setTime(monthDate);  
    		// The time of day from monthDate is kept.
    		c.set(Calendar.DAY_OF_MONTH,1);  
    		return c.getTime();
    	}
    }
    
    /**
     * 获取指定月的最后一天
     *
     * @return Date
     */
    public static Date getSomeMonthLastDay(Date monthDate) {
    	if(monthDate == null){
    		return null;
    	} else {
    		Calendar c = Calendar.getInstance();     
    		c.setTime(monthDate);    
    		// Moving to day 1 first keeps the month addition from clamping: 31 January becomes 1
    		// January, then 1 February, then 31 January after subtracting a day.
    		c.set(Calendar.DAY_OF_MONTH, 1);//设置为1号  
    		//当前月+1个月  
    		c.add(Calendar.MONTH, 1);  
    		//减去一天，即得到指定月的最后一天  
    		c.add(Calendar.DATE, -1); 
    		return c.getTime();
    	}
    }

    /**
     * 获取当前年的第一天
     *
     * @return Date
     */
    public static Date getCurrentYearFirstDay() {
	    // The current year is read in the default time zone.
	    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
	    return getSomeYearFirstDay(currentYear);
    }
    
    /**
     * 获取当前年的最后一天
     *
     * @return Date
     */
    public static Date getCurrentYearLastDay() {
	    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
	    return getSomeYearLastDay(currentYear);
    }
    
    /**
     * 获取指定年的第一天
     *
     * @return Date
     */
    public static Date getSomeYearFirstDay(int year) {
    	Calendar c = Calendar.getInstance();
    	// clear resets every field, so with only YEAR set the result is midnight on 1 January of
    	// that year in the default time zone.
    	c.clear();
    	c.set(Calendar.YEAR, year);
    	return c.getTime();
    }
    
    /**
     * 获取指定年的最后一天
     *
     * @return Date
     */
    public static Date getSomeYearLastDay(int year) {
    	Calendar c = Calendar.getInstance();
    	c.clear();
    	c.set(Calendar.YEAR, year);
    	// roll wraps DAY_OF_YEAR without changing YEAR, so going back one day from day 1 lands on
    	// the last day of the same year (day 365 or 366) at midnight.
    	c.roll(Calendar.DAY_OF_YEAR, -1);
    	return c.getTime();
    }
}
