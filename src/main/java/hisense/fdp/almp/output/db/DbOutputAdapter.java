/*
 * Buffers incoming records and writes them to a relational database as INSERT statements. receive
 * copies each record, tags it with the response id and queues it; a thread started by init drains
 * the queue every 50 ms and matches records against the configured protocols. It builds one column
 * map per target table, which Dao turns into parameterized inserts on one pooled connection. A
 * second thread runs raw SQL strings from reOutputQueue every five seconds, and both threads set
 * the volatile isOk flag that isConnected reports. setModelCfg and setName must be called before
 * init, which reads both.
 */
package hisense.fdp.almp.output.db;

import com.alibaba.fastjson.JSON;

import hisense.fdp.almp.ProtocolConstants;
import hisense.fdp.almp.core.config.IAdapterModelCfg;
import hisense.fdp.almp.core.config.constants.AlmpEnvConstants;
import hisense.fdp.almp.core.output.IOutput;
import hisense.fdp.almp.core.translate.ITranslate;
import hisense.fdp.almp.core.worker.IBinaryWorker;
import hisense.fdp.almp.core.worker.IStringWorker;
import hisense.fdp.almp.output.db.config.ColumnConfig;
import hisense.fdp.almp.output.db.config.DbConfig;
import hisense.fdp.almp.output.db.config.Protocol;
import hisense.fdp.almp.output.db.config.TableConfig;
import hisense.fdp.almp.output.db.config.VersionItem;
import hisense.fdp.utils.DBCPConnectionPool;
import hisense.fdp.utils.DatabaseUtil;
import hisense.fdp.utils.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DbOutputAdapter implements IOutput, Runnable {
    private static final Logger logger = LoggerFactory.getLogger(DbOutputAdapter.class);

    /**
     * Filled by receive on caller threads and drained by the worker thread, so it is a lock-free
     * concurrent queue rather than a plain list.
     */
    private final Queue<Map> queue = new ConcurrentLinkedQueue<>();
    /**
     * Holds complete SQL statement strings for ReOutput; they are executed as they are, with no
     * binding.
     */
    private final Queue<String> reOutputQueue = new ConcurrentLinkedQueue<>();
    private DbConfig modelCfg;
    private String name;
    /**
     * Volatile because Dao on the worker thread and ReOutput on its own thread both write it,
     * while isConnected reads it from other threads; it holds the outcome of the most recent
     * statement run by either thread.
     */
    private volatile boolean isOk = false;
    private ITranslate translate;
    private Dao dao;

    /**
     * Creates dao before starting the worker thread, so handlers never sees it unset, then starts
     * the worker and the ReOutput thread, both named after the adapter; calling init twice would
     * start a second pair of threads.
     */
    @Override
    public boolean init() {
        logger.info("{}...启动数据库输出...", modelCfg.getADAPTER_MODEL_NAME());
        dao = new Dao();
        Thread asyThread = new Thread(this, name);
        asyThread.start();
        Thread reOutputThread = new Thread(new ReOutput(), name + "<重写>");
        reOutputThread.start();
        return true;
    }

    /**
     * Loops forever with a 50 ms pause between drains; an interrupt during the pause is only
     * logged, and the loop carries on.
     */
    @Override
    public void run() {
        while (true) {
            try {
                handlers();
                Thread.sleep(50);
            } catch (InterruptedException e) {
                logger.error("{}【异常终止】线程异常终止 {}", getLogPrefix(), e.getMessage());
            }
        }
    }

    /**
     * Drains everything queued so far in one batch, so records that arrive during the database
     * write wait for the next pass.
     */
    private void handlers() {
        if (queue.isEmpty()) {
            return;
        }

        List<Map<Object, Object>> receivedDatas = new ArrayList<>();
        while (!queue.isEmpty()) {
            receivedDatas.add(queue.poll());
        }
        if (receivedDatas.isEmpty()) {
            return;
        }

        // Keys are table names; each list entry is one row, mapping column name to a cloned column
        // config that carries the value to insert.
        Map<String, List<Map<String, ColumnConfig>>> tableDatas = new HashMap<>();
        boolean canHandle = false;
        for (Map<Object, Object> data : receivedDatas) {
            for (Protocol protocol : modelCfg.getProtocol()) {
                VersionItem versionItem = protocol.getVersionItem();
                String protocolKey = versionItem.getProtocolKey();
                String protocolVal = versionItem.getProtocolVal();
                String versionKey = versionItem.getVersionKey();
                String versionVal = versionItem.getVersionVal();
                // A missing key yields the text "null", so it matches only a configured value of
                // "null".
                String protocolValueFromData = String.valueOf(data.get(protocolKey));
                String versionValueFromData = String.valueOf(data.get(versionKey));
                // With no version configured, the protocol value alone decides; otherwise both
                // must match. For example, protocol key "type" = "A" and an empty version value
                // match any record whose type is "A". A record that matches several protocols is
                // written once for each of them.
                if ((StringUtils.isEmpty(versionVal) && protocolVal.equals(protocolValueFromData))
                        || (protocolVal.equals(protocolValueFromData) && versionVal.equals(versionValueFromData))) {
                    canHandle = true;
                    for (TableConfig tableConfig : protocol.getTables()) {
                        String tableName = tableConfig.getTable();
                        List<ColumnConfig> columnConfigs = tableConfig.getItem();

                        // Built fresh for each table of each matched protocol, so every matched
                        // record adds exactly one row per table, even when no column gets a value.
                        Map<String, ColumnConfig> tmpColumnData = new HashMap<>();
                        for (ColumnConfig columnConfig : columnConfigs) {

                            ColumnConfig columnConfigClone = null;
                            try {
                                // Each record needs its own copy because setValue is called below,
                                // and the configs themselves are shared across all records.
                                columnConfigClone = (ColumnConfig) columnConfig.clone();
                            } catch (CloneNotSupportedException e) {
                                logger.error("{} 输出匹配协议出错 {}", getLogPrefix(), e.getMessage());
                            }
                            if (columnConfigClone == null) {
                                continue;
                            }

                            String destVal = "";
                            if (StringUtils.isNotEmpty(columnConfig.getMapKey()) && data.get(columnConfig.getMapKey()) != null) {
                                destVal = String.valueOf(data.get(columnConfig.getMapKey()));
                            }
                            // The default applies when no map key is configured, the record lacks
                            // the key, or its value is an empty string.
                            if (StringUtils.isEmpty(destVal)) {
                                destVal = columnConfig.getDefaultVal();

                                // The default "UUID" is replaced with a new random UUID string for
                                // each row, so each inserted row gets a distinct value.
                                if (StringUtils.isNotEmpty(destVal) && "UUID".equals(destVal)) {
                                    destVal = StringUtils.getRandomUUIDStr();
                                }
                            }
                            // Columns left without a value are not put in the row, so they are
                            // left out of the INSERT.
                            if (StringUtils.isNotEmpty(destVal)) {
                                columnConfigClone.setValue(destVal);

                                tmpColumnData.put(columnConfigClone.getColumnName(), columnConfigClone);
                            }

                        }

                        if (tableDatas.containsKey(tableName)) {
                            tableDatas.get(tableName).add(tmpColumnData);
                        } else {
                            List<Map<String, ColumnConfig>> tmpList = new ArrayList<>();
                            tmpList.add(tmpColumnData);
                            tableDatas.put(tableName, tmpList);
                        }
                    }
                }
            }
        }

        // canHandle becomes true if any record in the batch matched, so the mismatch log is
        // written only when none did.
        if (canHandle) {
            dao.handlerDatas(tableDatas);
        } else {
            logger.info("{} 输出协议不匹配, data = {}", getLogPrefix(), receivedDatas);
        }
    }

    @Override
    public boolean setWorker(IBinaryWorker parser) {
        return false;
    }

    @Override
    public boolean setWorker(IStringWorker parser) {
        return false;
    }

    @Override
    public void setTranslate(ITranslate translate) {
        this.translate = translate;
    }

    @Override
    public boolean receive(Map data, String respID) {
        // Copying keeps the translator and the RESPID entry out of the caller's map; the method
        // returns true without checking the data.
        Map tmpData = new HashMap<>();
        tmpData.putAll(data);
        if (translate != null) {
            translate.translateVal(tmpData);
        }
        tmpData.put(ProtocolConstants.RESPID, respID);
        queue.add(tmpData);
        return true;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setModelCfg(IAdapterModelCfg modelCfg) {
        this.modelCfg = (DbConfig) modelCfg;
    }

    @Override
    public boolean close() {
        return false;
    }

    @Override
    public boolean isConnected() {
        return isOk;
    }

    private String getLogPrefix() {
        return String.format("【%s】:", name);
    }

    /**
     * 将数据拼成插入 SQL 并执行入库
     *
     */
    private class Dao {

        /**
         * Looked up once by JDBC path in the constructor; the dialect read here decides how DATE
         * and TIMESTAMP values are written.
         */
        private DBCPConnectionPool connectionPool;
        private String sqlDialect;

        public Dao() {
            connectionPool = DBCPConnectionPool.getInstance(AlmpEnvConstants.JDBC_PATH);
            sqlDialect = connectionPool.getSqlDialect();
        }

        /**
         * Builds one INSERT with its parameter list for each row, then runs them all on a single
         * connection with auto-commit off.
         */
        public void handlerDatas(Map<String, List<Map<String, ColumnConfig>>> datas) {
            if (datas == null || datas.size() < 1) {
                return;
            }
            List<Map.Entry<String, List<Object>>> sqls = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, ColumnConfig>>> entry : datas.entrySet()) {
                String table = entry.getKey();
                List<Map<String, ColumnConfig>> tmpDatas = entry.getValue();

                for (Map<String, ColumnConfig> tmpColumns : tmpDatas) {
                    StringBuilder tableColumn = new StringBuilder();
                    StringBuilder tableValue = new StringBuilder();
                    List<Object> params = new ArrayList<>();
                    // Column order follows the map's iteration order, but each column name and its
                    // placeholder are appended in the same step, so names and values stay aligned.
                    for (ColumnConfig columnConfig : tmpColumns.values()) {
                        // Falls back to the default again for any config whose value is empty; a
                        // column with neither value nor default is left out.
                        String value = StringUtils.isEmpty(columnConfig.getValue()) ? columnConfig.getDefaultVal()
                                : columnConfig.getValue();
                        if (StringUtils.isEmpty(value)) {
                            continue;
                        }

                        ProtocolConstants.DataType type = columnConfig.getColumnType();
                        if (type == null) {
                            logger.info("{}【db插入异常】无法识别的类型，列{}不入库", getLogPrefix(), columnConfig.getColumnName());
                            continue;
                        }
                        tableColumn.append(columnConfig.getColumnName()).append(",");

                        // Numeric and boolean values go through literalParam, so the text "null"
                        // binds SQL NULL and "true"/"false" bind booleans; STRING values are bound
                        // unchanged.
                        switch (type) {
                            case INTEGER:
                                tableValue.append("?").append(",");
                                params.add(literalParam(value));
                                break;
                            case STRING:
                                if (StringUtils.isEmpty(value)) {
                                    tableValue.append(" ").append(",");
                                } else {
                                    tableValue.append("?").append(",");
                                    params.add(value);
                                }
                                break;
                            case FLOAT:
                            case DOUBLE:
                                tableValue.append("?").append(",");
                                params.add(literalParam(value));
                                break;
                            case BOOLEAN:
                                tableValue.append("?").append(",");
                                params.add(literalParam(value));
                                break;
                            // A case-insensitive "date" value becomes the database's current date
                            // (SYSDATE on Oracle, CURDATE() on MySQL); the continue skips to the
                            // next column after the column name and value are both appended.
                            case DATE:
                                // A dialect other than ORACLE or MYSQL gets the value as a plain
                                // parameter.
                                if ("ORACLE".equals(sqlDialect)) {
                                    if (StringUtils.isEmpty(value)) {
                                        tableValue.append(",");
                                        continue;
                                    } else if (value.equalsIgnoreCase("date")) {
                                        tableValue.append("SYSDATE").append(",");
                                        continue;
                                    }

                                    value = value.trim();
                                    // The Oracle mask has 19 characters, so a 23-character value
                                    // with milliseconds is cut to its first 19 characters before
                                    // binding.
                                    value = value.length() > 19 ? value.substring(0, 19) : value;
                                    tableValue.append("to_date(?,'yyyy-mm-dd hh24:mi:ss')").append(",");
                                    params.add(value);
                                } else if ("MYSQL".equals(sqlDialect)) {
                                    if (StringUtils.isEmpty(value)) {
                                        tableValue.append(",");
                                        continue;
                                    } else if (value.equalsIgnoreCase("date")) {
                                        tableValue.append("CURDATE()").append(",");
                                        continue;
                                    }
                                    tableValue.append("?").append(",");
                                    params.add(value);
                                } else {
                                    tableValue.append("?").append(",");
                                    params.add(value);
                                }
                                break;
                            // A case-insensitive "timestamp" value becomes SYSTIMESTAMP on Oracle
                            // or NOW() on MySQL; other values are bound as text, through
                            // to_timestamp on Oracle.
                            case TIMESTAMP:
                                if ("ORACLE".equals(sqlDialect)) {
                                    if (StringUtils.isEmpty(value)) {
                                        tableValue.append(",");
                                        continue;
                                    } else if (value.equalsIgnoreCase("timestamp")) {
                                        tableValue.append("SYSTIMESTAMP").append(",");
                                        continue;
                                    }
                                    tableValue.append("to_timestamp(?,'yyyy-mm-dd hh24:mi:ss')").append(",");
                                    params.add(value);
                                } else if ("MYSQL".equals(sqlDialect)) {
                                    if (StringUtils.isEmpty(value)) {
                                        tableValue.append(",");
                                        continue;
                                    } else if (value.equalsIgnoreCase("timestamp")) {
                                        tableValue.append("NOW()").append(",");
                                        continue;
                                    }
                                    tableValue.append("?").append(",");
                                    params.add(value);
                                } else {
                                    tableValue.append("?").append(",");
                                    params.add(value);
                                }
                                break;
                            default:
                                logger.info("{}【db插入异常】无法识别的类型{}", getLogPrefix(), type);
                                // 该列不入库：去掉已拼接的列名，使列与值的个数一致
                                tableColumn.setLength(tableColumn.length() - columnConfig.getColumnName().length() - 1);
                                break;
                        }
                    }
                    // A row in which every column was skipped leaves the column list empty; it is
                    // logged and no statement is built for it.
                    if (tableColumn.length() < 1) {
                        logger.error("{}sql语句空值 {}", getLogPrefix(), JSON.toJSONString(tmpColumns));
                        continue;
                    }
                    // Cuts at the last comma to drop the trailing separator, so columns "a,b," and
                    // values "?,SYSDATE," give INSERT INTO t(a,b) VALUES(?,SYSDATE).
                    String sql = String.format("%s(%s) VALUES(%s)", "INSERT INTO " + table,
                            tableColumn.subSequence(0, tableColumn.lastIndexOf(",")).toString(),
                            tableValue.substring(0, tableValue.lastIndexOf(",")));
                    sqls.add(new AbstractMap.SimpleEntry<String, List<Object>>(sql, params));
                }
            }

            if (sqls == null || sqls.isEmpty()) {
                return;
            }

            Connection connection = null;
            try {
                connection = connectionPool.getConnection();
                connection.setAutoCommit(false);
                // Entries that insert at least one row are removed from sqls, so after the loop
                // the list holds only statements that affected nothing or threw.
                Iterator<Map.Entry<String, List<Object>>> strIter = sqls.iterator();
                int count = 0;
                while (strIter.hasNext()) {
                    // The count covers every attempted statement, failed ones included, so a
                    // commit happens after each 1000 attempts.
                    count++;
                    Map.Entry<String, List<Object>> sqlEntry = strIter.next();
                    String sql = sqlEntry.getKey();
                    PreparedStatement statement = null;
                    try {
                        statement = connection.prepareStatement(sql);
                        bindParams(statement, sqlEntry.getValue());
                        int res = statement.executeUpdate();
                        if (res < 1) {
                            logger.error("sql执行失败，sql = {}, params = {}", sql, sqlEntry.getValue());
                            isOk = false;
                        } else {
                            isOk = true;
                            strIter.remove();
                        }
                        // 每执行1000条提交一次
                        if (count % 1000 == 0) {
                            connection.commit();
                        }
                    } catch (Exception e) {
                        logger.error("数据库输出执行失败，SQL : {} - {}", e.getMessage(), sqls.size(), e);
                    } finally {
                        DatabaseUtil.closeIgnoreException(statement);
                    }
                }
            } catch (Exception e) {
                logger.error("数据库输出执行失败，缓存剩余SQL : {} - {}", e.getMessage(), sqls.size(), e);
                isOk = false;
                for (Map.Entry<String, List<Object>> s : sqls) {
                    logger.warn("{} {}", s.getKey(), s.getValue());
                }
            } finally {
                // Commits whatever ran since the last batch commit and restores auto-commit before
                // handing the connection back.
                try {
                    if (connection != null) {
                        connection.commit();
                        connection.setAutoCommit(true);
                        DatabaseUtil.closeIgnoreException(connection);

                    }
                } catch (SQLException e) {
                    logger.error("{}【连接关闭异常】 连接关闭出错 : {}", getLogPrefix(), e.getMessage());
                }
            }

        }

        /**
         * Trims the text and maps "null" to a Java null and "true"/"false", in any case, to
         * Boolean; any other text is returned trimmed, e.g. " 42 " becomes "42".
         */
        private Object literalParam(String value) {
            String trimmed = value.trim();
            if ("null".equalsIgnoreCase(trimmed)) {
                return null;
            }
            if ("true".equalsIgnoreCase(trimmed) || "false".equalsIgnoreCase(trimmed)) {
                return Boolean.valueOf(trimmed);
            }
            return trimmed;
        }

        /**
         * JDBC parameter indexes start at 1, so list element i is bound to placeholder i + 1.
         */
        private void bindParams(PreparedStatement statement, List<Object> params) throws SQLException {
            for (int i = 0; i < params.size(); i++) {
                Object param = params.get(i);
                if (param == null) {
                    statement.setString(i + 1, null);
                } else if (param instanceof Boolean) {
                    statement.setBoolean(i + 1, (Boolean) param);
                } else {
                    statement.setString(i + 1, String.valueOf(param));
                }
            }
        }
    }

    /**
     * Every five seconds takes all statements from reOutputQueue and executes them on one
     * connection, with the same 1000-statement commit batching as Dao.
     */
    private class ReOutput implements Runnable {

        @Override
        public void run() {
            while (true) {
                List<String> sqls = new ArrayList<>();
                Connection connection = null;
                Statement statement = null;
                // Checking and draining under the queue's lock makes each pass take a consistent
                // batch; when the queue is empty the thread sleeps five seconds while still
                // holding that lock.
                synchronized (reOutputQueue) {
                    if (reOutputQueue.isEmpty()) {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            logger.error("{}", getLogPrefix(), e);
                        }
                        continue;
                    }
                    while (!reOutputQueue.isEmpty()) {
                        sqls.add(reOutputQueue.poll());
                    }
                }

                try {
                    // The pool is looked up on every pass rather than reusing Dao's reference.
                    connection = DBCPConnectionPool.getInstance(AlmpEnvConstants.JDBC_PATH).getConnection();
                    connection.setAutoCommit(false);
                    statement = connection.createStatement();
                    Iterator<String> strIter = sqls.iterator();
                    int count = 0;
                    while (strIter.hasNext()) {
                        count++;
                        String sql = strIter.next();

                        try {
                            int res = statement.executeUpdate(sql);

                            if (res < 1) {
                                logger.error("sql执行失败，sql = {}", sql);
                                isOk = false;
                            } else {
                                isOk = true;
                                strIter.remove();
                            }
                            // 每执行1000条提交一次
                            if (count % 1000 == 0) {
                                connection.commit();
                            }
                        } catch (Exception e) {
                            logger.error("数据库输出执行失败，SQL : {} - {}", e.getMessage(), sqls.size(), e);
                        }
                    }
                } catch (Exception e) {
                    isOk = false;
                } finally {
                    if (connection != null) {
                        try {
                            connection.commit();
                        } catch (SQLException e) {
                            logger.error("SQLException", e);
                        }
                    }
                    DatabaseUtil.closeIgnoreException(statement);
                    DatabaseUtil.closeIgnoreException(connection);
                }
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    logger.error("{}", getLogPrefix(), e);
                }
            }
        }
    }
}
