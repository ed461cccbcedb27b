/*
 * Closes one client's JMS objects inside a Callable, so the teardown can run on an executor and
 * its elapsed milliseconds can be read from the returned Future. call() closes the consumer, then
 * the reply producer, then the heartbeat producer, then the session, and the connection last. Each
 * field is nulled once it is closed, and any null argument is skipped.
 */
package hisense.fdp.almp.input.activemq.mq_close_thread;

import java.util.concurrent.Callable;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MqCloseThread implements Callable<Long> {
    //    日志记录
    private static Logger log = LoggerFactory.getLogger(MqCloseThread.class.getSimpleName());
    private long taskRunningTime;
    private long taskStartTime;

    //    关闭参数
    private MessageConsumer consumer;
    private Session session;
    private MessageProducer replyProducer;
    private Connection connection;
    private MessageProducer heartbeatProducer = null;

    public MqCloseThread(MessageConsumer consumer, Session session, MessageProducer replyProducer,
                         MessageProducer heartbeatProducer, Connection connection) {
        this.consumer = consumer;
        this.session = session;
        this.replyProducer = replyProducer;
        this.heartbeatProducer = heartbeatProducer;
        this.connection = connection;
    }

    @Override
    public Long call() throws Exception {
        this.taskStartTime = System.currentTimeMillis();
        try {
            if (consumer != null) {
                consumer.close();
                consumer = null;
            }

            if (replyProducer != null) {
                replyProducer.close();
                replyProducer=null;
            }

            if (heartbeatProducer != null) {
                heartbeatProducer.close();
                heartbeatProducer=null;
            }

            if (session != null) {
                session.close();
                session=null;
            }

            if (connection != null) {
                connection.close();
                connection = null;
            }

        } catch (Exception e) {
            // An exception from any close stops the sequence at that point, so the closes after it
            // are not attempted. The error is logged rather than rethrown, and call() still
            // returns the elapsed time.
            log.error("Task is interrupted!", e);
            this.taskRunningTime = System.currentTimeMillis() - this.taskStartTime;
        }
        // Measured from the start of call(), so a start at 1000 ms and an end at 1250 ms returns
        // 250.
        this.taskRunningTime = System.currentTimeMillis() - this.taskStartTime;
        return this.taskRunningTime;
    }
}
