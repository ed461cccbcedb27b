package hisense.fdp.almp.output.activemq.mq_send_msg;

import java.util.concurrent.Callable;

import javax.jms.MessageProducer;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends one JMS text message and returns how many milliseconds the send took; a failed send is
 * logged and thrown on to the caller.
 */
public class MqSendMsgTaskThread implements Callable<Long> {

	private static Logger log = LoggerFactory.getLogger(MqSendMsgTaskThread.class.getSimpleName());
	
	private long taskRunningTime;

	private long taskStartTime;
	
	private MessageProducer replyProducer; 
	
	private TextMessage msg;
	
	public MqSendMsgTaskThread(MessageProducer replyProducer, TextMessage msg){
		this.replyProducer = replyProducer;
		this.msg = msg;
	}

	@Override
	public Long call() throws Exception {
		taskStartTime = System.currentTimeMillis();
		// A failed send is logged and thrown on, so the caller can queue the message again.
		try {
			replyProducer.send(msg);
		} catch (Exception e) {
			log.error("Task is interrupted!",e);
			taskRunningTime = System.currentTimeMillis() - taskStartTime;
			throw e;
		}
		taskRunningTime = System.currentTimeMillis() - taskStartTime;
		return taskRunningTime;
	}
}
