/*
 * Converts between epoch-millisecond timestamps, LocalDateTime or Date objects and date strings,
 * using the JVM's default time zone. It also computes day and month boundaries and lists of months
 * between two instants. Most methods that take a long pass it through isMsUTC first: a value not
 * above 10000000000 is taken as seconds and multiplied by 1000. String parsing picks a pattern
 * from the string's length and goes through the private helpers, which reuse cached formatters for
 * the five common patterns. The four volatile bound fields stay 0 until refreshUTCTimeRes runs,
 * and hasMsWhenTodayEnd reads one of them, so the refresh must run first and again after each day
 * change.
 */
package io.github.quavator.gateway.comtool;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.util.StringUtils;

/**
 * 
 *  时间及格式相关
 * 
 */
public class TimeTool {
    //一些时间的经常用到的常量如下
    public final static long MS_HTTP_REQ_TIMEOUT = 2 * 60 * 1000;//HTTP请求缺省超时2分钟
    public final static long MS_ONE_HALF_MIN = 90000;//1.5分钟 = 90*1000毫秒
    public final static long MS_ONE_MIN = 60000;//1分钟 = 60*1000毫秒
    public final static long MIN_ONE_DAY = 1440;//1天1440分钟
    public final static long SEC_ONE_DAY = 24 * 3600;//1天24*3600秒
    /**
     * 24 * 3600000 is computed in int arithmetic as 86,400,000, which still fits in an int.
     */
    public final static long MS_ONE_DAY = 24 * 3600000;//1天 24*3600*1000毫秒
    /**
     * The cast makes the multiplication long; 365 * 24 * 3600000 is 31,536,000,000, which would
     * overflow int arithmetic.
     */
    public final static long MS_ONE_YEAR = (long) 365 * 24 * 3600000;//1年365 * 24*3600*1000毫秒
    public final static long MS_ONE_HOUR = 3600000;//1小时 60*60*1000毫秒


    public static final String YEAR_FORMAT =  "yyyy";//显示到年

    public static final String YEAR_MONTH_FORMAT_EX =  "yyyyMM";//年+月
    public static final String YEAR_MONTH_FORMAT =  "yyyy-MM";//natural human words
    public static final String YEAR_MONTH_DAY_FORMAT = "yyyy-MM-dd";//显示到日
    public static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";//time stamp
    public static final String TIMESTAMP_FORMAT_EX = "yyyy-MM-dd HH:mm:ss.SSS";//time stamp
    public static final String TIMESTAMP_FORMAT_EX2 = "yyyyMMddHHmmss";//time stamp
    public static final String TIMESTAMP_FORMAT_EX3 = "yyyyMMddHH";
    public static final String TIMESTAMP_FORMAT_EX4 = "yyMMddHH";
    public static final long UTC_MS_START_ONLINE = 1538323200000L;

    /**
     * These four bounds are written one after another, not as a unit, so a reader running during
     * refreshUTCTimeRes can see a new begin with an old end.
     */
    public static volatile long UTC_MS_TODAY_BEGIN = 0;
    public static volatile long UTC_MS_TODAY_END = 0;
    public static volatile long UTC_MS_THIS_MONTH_BEGIN = 0;
    public static volatile long UTC_MS_THIS_MONTH_END = 0;

    /**
     * Each bound reads the clock on its own, and all of them use the default zone.
     */
    public static void refreshUTCTimeRes(){
        UTC_MS_TODAY_BEGIN = getTodayBeginUTC();
        UTC_MS_TODAY_END = getTodayEndUTC();
        UTC_MS_THIS_MONTH_BEGIN = TimeTool.getMonthBeginUTC(System.currentTimeMillis());
        UTC_MS_THIS_MONTH_END = getMonthEndUTC(System.currentTimeMillis());
    }

    /**
     * DateTimeFormatter instances are immutable, so these shared statics can be used from any
     * thread; their patterns equal the string constants, so the switches below match them.
     */
    private static final DateTimeFormatter TIMESTAMP_FORMATTER =  DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter TIMESTAMP_EX_FORMATTER =  DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
    private static final DateTimeFormatter TIMESTAMP_EX2_FORMATTER =  DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter YEAR_MONTH_FORMATTER =  DateTimeFormatter.ofPattern("yyyy-MM");
    private static final DateTimeFormatter YEAR_MONTH_DAY_FORMATTER =  DateTimeFormatter.ofPattern("yyyy-MM-dd");

    //已知格式化模式，取得字符串对应日期时间对象
    private static LocalDateTime strTime2LocalDateTime(String time, String format) {
        // The switch compares the pattern text, and a null format throws NullPointerException; any
        // pattern not listed builds a new formatter on each call.
        switch (format) {
            case "yyyy-MM-dd HH:mm:ss":
                return LocalDateTime.parse(time, TIMESTAMP_FORMATTER);
            case "yyyy-MM-dd HH:mm:ss.SSS":
                return LocalDateTime.parse(time, TIMESTAMP_EX_FORMATTER);
            case "yyyyMMddHHmmss":
                return LocalDateTime.parse(time, TIMESTAMP_EX2_FORMATTER);
            case "yyyy-MM":
                return LocalDateTime.parse(time, YEAR_MONTH_FORMATTER);
            case "yyyy-MM-dd":
                return LocalDateTime.parse(time, YEAR_MONTH_DAY_FORMATTER);
            default:
                return LocalDateTime.parse(time, DateTimeFormatter.ofPattern(format));
        }
    }

    //已知格式化模式，将日期时间对象变为字符串
    private static String localDateTime2StrTime(LocalDateTime localDateTime, String format) {
        switch (format) {
            case "yyyy-MM-dd HH:mm:ss":
                return localDateTime.format(TIMESTAMP_FORMATTER);
            case "yyyy-MM-dd HH:mm:ss.SSS":
                return localDateTime.format(TIMESTAMP_EX_FORMATTER);
            case "yyyyMMddHHmmss":
                return localDateTime.format(TIMESTAMP_EX2_FORMATTER);
            case "yyyy-MM":
                return localDateTime.format(YEAR_MONTH_FORMATTER);
            case "yyyy-MM-dd":
                return localDateTime.format(YEAR_MONTH_DAY_FORMATTER);
            default:
                return localDateTime.format(DateTimeFormatter.ofPattern(format));
        }
    }

    //utc毫秒数--->LocalDateTime
    private static LocalDateTime utcMsTime2LocalDateTime(long lUTC) {
        // Seconds-or-milliseconds heuristic: 1700000000 is not above 10000000000, so it becomes
        // 1700000000000. Millisecond values within the first 116 days of 1970 are scaled the same
        // way.
        if (!TimeTool.isMsUTC(lUTC)){
            lUTC *= 1000;
        }
        Instant instant = Instant.ofEpochMilli(lUTC);
        ZoneId zone = ZoneId.systemDefault();
        return LocalDateTime.ofInstant(instant, zone);
    }

    //localDateTime转为utc 毫秒
    private static long localDateTime2UtcMsTime(LocalDateTime localDateTime){
        // atZone resolves a local time that falls in a daylight-saving gap or overlap by the
        // java.time rules before converting it to an instant.
        ZoneId zone = ZoneId.systemDefault();
        Instant instant = localDateTime.atZone(zone).toInstant();
        return instant.toEpochMilli();
    }

    //时间字符串to 时间戳（毫秒）
    private static long strTime2UtcMsTime(String dateStr, String format){
        //将字符串解析为日期，获得日期变量
        return localDateTime2UtcMsTime(strTime2LocalDateTime(dateStr, format));
    }


    //utc to String
    private static String utcMsTime2StrTime(long lUTC, String format){
        // The timestamp goes through the same seconds-or-milliseconds check before it is rendered
        // in the default zone.
        return localDateTime2StrTime(utcMsTime2LocalDateTime(lUTC), format);
    }

    /**
     * 
     * 将"2018-04-03 06:23:49" 这样的日期字符串转它的UTC时间戳
     * dateStr的日期字符串仅包括天，则 转为 2018-04-03 00:00:00
     * dateStr的日期字符串仅包括月，则 转为 2018-04 为 2018-04-01 00：00：00
     * dateStr的日期字符串仅包括年，则 转为 2018 为 2018-01-01 00：00：00
     * 转为时间戳格式为 毫秒数
     * 
     * @param dateStr	要转的时间字符串
     * @return 转成的时间戳的毫秒数，解析失败返回0。
     */
    public static long convertDateStr2UTC(String dateStr){
        //将字符串解析为日期，获得日期变量
        try{
            // A null input throws here, and the catch below turns that into 0.
            dateStr = dateStr.trim();
            int len = dateStr.length();
            // The trimmed length picks the pattern. "2018-04" (7) is parsed as "2018-04-01
            // 00:00:00", "201804" (6) as "20180401000000", and "2018" (4) as "2018-01-01
            // 00:00:00".
            if (len >= 23){
                return strTime2UtcMsTime(dateStr, TIMESTAMP_FORMAT_EX);
            }else if (len >= 19){
                return strTime2UtcMsTime(dateStr, TIMESTAMP_FORMAT);
            }else if (len >= 14){
                return strTime2UtcMsTime(dateStr, TIMESTAMP_FORMAT_EX2);
            }else if (len >= 10){  //2014-12-08
                return strTime2UtcMsTime(String.format("%s 00:00:00",dateStr), TIMESTAMP_FORMAT);
            }else if (len >= 7){  //2014-12
                return strTime2UtcMsTime(String.format("%s-01 00:00:00",dateStr), TIMESTAMP_FORMAT);
            }else if (len >= 6){  //201412
                return strTime2UtcMsTime(String.format("%s01000000",dateStr), TIMESTAMP_FORMAT_EX2);
            }else if (len < 4){
                // Lengths 0 to 3 return 0 without parsing; lengths 4 and 5 fall to the year-only
                // branch.
                return 0;
            }else{
                return strTime2UtcMsTime(String.format("%s-01-01 00:00:00",dateStr), TIMESTAMP_FORMAT);
            }
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * 10000000000 milliseconds is about 116 days after the epoch, so any realistic millisecond
     * timestamp passes while second counts up to that size do not.
     */
    public static boolean isMsUTC(long lUTC){
        return lUTC > 10000000000L;
    }

    public static long getCurSecUTC(){
        // Drops the milliseconds, e.g. 1700000000123 becomes 1700000000000.
        return (System.currentTimeMillis() / 1000) * 1000;
    }

    public static long getCurMsUTC(){
        return System.currentTimeMillis();
    }

    //lUTC <= 0 时取当前时间，格式为空时使用TIMESTAMP_FORMAT
    public static String convertUTC2DateStr(long lUTC, String strDateFormat){
        try{
            // Values of 0 or less mean "now". Positive values not above 10000000000 are still read
            // as seconds by the helper. Any formatting exception yields "".
            return utcMsTime2StrTime(lUTC <= 0 ? System.currentTimeMillis() : lUTC,
                    StringUtils.isEmpty(strDateFormat) ? TIMESTAMP_FORMAT : strDateFormat);
        } catch (Exception e) {
            return "";
        }
    }

    //距当天结束还剩多少毫秒，可用于当天24点执行任务时的延时毫秒数，最小为1
    public static long hasMsWhenTodayEnd(){
        // UTC_MS_TODAY_END ends in .999, so adding 1 gives the next midnight. If the field is
        // stale or was never refreshed the difference is not positive, and it is clamped to 1.
        long lR = UTC_MS_TODAY_END + 1l - System.currentTimeMillis();
        if (lR <= 0)
            lR = 1l;
        return lR;
    }

    /**
     *
     *  设置有效周期，用时间戳方式标定
     *  @param nSeconds : 多少秒，负数按0处理
     */
    public static long createExpiredTime(long nSeconds){
        //无效处理
        if (nSeconds < 0)
            nSeconds = 0;//0没有时间，直接过期
        //当前毫秒数
        long nowMillis = System.currentTimeMillis();
        // 300 seconds gives now plus 300000 milliseconds.
        return nowMillis + nSeconds * 1000;//nSeconds按秒为标准
    }

    //当天零点钟的UTC时间戳（系统默认时区）
    public static long getTodayBeginUTC(){
        // LocalDate.now reads the system clock in the default zone.
        LocalDateTime todayBegin = LocalDateTime.of(LocalDate.now(), LocalTime.MIN);
        return todayBegin.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    //当前整点的UTC时间戳
    public static long getTodayLastHourUTC(){
        // Truncates to the top of the current hour, e.g. 14:37:12.5 becomes 14:00:00.000.
        LocalDateTime todayLastHour = LocalDateTime.now().withMinute(0).withSecond(0).withNano(0);
        return todayLastHour.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }


    //返回 时间戳所在天的零点
    public static long getBeginUTCOfTime(long tmMS){
       if (!TimeTool.isMsUTC(tmMS)){
           tmMS *= 1000;
       }
        LocalDateTime localDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(tmMS), ZoneId.systemDefault());
        // The time is reset in the local zone, so the result is local midnight of that day, not
        // UTC midnight.
        LocalDateTime dayBegin = localDateTime.with(LocalTime.MIN);
        return dayBegin.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    //返回 时间戳所在天的最后时刻
    public static long getEndUTCOfTime(long tmMS){
        if (!TimeTool.isMsUTC(tmMS)){
            tmMS *= 1000;
        }
        LocalDateTime localDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(tmMS), ZoneId.systemDefault());
        // LocalTime.MAX is 23:59:59.999999999; toEpochMilli drops the sub-millisecond part and
        // leaves .999.
        LocalDateTime dayBegin = localDateTime.with(LocalTime.MAX);
        return dayBegin.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    //当天最后时刻点的UTC时间戳（系统默认时区）
    public static long getTodayEndUTC(){
        LocalDateTime todayEnd = LocalDateTime.of(LocalDate.now(), LocalTime.MAX);
        return todayEnd.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }


    //返回curTime所在月1日0点的UTC时间
    public static long getMonthBeginUTC(long curTime) {
        // Calendar.getInstance uses the default zone and locale, so the month boundaries are
        // local.
        Calendar c = Calendar.getInstance();
        if (!TimeTool.isMsUTC(curTime)){
            curTime *= 1000;
        }
        try {
            c.setTime(new Date(curTime));
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            //返回当前月第一天
            return c.getTimeInMillis();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getMonthEndUTC(long curTime) {
        Calendar c = Calendar.getInstance();
        if (!TimeTool.isMsUTC(curTime)){
            curTime *= 1000;
        }
        try {
            c.setTime(new Date(curTime));
            // getActualMaximum is read after setTime, so it gives the length of curTime's month,
            // e.g. 29 for February 2024.
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DATE));
            c.set(Calendar.HOUR_OF_DAY, 23);
            c.set(Calendar.MINUTE, 59);
            c.set(Calendar.SECOND, 59);
            c.set(Calendar.MILLISECOND, 999);
            //返回当前月最后时刻
            return c.getTimeInMillis();
        } catch (Exception e) {
            return 0;
        }
    }


    //通过UTC时间计算开始和结束时间之间的月列表数据
    public static List<String> getMonthListBetween(long startTime, long endTime){
        // Each end is formatted to "yyyy-MM" and parsed back, which moves it to local midnight on
        // the first of its month. The loop then adds every month before the end month and appends
        // the end month last. For 2023-11-15 to 2024-02-03 the result is 2023-11, 2023-12,
        // 2024-01, 2024-02. If the start month is not before the end month, only the end month is
        // returned.
        ArrayList<String> arrMonth = new ArrayList<String>();
        if (!TimeTool.isMsUTC(startTime)){
            startTime *= 1000;
        }
        if (!TimeTool.isMsUTC(endTime)){
            endTime *= 1000;
        }
        try{
            //将开始和结束时间戳转年月字符串
            SimpleDateFormat sdf = new SimpleDateFormat(YEAR_MONTH_FORMAT);
            String strStart = sdf.format(new Date(startTime));
            String strEnd = sdf.format(new Date(endTime));
            Date dtStart = sdf.parse(strStart);
            Date dtEnd = sdf.parse(strEnd);

            Calendar dPos = Calendar.getInstance();

            dPos.setTime(dtStart);
            while(dPos.getTime().before(dtEnd)){
                arrMonth.add(sdf.format(dPos.getTime()));//加入开始月
                dPos.add(Calendar.MONTH, 1);
            }
            arrMonth.add(strEnd);//加入结束月
        }catch (Exception e) {
            // On an exception the stack trace is printed and the months gathered so far are
            // returned.
            e.printStackTrace();
        }
        return arrMonth;
    }

    /**
     * Same month walk as getMonthListBetween, but the entries are "yyyyMM" text, e.g. "202311".
     */
    public static List<String> getMonthListBetweenEx(long startTime, long endTime){
        ArrayList<String> arrMonth = new ArrayList<String>();
        if (!TimeTool.isMsUTC(startTime)){
            startTime *= 1000;
        }
        if (!TimeTool.isMsUTC(endTime)){
            endTime *= 1000;
        }
        try{
            //将开始和结束时间戳转年月字符串
            SimpleDateFormat sdf = new SimpleDateFormat(YEAR_MONTH_FORMAT_EX);
            String strStart = sdf.format(new Date(startTime));
            String strEnd = sdf.format(new Date(endTime));
            Date dtStart = sdf.parse(strStart);
            Date dtEnd = sdf.parse(strEnd);

            Calendar dPos = Calendar.getInstance();

            dPos.setTime(dtStart);
            while(dPos.getTime().before(dtEnd)){
                arrMonth.add(sdf.format(dPos.getTime()));//加入开始月
                dPos.add(Calendar.MONTH, 1);
            }
            arrMonth.add(strEnd);//加入结束月
        }catch (Exception e) {
            e.printStackTrace();
        }
        return arrMonth;
    }

    //通过UTC时间计算开始和结束时间之间的月列表数据
    public static List<Long> getMonthUTCListBetween(long startTime, long endTime){
        // Same month walk, but each entry is the epoch millisecond of the first instant of that
        // local month.
        ArrayList<Long> arrMonth = new ArrayList<>();
        if (!TimeTool.isMsUTC(startTime)){
            startTime *= 1000;
        }
        if (!TimeTool.isMsUTC(endTime)){
            endTime *= 1000;
        }
        try{
            //将开始和结束时间戳转年月字符串
            SimpleDateFormat sdf = new SimpleDateFormat(YEAR_MONTH_FORMAT);
            String strStart = sdf.format(new Date(startTime));
            String strEnd = sdf.format(new Date(endTime));
            Date dtStart = sdf.parse(strStart);
            Date dtEnd = sdf.parse(strEnd);

            Calendar dPos = Calendar.getInstance();

            dPos.setTime(dtStart);
            while(dPos.getTime().before(dtEnd)){
                arrMonth.add(dPos.getTimeInMillis());//加入开始月
                dPos.add(Calendar.MONTH, 1);
            }
            // dtEnd is already truncated to the start of the end month, so the last entry is also
            // a month start.
            arrMonth.add(dtEnd.getTime());//加入结束月
        }catch (Exception e) {
            e.printStackTrace();
        }
        return arrMonth;
    }

    public static List<String> getMonthListBetween(String startTime, String endTime){
        try{
            // An unparseable string becomes 0, which stays 0 after scaling, so the list then
            // starts at the epoch's month in the default zone.
            return getMonthListBetween(convertDateStr2UTC(startTime), convertDateStr2UTC(endTime));
        }catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static List<String> getMonthListBetweenEx(String startTime, String endTime){
        try{
            return getMonthListBetweenEx(convertDateStr2UTC(startTime), convertDateStr2UTC(endTime));
        }catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    //通过"yyyy-MM"格式的开始和结束年月字符串计算之间的月列表数据
    public static List<Long> getMonthUTCListBetween(String startTime, String endTime){
        try{
            //将开始和结束年月字符串解析为日期
            SimpleDateFormat sdf = new SimpleDateFormat(YEAR_MONTH_FORMAT);
            // SimpleDateFormat here is lenient and needs only a leading "yyyy-MM" match. A parse
            // failure prints the trace and returns null.
            Date d1 = sdf.parse(startTime);
            Date d2 = sdf.parse(endTime);
            return getMonthUTCListBetween(d1.getTime(), d2.getTime());
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    //输入是日期字符串类型，返回增加分隔符日期字符串,判断分隔符的逻辑业务层处理
    public static String addSplitForDateStr( String strDateStr){
        if (!StringUtils.isEmpty(strDateStr)){
            try{
                // "20180403062349" becomes "2018-04-03 06:23:49"; input of any other shape fails
                // to parse and gives "".
                return localDateTime2StrTime(strTime2LocalDateTime(strDateStr, "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss");
            } catch (Exception e) {
                return "";
            }
        }else{
            return "";
        }
    }
    /**
     * 传入UTC 与加月数，返回加月数后的UTC
     */
    public static long getTimeChgMonth(long curTime, int month){
        // A zero offset returns the input untouched, so a seconds value stays in seconds, while
        // any other offset returns milliseconds.
        if (month == 0){
            return curTime;
        }
        Calendar c = Calendar.getInstance();
        if (!TimeTool.isMsUTC(curTime)){
            curTime *= 1000;
        }
        try {
            c.setTime(new Date(curTime));
            // Calendar.add clamps the day to the target month's length, e.g. January 31 plus one
            // month gives the last day of February.
            c.add(Calendar.MONTH,month);
            return c.getTimeInMillis();
        } catch (Exception e) {
            return 0;
        }
    }

    //参数strDateFormat是日期串的模板，按其长度及分隔符选择输出格式：
    //长度 >= 21         以格式 "yyyy-MM-dd HH:mm:ss.SSS"
    //长度 >= 17         以格式 "yyyy-MM-dd HH:mm:ss"
    //长度 >= 12         以格式 "yyyyMMddHHmmss"
    //否则按 '-'（没有则按 '/'）的个数：
    //  >= 2 个          以格式 "yyyy-MM-dd"
    //  1 个             以格式 "yyyy-MM"
    //  没有             以格式 "yyyyMM"
    public static String convertDateObj2DateStr(Date dateObj, String strDateFormat){
        try{
            // Only the template's length and separators matter, not its letters. A null template
            // throws here and the catch formats as "yyyy-MM-dd".
            int len = strDateFormat.length();
            if (len >= 21){
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(dateObj);
            }else if (len >= 17){
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dateObj);
            }else if (len >= 12){
                return new SimpleDateFormat("yyyyMMddHHmmss").format(dateObj);
            }else{
                // Short templates choose by the separator count returned here. Slashes are counted
                // only when this is 0 or less, and the output always uses dashes.
                int splitCounts = CommTool.totalCharCountsInStr(strDateFormat, '-');
                if (splitCounts <= 0){
                    splitCounts = CommTool.totalCharCountsInStr(strDateFormat, '/');
                }
                if (splitCounts >= 2){
                    return new SimpleDateFormat("yyyy-MM-dd").format(dateObj);
                }else if (splitCounts >= 1){
                    return new SimpleDateFormat("yyyy-MM").format(dateObj);
                }else{
                    return new SimpleDateFormat("yyyyMM").format(dateObj);
                }
            }
        }catch(Exception e){
            // This fallback also formats dateObj, so a null date throws from inside the catch.
            return new SimpleDateFormat("yyyy-MM-dd").format(dateObj);
        }
    }

}
