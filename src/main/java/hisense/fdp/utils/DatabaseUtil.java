/*
 * Closes any AutoCloseable, skipping null and swallowing every exception from close, so it can be
 * called from finally blocks.
 */
package hisense.fdp.utils;

/**
 * 资源关闭工具（数据库对象与文件流），忽略关闭时的异常
 */
public class DatabaseUtil {

    /**
     * 关闭ResultSet、Statement、Connection或文件流，可为null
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
