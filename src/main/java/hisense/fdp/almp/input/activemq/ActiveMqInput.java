/*
 * Consumes text messages from an ActiveMQ topic or queue named in the configuration, re-encodes
 * and screens each one, hands it to the string worker, and can send reply text to a second
 * configured destination. init() builds the connection, session, optional reply producer,
 * heartbeat producer and consumer, then starts delivery and a keep-alive thread. On a
 * JMSException, init() retries after configTimeout ms, or fails if no timeout is set. The
 * keep-alive thread sends a heartbeat each cycle and calls close() then init() when the heartbeat
 * fails or no message has arrived for over 60 minutes. The volatile flags isStop and isConnected
 * and the last-receive time are shared between the listener thread, the keep-alive thread and
 * callers, so setModelCfg() and setWorker() must run before init().
 */
package hisense.fdp.almp.input.activemq;

import hisense.fdp.almp.ActivemqConstants;
import hisense.fdp.almp.core.config.IAdapterModelCfg;
import hisense.fdp.almp.core.input.IInput;
import hisense.fdp.almp.core.worker.IBinaryWorker;
import hisense.fdp.almp.core.worker.IStringWorker;
import hisense.fdp.almp.input.activemq.config.ActivemqInputModelCfg;
import hisense.fdp.almp.input.activemq.mq_close_thread.MqCloseThread;
import hisense.fdp.utils.DateUtils;
import hisense.fdp.utils.StringUtils;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.apache.activemq.transport.TransportListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通过mq输入,返回到mq输出
 */
public class ActiveMqInput implements IInput, MessageListener {

	private final static Logger log = LoggerFactory.getLogger(ActiveMqInput.class);
	private String amqInputName;//本连接器名称
	private ActivemqInputModelCfg modelCfg;//基类-属性对象
	private IStringWorker detector;//引擎类型
	/**
	 * Set true only after a full successful init(), and false before each retry sleep and at the
	 * end of close().
	 */
	private volatile Boolean isConnected = false;//连接状态

	private Connection connection = null;
	private Session session = null;
	private Destination destination = null;
	private Destination replyDestination = null;
	private MessageConsumer consumer = null;
	private MessageProducer replyProducer = null;
	private MessageProducer heartbeatProducer = null;//发送心跳，检测连接是否可用
	/**
	 * Every heartbeat is published to this fixed topic; nothing in this class consumes it.
	 */
	public static final String HEART_BEAT_TOPIC = "DO_NOT_DELETE_HEART_BEAT_TOPIC";
	/**
	 * Starts true; only a successful init() or the keep-alive reconnect clears it, and close()
	 * sets it again. The keep-alive loop reads it once per cycle.
	 */
	private volatile Boolean isStop = true;	
	
	//配置文件中的参数
	private String configServerStr;//配置项server_str
	/**
	 * Used both as the wait before an init() retry and as the keep-alive sleep; null or 0 means a
	 * single init() attempt and a 60000 ms keep-alive interval.
	 */
	private Long configTimeout;//配置项timeout
	private String configFromEncode;//配置项FromEncode
	private String configToEncode;//配置项ToEncode
	//保活线程
	private Thread keepAlivedThread = null;
	//最后一次接收数据的时间：
	private Date LAST_MSG_RECEIVE_TIME = new Date();
	
	/**
	 * Each pass of the loop reads the configuration again and builds every JMS object from
	 * scratch. A configuration error or a null JMS object returns false at once. Only a
	 * JMSException leads to a retry, and other exceptions leave the method.
	 */
	@Override
	public boolean init() {
		log.info("{}...开始启动...", getLogPrefix());
		if (getModelCfg() == null) {
			log.error("{}【输入-启动失败】配置文件为空！", getLogPrefix());
			return false;
		}
		
		//重启计数
		int reStartTimes=0;
		//循环创建mq连接对象
		while(true){
			try {
				//1.读取配置文件参数
				String configUser = modelCfg.getUSER();
				String configPassword = modelCfg.getPASSWORD();
				configServerStr = modelCfg.getSERVER_STR();
				String configDestinationId = modelCfg.getSOURCE_DESTINATION_ID();
				String configDestinationType = modelCfg.getSOURCE_DESTINATION_TYPE();
				String configDestDestinationId = modelCfg.getDEST_DESTINATION_ID();
				String configDestDestinationType = modelCfg.getDEST_DESTINATION_TYPE();
				int configDestDeliveryMode = modelCfg.getDEST_DELIVERY_MODE();
				String defaultDestinationType = ActivemqConstants.DestinationType.TOPIC.getCode();
				configTimeout = modelCfg.getTIMEOUT();
				configFromEncode = modelCfg.getFROM_ENCODE();// 输入编码
				configToEncode = modelCfg.getTO_ENCODE();// 输入转成编码
				//2.验证配置文件参数
				if (StringUtils.isEmpty(configServerStr)) {
					log.error("{}【输入-启动失败】：服务连接字符串不能为空！", getLogPrefix());
					return false;
				}
				//3.根据配置文件创建activemq连接
				ActiveMQConnectionFactory connectionFactory;
				// Credentials are used only when both are non-empty; otherwise the ActiveMQ
				// default user and password are passed with the same server string.
				if (!StringUtils.isEmpty(configUser) && !StringUtils.isEmpty(configPassword)) {
					connectionFactory = new ActiveMQConnectionFactory(configUser, configPassword,
							configServerStr);
				} else {
					connectionFactory = new ActiveMQConnectionFactory(ActiveMQConnection.DEFAULT_USER,
							ActiveMQConnection.DEFAULT_PASSWORD, configServerStr);
				}
				// 初始化连接对象
				connection = connectionFactory.createConnection();

				log.info("{}正在创建MQ connection...", getLogPrefix());
				if (connection == null) {
					log.error("{}【输入-启动失败】：MQ connection 未创建成功！", getLogPrefix());
					return false;
				}
				// 初始化session对象
				// AUTO_ACKNOWLEDGE
				// 当客户端从一个session中接收数据时,session将自动签收这个消息,这个消息可能是客户端收到后马上就签收;也有可能是客户端从某个方法中返回的时候签收(这两种时间间隔是很短的)
				session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);

				log.info("{}MQ connection 创建成功！", getLogPrefix());
				if (session == null) {
					log.error("{}【输入-启动失败】：MQ session 未创建成功！", getLogPrefix());
					return false;
				}

				log.info("{}MQ session 创建成功！", getLogPrefix());

				((ActiveMQConnection) connection).addTransportListener(new TransportListener() {
					// 监听命令
					@Override
					public void onCommand(Object o) {
						log.debug("{}收到mq服务端命令： {}", getLogPrefix(), o.toString());
					}

					// 监听异常
					@Override
					public void onException(IOException e) {
						// These callbacks only log; the reconnecting is done by the keep-alive
						// thread, not here.
						log.warn("{}监听mq服务异常onException，重新创建连接 ", getLogPrefix(), e);
					}

					// 中断
					@Override
					public void transportInterupted() {
						log.warn("{}监听接口异常transportInterupted，重新创建连接", getLogPrefix());
					}

					// 重连
					@Override
					public void transportResumed() {
						log.debug("{}监听重启", getLogPrefix());
					}
				});

				// reply信息接收位置
				// 目的地类型（Queue:点对点队列消息，Topic:订阅发布消息）
				String replyDestinationType = configDestDestinationType;
				String replyDestinationId = configDestDestinationId;

				// The reply producer is built only when a reply destination id is configured;
				// otherwise response() fails while replyProducer is null.
				if (StringUtils.isNotEmpty(replyDestinationId)) {
					if (StringUtils.isEmpty(replyDestinationType)) {
						log.info("{}配置项replyDestinationType值为空！将其设为默认值：{}", getLogPrefix(), defaultDestinationType);
						replyDestinationType = defaultDestinationType;
					}
					ActivemqConstants.DestinationType e = ActivemqConstants.getDestinationType(replyDestinationType);
					if (e == null) {
						log.error("{}【输入-启动失败】：配置项replyDestinationType配置错误，请输入QUEUE或者TOPIC！replyDestinationType={}",
								getLogPrefix(), replyDestinationType);
						return false;
					}

					switch (e) {
					case TOPIC:
						replyDestination = new ActiveMQTopic(replyDestinationId);
						break;
					case QUEUE:
						replyDestination = new ActiveMQQueue(replyDestinationId);
						break;
					default:
						break;
					}
					replyProducer = session.createProducer(replyDestination);
					// Mapping: 0 and 1 give NON_PERSISTENT, 2 gives PERSISTENT, and any other
					// value, e.g. 3, goes to the default branch and is set to NON_PERSISTENT.
					if (configDestDeliveryMode != 0) {
						switch (configDestDeliveryMode) {
						case 1:
							replyProducer.setDeliveryMode(javax.jms.DeliveryMode.NON_PERSISTENT);
							break;
						case 2:
							replyProducer.setDeliveryMode(javax.jms.DeliveryMode.PERSISTENT);
							break;
						default:
							log.info("{}配置项replyDeliveryMode配置错误！非持久化，请配置1；持久化，请配置2.已将其设为默认值：2（非持久化）", getLogPrefix());
							replyProducer.setDeliveryMode(javax.jms.DeliveryMode.NON_PERSISTENT);
						}
					} else {
						replyProducer.setDeliveryMode(javax.jms.DeliveryMode.NON_PERSISTENT);
					}
					log.info("{}MQ replyProducer 创建成功！", getLogPrefix());
				}

				String destinationType = configDestinationType;

				if (StringUtils.isEmpty(configDestinationType)) {
					log.info("{}配置项destinationType值为空！将其设为默认值：{}", getLogPrefix(), defaultDestinationType);
					destinationType = defaultDestinationType;
				}

				if (StringUtils.isEmpty(configDestinationId)) {
					log.info("{}配置项destinationId值不能为空！", getLogPrefix());
					return false;
				}

				ActivemqConstants.DestinationType e = ActivemqConstants.getDestinationType(destinationType);
				if (e == null) {
					log.error("{}【输入-启动失败】：配置项destinationType配置错误，请输入QUEUE或者TOPIC！destinationType={}", getLogPrefix(),
							configDestinationType);
					return false;
				}

				switch (e) {
				case TOPIC:
					destination = new ActiveMQTopic(configDestinationId);
					break;
				case QUEUE:
					destination = new ActiveMQQueue(configDestinationId);
					break;
				default:
					break;
				}
				
				// 为发送心跳信息
				heartbeatProducer = session.createProducer(session.createTopic(HEART_BEAT_TOPIC));
			    if(heartbeatProducer == null){
						log.error("{}【输入-启动失败】：MQ heartbeatProducer 未创建成功！", getLogPrefix());
						return false;
					}

				// 消费者创建
				log.info("{}MQ consumer 创建成功！", getLogPrefix());
				consumer = session.createConsumer(destination);
				if (consumer == null) {
					log.error("{}【输入-启动失败】：MQ consumer 未创建成功！", getLogPrefix());
					return false;
				}

				log.info("{}MQ consumer 创建成功！", getLogPrefix());

				// 异步监听连接
				consumer.setMessageListener(this);

				// 启动接收消息
				connection.start();
				log.info("{}MQ consumer 启动监听成功！", getLogPrefix());

				// isStop must be false before the keep-alive thread runs, or its first check would
				// end the loop at once.
				isStop = false;
				//记录连接状态：
				setIsConnected(true);
				// 重新连接后重新计算未收到数据的时长
				LAST_MSG_RECEIVE_TIME = new Date();
				// Guards against starting a second keep-alive thread when init() is called again
				// from that thread; after close() has ended it, a new one is started.
				if (keepAlivedThread == null || !keepAlivedThread.isAlive()) {
					keepAlivedThread = new Thread(new KeepAlivedThread(),
							String.format("%s【保活-线程】：", getLogPrefix()));
					keepAlivedThread.start();
					log.info("{}监控-线程 启动成功！", getLogPrefix());
				}
				
				log.info("{}监控线程 启动成功！", getLogPrefix());
			} catch (JMSException e) {
				// 关闭本次创建的连接，重试时不遗留旧连接
				try {
					// Closes the connection from the failed attempt before sleeping, so a retry
					// starts with a new one.
					if (connection != null) {
						connection.close();
					}
				} catch (JMSException e1) {
					log.error("{}关闭连接异常:", getLogPrefix(), e1);
				}
				// Example: a timeout of 5000 makes init() sleep 5 s and try again, logging restart
				// 1, 2, 3 and so on with no upper limit.
				if (configTimeout == null || configTimeout == 0) {
					log.error("{}【输入启动失败】", getLogPrefix(), e.fillInStackTrace());
					return false;
				} else {
					log.error("{}[输入-启动异常-等待重启(wait:{}ms)]:", getLogPrefix(),
							String.valueOf(configTimeout), e.fillInStackTrace());
					//记录连接状态：
					setIsConnected(false);
					try {
						// An interrupt is only logged; the loop still continues to the next
						// attempt.
						Thread.sleep(configTimeout);
					} catch (InterruptedException e1) {
						log.error("{}[输入-启动异常-InterruptedException]:", getLogPrefix(),
								e1.fillInStackTrace());
					}
					log.info("{}...正在尝试第{}次重启...!", getLogPrefix(),String.valueOf(++reStartTimes));
					continue;
				}
			}
			log.info("{}【输入启动成功】", getLogPrefix());
			return true;
		}
	}

	/**
	 * Runs on the JMS delivery thread. Each text message gets a fresh random UUID as its response
	 * id for the worker. Non-text messages are ignored and do not update the last-receive time.
	 * Any exception, including one thrown by the worker, is logged and swallowed here.
	 */
	@Override
	public void onMessage(Message msg) {
		try {
			String respId = StringUtils.getRandomUUIDStr();
			if (msg instanceof TextMessage) {
				String messageBef = ((TextMessage) msg).getText(); // 转码前的原始消息
				String messageAft = messageBef;
				if (messageAft == null) {
					log.error("{}【接收消息-异常结果】接受到的数据为Null", getLogPrefix());
					return;
				}

				// 通过getBytes重新编码防止乱码
				if ((!StringUtils.isEmpty(configFromEncode)) && (!StringUtils.isEmpty(configToEncode))
						&& (!configFromEncode.equals(configToEncode))) {
					messageAft = new String(messageAft.getBytes(configFromEncode), configFromEncode);
					messageAft = new String(messageAft.getBytes(configToEncode), configToEncode);
				}
				// 过滤乱码数据，如果含有??或者？？则认为数据异常
				if ((messageAft.indexOf("??") > -1) || (messageAft.indexOf("？？") > -1)) {
					log.error("{}【接收消息-异常结果】{}的数据异常，异常消息转码前为：{}== 转码后：{}=== MQ服务器为：{}", getLogPrefix(),
							modelCfg.getSOURCE_DESTINATION_ID(), messageBef, messageAft, modelCfg.getSERVER_STR());
					return;
				}
				detector.work(messageAft, respId);
				// 记录最后一次接收数据的时间，供保活线程判断
				LAST_MSG_RECEIVE_TIME = new Date();
			}
		} catch (Exception e) {
			log.error("{}【接收消息-异常结果】:", getLogPrefix(), e);
		}
	}

	/**
	 * Only string workers are accepted; this overload always throws.
	 */
	@Override
	public boolean setWorker(IBinaryWorker detector) {
		throw new UnsupportedOperationException(getLogPrefix() + "Not supported yet.");
	}

	@Override
	public boolean setWorker(IStringWorker detector) {
		this.detector = detector;
		return true;
	}

	@Override
	public boolean response(byte[] data, String respID) {
		throw new UnsupportedOperationException(getLogPrefix() + "Not supported yet.");
	}

	/**
	 * respID is not used; the text goes to the configured reply destination through the shared
	 * session, and a JMSException gives false instead of an exception.
	 */
	@Override
	public boolean response(String data, String respID) {
		try {
			if (replyProducer != null) {
				TextMessage textMessage = session.createTextMessage(data);
				replyProducer.send(textMessage);
				return true;
			} else {
				log.error("{}producer未初始化!", getLogPrefix());
				return false;
			}

		} catch (JMSException e) {
			log.error("{}发送消息失败!", getLogPrefix(), e.fillInStackTrace());
			return false;
		}
	}

	/**
	 * The closing runs on a one-thread executor and is waited on for at most 1000 ms. A timeout or
	 * an error from MqCloseThread is logged and shutdownNow() interrupts the task. The method
	 * returns true in every case.
	 */
	@Override
	public boolean close() {
		log.info("{}...关闭连接...", getLogPrefix());
		// 停止保活线程，关闭后不再自动重连
		isStop = true;
		try {
			//最多等待1000毫秒完成资源关闭
			long start = new java.util.Date().getTime();
			ExecutorService exec = Executors.newFixedThreadPool(1);
			try{
			    MqCloseThread taskThread = new MqCloseThread(consumer, session, replyProducer, heartbeatProducer, connection);
			    Future<?> timeoutFuture = exec.submit(taskThread);
			    // If closing takes longer than 1000 ms, get() throws TimeoutException, which the
			    // catch below logs.
			    timeoutFuture.get(1000, TimeUnit.MILLISECONDS);
			    long end = new java.util.Date().getTime();
			    log.debug("{}发送消息成功,发送耗时{}ms！", getLogPrefix(),(end-start));
			}catch(Exception e){
			    long end = new java.util.Date().getTime();
			    log.error("{}发送消息超时,发送耗时{}ms！",getLogPrefix(),(end-start),e);
			}finally{
			    exec.shutdownNow();
			}

			// Marked disconnected even if the close timed out or failed.
			setIsConnected(false);
		} catch (Exception e) {
			log.error("{}关闭连接异常:", getLogPrefix());
		}
		log.info("{}...关闭连接...完成", getLogPrefix());
		return true;
	}

	@Override
	public boolean isConnected() {
		return isConnected;
	}

	@Override
	public String getName() {
		return amqInputName;
	}

	/**
	 * Example: a name of "in1" gives "【in1】:"; before setName() is called the prefix is "【null】:".
	 */
	private String getLogPrefix() {
		return String.format("【%s】:", this.amqInputName);
	}

	@Override
	public void setName(String name) {
		amqInputName = name;
	}

	public Boolean getIsConnected() {
		return isConnected;
	}

	public void setIsConnected(Boolean isConnected) {
		this.isConnected = isConnected;
	}

	@Override
	public void setModelCfg(IAdapterModelCfg modelCfg) {
		this.modelCfg = (ActivemqInputModelCfg) modelCfg;
	}

	public ActivemqInputModelCfg getModelCfg() {
		return this.modelCfg;
	}
	
	/**
	 * The heartbeat send is the only liveness test: a missing session, producer, connection or
	 * consumer, or any exception while sending, gives false.
	 */
	public boolean checkAvailable(){
        try{
            if(session == null || heartbeatProducer == null || connection == null || consumer == null){
            	return false;
            }
            TextMessage textMessage = session.createTextMessage("HEARTBEAT");
            //mq无法检测连接是不是活的，所以发送一条心跳信息检测连接状况。
            heartbeatProducer.send(textMessage);
            log.debug("{} checkAvailable发送心跳成功！", getLogPrefix());
		}catch(Exception e){
            return false;//连接异常,重新连接:
		}
        return true;
	}
	
	/**
     * 启动连接器保活。
     */
    private class KeepAlivedThread implements Runnable{
        /**
         * One cycle checks isStop, then health, then sleeps. It keeps running across reconnects
         * because init() started from this thread sees it alive and does not start another.
         */
        @Override
        public void run() {
            //连接保活：设置循环守护进程。
            while(true){
            	// isStop is set false by a successful init() and true by close(), so the loop
            	// ends once the input is closed.
            	if(isStop){
                	break;
                }
                try {
					//mq的最后返回数据时间由消息回调更新。
					//检测返回时间，如果距离过去60分钟以上，则重连MQ
					long mins = DateUtils.getDateDiffByMinute(new Date(),
							LAST_MSG_RECEIVE_TIME);
					// Example: with the heartbeat working but DateUtils reporting 61 minutes since
					// the last accepted message, 61 > 60 triggers a reconnect. A failing heartbeat
					// triggers one whatever the time.
					if(!checkAvailable() || mins > 60){
						if(!checkAvailable()){
							log.warn("MQ连接异常，将要重新建立监听！");
						}else{
							log.warn("连续{}分钟未接收到数据【阈值为60分钟】，将要重新建立监听！", mins);
						}
						//重新建立监听
						close();
						// close() stops this loop; a reconnect keeps it going even if init() fails.
						isStop = false;
						init();
					}
                } catch (Exception ex) {
                    log.error("{}启动连接器出现错误。", getLogPrefix(), ex);
                } finally {
                    try {
                        // The sleep is in finally, so the loop also waits after an exception or a
                        // reconnect, for configTimeout ms or 60000 ms when it is unset.
                        Thread.sleep((configTimeout==null || configTimeout==0)? 60000L:configTimeout);
                    } catch (InterruptedException ex) {
                        log.error("{}InterruptedException启动连接器出现错误。", getLogPrefix(), ex);
                    }
                }
            }
        }
    }

}
