package hisense.fdp.utils;

/**
 * 数据库资源关闭工具，忽略关闭时的异常
 */
public class DatabaseUtil {

    /**
     * 关闭ResultSet、Statement或Connection，可为null
     */
    public static void closeIgnoreException(AutoCloseable resource) {
        try {
            if (resource != null) {
                resource.close();
            }
        } catch (Exception ignored) {
        }
    }
}
