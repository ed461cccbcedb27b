/*
 * Sends one text message per call to the queue named in my.properties, opening and closing a fresh
 * ActiveMQ connection each time.
 */
package hisense.fdp.utils;

import java.util.Properties;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 向心跳队列发送适配器状态
 */
public class HeartbeatUtil {
    private static final Logger log = LoggerFactory.getLogger(HeartbeatUtil.class);

    /**
     * 发送一条状态消息到 my.properties 中 my_hb_mq_url 的 my_hb_queue 队列，失败只记录日志
     */
    public static void sendHeartbeatStatus(String deviceSn, String dataType, String info) {
        // my.properties is read on every call, so edits to it apply from the next send; an
        // unreadable file throws UncheckedIOException from PropertyUtil instead of being logged.
        Properties my = new PropertyUtil().loadProperties("my.properties");
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(my.getProperty("my_hb_mq_user"),
                my.getProperty("my_hb_mq_password"), my.getProperty("my_hb_mq_url"));
        Connection connection = null;
        try {
            connection = factory.createConnection();
            // The session is not transacted, so send delivers at once with no commit.
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            TextMessage message = session.createTextMessage(info);
            // Device number and data type travel as string properties, separate from the body
            // text.
            message.setStringProperty("DEVICE_SN", deviceSn);
            message.setStringProperty("DATA_TYPE", dataType);
            session.createProducer(session.createQueue(my.getProperty("my_hb_queue"))).send(message);
            log.info("适配器状态发送成功：{}", info);
        } catch (JMSException e) {
            log.error("适配器状态发送失败：{}", info, e);
        } finally {
            // Closing the connection also closes its session and producer, so those need no close
            // of their own.
            if (connection != null) {
                try {
                    connection.close();
                } catch (JMSException e) {
                    log.warn("关闭连接异常", e);
                }
            }
        }
    }
}
