package hisense.fdp.utils;

import java.util.List;
import java.util.UUID;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 字符串为null或""时返回true
     */
    public static boolean isEmpty(String str) {
        // Whitespace does not count as empty: " " gives false.
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 随机UUID字符串
     */
    public static String getRandomUUIDStr() {
        return UUID.randomUUID().toString();
    }

    /**
     * 以逗号连接列表中的字符串
     */
    public static String getStringByList(List<String> list) {
        // A null list gives ""; a null element becomes "null", so [a, null] gives "a,null".
        return list == null ? "" : String.join(",", list);
    }
}
