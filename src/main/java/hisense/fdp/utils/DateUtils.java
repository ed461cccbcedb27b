package hisense.fdp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

    /**
     * 两个时间相差的整分钟数(later - earlier)
     */
    public static long getDateDiffByMinute(Date later, Date earlier) {
        // Integer division truncates toward zero: 90 s apart gives 1, and -90 s gives -1.
        return (later.getTime() - earlier.getTime()) / (60 * 1000L);
    }

    /**
     * 格式：yyyy-MM-dd HH:mm:ss
     */
    public static String format2Str(Date date) {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe and
        // these methods are static.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * 格式：yyyy-MM-dd HH:mm:ss.SSS
     */
    public static String format3Str(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
    }
}
