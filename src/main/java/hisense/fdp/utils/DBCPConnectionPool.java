/*
 * Keeps one DBCP BasicDataSource per jdbc properties path, created on the first request and reused
 * afterwards. Each pool takes its driver, URL, user, password and dialect from the keys
 * jdbc.driver, jdbc.url, jdbc.user, jdbc.password and jdbc.dialect.
 */
package hisense.fdp.utils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * DBCP数据库连接池，每个配置文件一个连接池
 */
public class DBCPConnectionPool {

    /**
     * Keyed by the path string exactly as passed, so "config/jdbc.properties" and
     * "./config/jdbc.properties" get separate pools.
     */
    private static final Map<String, DBCPConnectionPool> POOLS = new ConcurrentHashMap<>();

    private final BasicDataSource dataSource = new BasicDataSource();
    private final String sqlDialect;

    private DBCPConnectionPool(String jdbcPath) {
        Properties properties = new PropertyUtil().loadProperties(jdbcPath);
        dataSource.setDriverClassName(properties.getProperty("jdbc.driver"));
        dataSource.setUrl(properties.getProperty("jdbc.url"));
        dataSource.setUsername(properties.getProperty("jdbc.user"));
        dataSource.setPassword(properties.getProperty("jdbc.password"));
        sqlDialect = properties.getProperty("jdbc.dialect");
    }

    /**
     * @param jdbcPath 相对于类路径根目录的jdbc配置文件路径
     */
    public static DBCPConnectionPool getInstance(String jdbcPath) {
        // computeIfAbsent runs the constructor at most once per path, even under concurrent calls;
        // if loading the file throws, nothing is stored and the next call tries again.
        return POOLS.computeIfAbsent(jdbcPath, DBCPConnectionPool::new);
    }

    public Connection getConnection() throws SQLException {
        return dataSource.getConnection();
    }

    /**
     * SQL方言：MYSQL、ORACLE
     */
    public String getSqlDialect() {
        return sqlDialect;
    }
}
