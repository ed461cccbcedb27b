/*
 * Static field checks applied against an ICheck item. nullCheck enforces the required flag,
 * lenCheck caps string length, typeCheck parses the value by its declared data type, and contains
 * tests membership in a comma-separated list. Each check returns true to pass and false to fail,
 * and they share no state. typeCheck throws on a null value, so null values must be screened out
 * first, as nullCheck does for required items.
 */
package hisense.fdp.almp.utils;

import hisense.fdp.almp.ProtocolConstants;
import hisense.fdp.almp.core.worker.ICheck;
import hisense.fdp.utils.StringUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 检测工具包
 */
public class CheckUtil {

    private static final Logger log = LoggerFactory.getLogger(CheckUtil.class);

    /**
     * 【功能描述】: 非空检测
     * 需要非空检测且值为空时即为非空检测不通过
     *
     * @param object
     * @param item
     * @return boolean
     */
    public static boolean nullCheck(Object object, ICheck item) {
        // 此时开启非空检测
        ProtocolConstants.IsMust isMust = item.getITEM_IS_MUST();
        // A missing flag counts as NO, so the check passes for any value, null included.
        if (isMust == null || isMust == ProtocolConstants.IsMust.NO) {
            return true;
        }
        // 若值为空则表示非空检测不通过
        if (object == null) {
            return false;
        }
        // 若值为空则表示非空检测不通过
        if (StringUtils.isEmpty(object.toString())) {
            return false;
        }
        return true;
    }

    /**
     * 【功能描述】: 长度检测
     *
     * @param object
     * @param item
     * @return boolean
     */
    public static boolean lenCheck(Object object, ICheck item) {
        try {
            String lenStr = item.getITEM_LENGTH();
            // When the length setting counts as empty, no limit applies.
            if (StringUtils.isEmpty(lenStr)) {
                return true;
            }
            // A non-numeric length makes valueOf throw, and the catch turns that into a failure.
            // For example, a length of "abc" fails every value, while a length of "5" passes
            // "hello" (5 chars) but fails "hello!" (6).
            Integer len = Integer.valueOf(lenStr);
            // Limits apply only to STRING items. A zero or negative length, or any other type,
            // passes without calling toString, so a null value also passes there.
            if (len <= 0 || item.getITEM_DATA_TYPE() == null || item.getITEM_DATA_TYPE() != ProtocolConstants.DataType.STRING) {
                return true;
            } else if (object.toString().length() > len) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 【功能描述】: 格式检测
     *
     * @param object
     * @param item
     * @return boolean
     */
    public static boolean typeCheck(Object object, ICheck item) {
        ProtocolConstants.DataType enumDataType = item.getITEM_DATA_TYPE();
        // This call is outside any try block, so a null object throws NullPointerException; a null
        // data type makes the switch below throw as well.
        String val = object.toString();
        switch (enumDataType) {
            case STRING:
                /*
                    String类型的不需在这里做长度检测
                    在lenCheck里进行了长度的检测
                 */
                break;
            // parseInt rejects decimals and values outside the int range, so "12.5" and
            // "3000000000" both fail.
            case INTEGER:
                try {
                    Integer.parseInt(val);
                } catch (NumberFormatException e) {
                    return false;
                }
                break;
            // parseFloat also accepts forms such as "1e3", "NaN", "Infinity" and a trailing "f",
            // so all of these pass.
            case FLOAT:
                try {
                    Float.parseFloat(val);
                } catch (NumberFormatException e) {
                    return false;
                }
                break;
            case DOUBLE:
                try {
                    Double.parseDouble(val);
                } catch (NumberFormatException e) {
                    return false;
                }
                break;
            case BOOLEAN:
                // 只接受 true 或 false（不区分大小写）
                if (!"true".equalsIgnoreCase(val) && !"false".equalsIgnoreCase(val)) {
                    return false;
                }
                break;
            case DATE:
                if (!dateCheck(val, "yyyy-MM-dd")) {
                    return false;
                }
                break;
            case TIMESTAMP:
                if (!dateCheck(val, "yyyy-MM-dd HH:mm:ss")) {
                    return false;
                }
                break;
            // Any data type not listed above fails.
            default:
                return false;
        }
        return true;
    }

    /**
     * 【功能描述】: 日期格式检测
     * Parsing is strict and must use the whole text, so "2020-13-40" and "2020-01-02x" fail.
     */
    private static boolean dateCheck(String val, String pattern) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            sdf.setLenient(false);
            // Slashes and backslashes become hyphens first, so "2020/01/02" passes the DATE
            // pattern.
            String text = val.replaceAll("/", "-").replace("\\", "-");
            ParsePosition position = new ParsePosition(0);
            // parse with a ParsePosition returns null instead of throwing on failure, and the
            // index shows how much of the text was consumed.
            return sdf.parse(text, position) != null && position.getIndex() >= text.length();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 【功能描述】: 判断逗号分隔的字符串中是否包含某一项，忽略大小写
     * item 是需要判断的项
     *
     * @param collection
     * @param item
     * @return boolean
     */
    public static boolean contains(String collection, String item) {
        // Each entry is trimmed before the case-insensitive compare, so "a, B ,c" contains "b".
        // The item itself is not trimmed, so " b" does not match, and a null collection throws.
        String[] items = collection.split(",");
        for (String str : items) {
            if (str.trim().equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 【功能描述】: 获取日志信息前缀
     *
     * @return java.lang.String
     */
    private static String getLogPrefix() {
        // Produces "【CheckUtil】:" from the class's simple name.
        return String.format("【%s】:", CheckUtil.class.getSimpleName());
    }
}
