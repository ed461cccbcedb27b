package hisense.fdp.utils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * 数据库资源关闭工具，忽略关闭时的异常
 */
public class DatabaseUtil {

    public static void closeIgnoreException(ResultSet resultSet) {
        try {
            if (resultSet != null) {
                resultSet.close();
            }
        } catch (Exception ignored) {
        }
    }

    public static void closeIgnoreException(Statement statement) {
        try {
            if (statement != null) {
                statement.close();
            }
        } catch (Exception ignored) {
        }
    }

    public static void closeIgnoreException(Connection connection) {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception ignored) {
        }
    }
}
