/*
 * Shared fixture for the whole suite: one broker, one JMS session and one database setup serve
 * every listed test class through the static helpers here. The program runs in this same JVM, so
 * tests read EngineManager.engineCfgMap directly. SuiteClasses order is run order, so classes
 * listed later see the state left by earlier ones.
 */
package hisense.fdp.almp;

import static org.junit.Assert.assertTrue;

import hisense.fdp.almp.core.engine.EngineManager;
import hisense.fdp.almp.core.engine.StringEngine;
import hisense.fdp.utils.DBCPConnectionPool;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Starts an embedded broker on localhost:61617, the test tables in MariaDB and the program itself
 * (AlmpMain over src/test/resources), then runs the job tests; StopTest comes last.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({EngineStartTest.class, SeqStrWorkerTest.class, XmlWorkerTest.class, ActiveMqTest.class,
        HeartbeatTest.class, XmlToolTest.class, CheckUtilTest.class, StopTest.class})
public class AlmpSuite {
    static final String BROKER_URL = "tcp://localhost:61617";
    static BrokerService broker;
    private static javax.jms.Connection connection;
    static Session session;
    private static final Map<String, MessageConsumer> consumers = new HashMap<>();

    @BeforeClass
    public static void startProgram() throws Exception {
        broker = new BrokerService();
        // With no persistence and no JMX the broker lives only in memory, so queues start empty on
        // every run.
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector(BROKER_URL);
        broker.start();
        broker.waitUntilStarted();
        // The connection must be started before consumers on it can receive; send, receiveMessage
        // and drain all share this connection and its single session.
        connection = new ActiveMQConnectionFactory(BROKER_URL).createConnection();
        connection.start();
        session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);

        // Dropping and recreating both tables gives every run two device rows and an empty record
        // table; utf8mb4 stores the Chinese device names.
        sql("DROP TABLE IF EXISTS almp_test_device, almp_test_record",
                "CREATE TABLE almp_test_device (DEVICE_SN VARCHAR(32) PRIMARY KEY, DEVICE_NAME VARCHAR(64))"
                        + " DEFAULT CHARSET = utf8mb4",
                "INSERT INTO almp_test_device VALUES ('DEV001', '一号设备'), ('DEV002', '二号设备')",
                "CREATE TABLE almp_test_record (ID VARCHAR(36) PRIMARY KEY, RESP_ID VARCHAR(36), CMD VARCHAR(16),"
                        + " DEVICE_SN VARCHAR(32), DEVICE_NAME VARCHAR(64), LANE_SN INT, SPEED DOUBLE,"
                        + " REACH_TIME TIMESTAMP NULL, RECORD_DATE DATE, CREATE_TIME TIMESTAMP NULL, NOTE VARCHAR(16)) DEFAULT CHARSET = utf8mb4");

        // Runs the real entry point with no arguments, so its engines and heartbeat keep running
        // for all the tests.
        AlmpMain.main(new String[0]);
        // Waits up to 20 s until every StringEngine's input is connected; engines of other types
        // are not waited for.
        waitFor(() -> EngineManager.engineCfgMap.values().stream().allMatch(
                e -> !(e instanceof StringEngine) || ((StringEngine) e).getInput().isConnected()), 20000);
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        sql("DROP TABLE IF EXISTS almp_test_device, almp_test_record");
        connection.close();
        broker.stop();
    }

    static void sql(String... statements) throws Exception {
        // Uses the same pool the program uses for config/jdbc.properties, because getInstance
        // returns one pool per path.
        try (Connection conn = DBCPConnectionPool.getInstance("config/jdbc.properties").getConnection();
             Statement statement = conn.createStatement()) {
            for (String s : statements) {
                // Statements run in order on one Statement; the first failure throws and the rest
                // are skipped.
                statement.execute(s);
            }
        }
    }

    static StringEngine engine(String name) {
        // Returns null for an unknown name and throws ClassCastException for an engine that is not
        // a StringEngine.
        return (StringEngine) EngineManager.engineCfgMap.get(name);
    }

    static void send(String queue, String text) throws JMSException {
        session.createProducer(session.createQueue(queue)).send(session.createTextMessage(text));
    }

    static synchronized Message receiveMessage(String queue, long timeoutMs) throws JMSException {
        // Consumers are cached per queue for the whole suite, so repeated receives on a queue all
        // read through one consumer; synchronized guards the map and the shared session.
        MessageConsumer consumer = consumers.get(queue);
        if (consumer == null) {
            consumer = session.createConsumer(session.createQueue(queue));
            consumers.put(queue, consumer);
        }
        return consumer.receive(timeoutMs);
    }

    /** The next text on the queue, waiting up to 10 s; null when none came. */
    static String receive(String queue) throws JMSException {
        Message message = receiveMessage(queue, 10000);
        // The cast means a non-text message on the queue throws ClassCastException.
        return message == null ? null : ((TextMessage) message).getText();
    }

    static void drain(String queue) throws JMSException {
        // Keeps receiving until 200 ms pass with no message.
        while (receiveMessage(queue, 200) != null) {
        }
    }

    static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // Polls every 50 ms, about 400 polls for 20000 ms; once the deadline passes with the
        // condition still false, assertTrue fails with the timeout message.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met within " + timeoutMs + " ms", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
