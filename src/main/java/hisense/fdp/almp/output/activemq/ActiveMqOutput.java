/*
 * Buffers maps passed to receive, turns each into text and sends it over JMS to an ActiveMQ topic
 * or queue, with a keep-alive check and a retry queue around the send. init builds the connection,
 * session, output producer and heartbeat producer, then starts the keep-alive, output, re-output
 * and monitor threads, each at most once. The output thread drains outQueue in batches; a failed
 * send moves the formatted text to reOutQueue, whose thread resends it until its fail count
 * reaches FAIL_TIMES. The keep-alive thread sends a heartbeat on each interval and, if that fails,
 * closes everything and runs init again; while isConnected is false both sending threads put
 * polled entries back on their queues. Sends, checkAvailable and close all synchronize on this
 * object, so the JMS objects are not closed in the middle of a send.
 */
package hisense.fdp.almp.output.activemq;

import com.alibaba.fastjson.JSON;

import hisense.fdp.almp.ActivemqConstants;
import hisense.fdp.almp.ProtocolConstants;
import hisense.fdp.almp.core.config.IAdapterModelCfg;
import hisense.fdp.almp.core.output.IOutput;
import hisense.fdp.almp.core.translate.ITranslate;
import hisense.fdp.almp.core.worker.IBinaryWorker;
import hisense.fdp.almp.core.worker.IStringWorker;
import hisense.fdp.almp.output.activemq.config.ActivemqOutputModelCfg;
import hisense.fdp.almp.output.activemq.mq_send_msg.MqSendMsgTaskThread;
import hisense.fdp.utils.StringUtils;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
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

public class ActiveMqOutput implements IOutput {
    private static final Logger log = LoggerFactory.getLogger(ActiveMqOutput.class);
    // 待输出队列
    private final Queue<Map> outQueue = new ConcurrentLinkedQueue<>();
    /**
     * Each entry holds the already formatted text under "data" and the number of failed attempts
     * so far under "fail_times".
     */
    private final Queue<Map<String, Object>> reOutQueue = new ConcurrentLinkedQueue<>();
    
    /**
     * Map keys of a reOutQueue entry, written by both sending threads and read back by
     * ReOutputThread.
     */
    private static final String REOUTPUT_DATA = "data";
    private static final String REOUTPUT_FAIL_TIMES = "fail_times";
    /**
     * Used only in getLogPrefix, so every log line from this output and its threads carries it.
     */
    private String name;
    //连接状态
    private volatile Boolean isConnected = false;
    //连接器停止状态
    private volatile Boolean isStop = true;
    //连接器配置
    private ActivemqOutputModelCfg modelCfg;
    //二进制报文处理器
    private IBinaryWorker binaryDetector;
    //字符串报文处理器
    private IStringWorker stringDetector;
    private ITranslate translate;

    // Connection ：JMS 客户端到JMS Provider 的连接
    private Connection connection = null;
    // Session： 一个发送或接收消息的线程
    private Session session = null;
    // Destination, replyDestination
    private Destination replyDestination = null;
    // MessageProducer
    private MessageProducer replyProducer = null;
    // 心跳生产者
    private MessageProducer heartbeatProducer = null;
    /**
     * init creates a producer on a topic with this name, and checkAvailable sends a "HEARTBEAT"
     * text message to it to probe the connection.
     */
    public final static String HEART_BEAT_TOPIC = "DO_NOT_DELETE_HEART_BEAT_TOPIC";

    //配置参数
    private String configServerStr;
    /**
     * Serves two purposes: the wait in ms between init retries, and the sleep of the monitor and
     * keep-alive loops. Null or 0 means init gives up after the first JMSException, and both loops
     * sleep 1000 ms.
     */
    private Long configTimeout;
    /**
     * Optional charset names; when set, DoOutputThread encodes the outgoing text to bytes and
     * decodes it back with the same charset.
     */
    private String configFromEncode;
    private String configToEncode;
    
    /**
     * Limit on the fail count of a reOutQueue entry; init sets it and uses 5 when the config value
     * is null.
     */
    private int FAIL_TIMES;

    private Thread monitorThread = null; //监控线程
    private Thread keepAlivedThread = null; //保活线程
    private Thread doOutputThread = null; //输出线程
    private Thread reOutputThread = null; //重新输出线程
		/**
		 * Chosen once in init and read by DoOutputThread for every message to pick how a map
		 * becomes text.
		 */
		private ActivemqConstants.DestMessageFormat destMessageFormat = null;
		
		 //监控计数 总计数
    private AtomicLong IN_COUNT = new AtomicLong(0L);
    //监控计数 正常输出次数
    private AtomicLong OUT_COUNT = new AtomicLong(0L);
    //监控计数 输出异常次数
    private AtomicLong EXCEPTION_COUNT = new AtomicLong(0L);

    /**
     * Loops until either a start succeeds or a non-retryable condition returns false. Only a
     * JMSException leads to a retry, and only when configTimeout is set and non-zero; in that case
     * there is no retry limit. The keep-alive thread also calls this method after a failed
     * heartbeat, so it may run many times on one instance.
     */
    @Override
    public boolean init() {
        log.info("{}...开始启动...", getLogPrefix());
        if (getModelCfg() == null) {
            log.error("{}【输出-启动失败】配置文件为空！", getLogPrefix());
            return false;
        }
        FAIL_TIMES = modelCfg.getFAIL_TIMES()!=null? modelCfg.getFAIL_TIMES():5; //最大失败次数
        String configUser = modelCfg.getUSER();//用户名
        String configPassword = modelCfg.getPASSWORD();//密码
        configServerStr = modelCfg.getSERVER_STR();//连接客户端
        // When the lookup yields null, the next lines fall back to MAP2STRING, so
        // destMessageFormat is never null after init.
        destMessageFormat = ActivemqConstants.getDestMessageFormat(modelCfg.getDEST_MESSAGE_FORMAT());//报文类型
        if (destMessageFormat == null) {
            destMessageFormat = ActivemqConstants.DestMessageFormat.MAP2STRING;//若为空默认为 2String
        }

        //输出配置
        String configDestDestinationType =modelCfg.getDEST_DESTINATION_TYPE();
        String configDestDestinationId = modelCfg.getDEST_DESTINATION_ID();
        //投递模式：1 非持久化，2 持久化
        int configDeliveryMode = modelCfg.getDEST_DESTINATION_MODE();

        // Used when no destination type is configured, so a bare destination id is treated as a
        // topic.
        String defaultDestinationType = ActivemqConstants.DestinationType.TOPIC.getCode();

        //其他属性配置
        configTimeout = modelCfg.getTIMEOUT();//超时时间、重试时间
        configFromEncode = modelCfg.getFROM_ENCODE(); //原始数据编码
        configToEncode = modelCfg.getTO_ENCODE();     //目的编码

        // Counts retries only for the log message in the catch block.
        int reStartTimes = 0;
        while (true) {
            /***************** 根据配置参数启动输出工具 *********/
            try {
            	//验证服务连接字符串
                if (StringUtils.isEmpty(configServerStr)) {
                    log.error("{}【输出-启动失败】：服务连接字符串不能为空！", getLogPrefix());
                    return false;
                }
                //服务连接工厂
                ActiveMQConnectionFactory connectionFactory;
                // If either the user or the password is empty, both are ignored and the ActiveMQ
                // default credentials are used.
                if (StringUtils.isEmpty(configUser) || StringUtils.isEmpty(configPassword)) {
                    connectionFactory = new ActiveMQConnectionFactory(ActiveMQConnection.DEFAULT_USER, ActiveMQConnection.DEFAULT_PASSWORD, configServerStr);
                } else {
                    connectionFactory = new ActiveMQConnectionFactory(configUser, configPassword, configServerStr);
                }
                // No start() call follows; in JMS start only governs inbound delivery, so
                // producers on this connection can send without it.
                this.connection = connectionFactory.createConnection();
                log.info("{}正在创建MQ connection...", getLogPrefix());
                if (this.connection == null) {
                    log.error("{}【输出-启动失败】：MQ connection 未创建成功！", getLogPrefix());
                    return false;
                }
                // A non-transacted session, so each send is delivered on its own without a commit.
                this.session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
                log.info("{}MQ connection 创建成功！", getLogPrefix());
                if (this.session == null) {
                    log.error("{}【输出-启动失败】：MQ session 未创建成功！", getLogPrefix());
                    return false;
                }
                log.info("{}MQ session 创建成功！", getLogPrefix());

                // 接口监听
                ((ActiveMQConnection) this.connection).addTransportListener(new TransportListener() {
                    // 收到服务端命令
                    public void onCommand(Object o) {
                        log.debug("收到mq服务端命令： {}", o.toString());
                    }

                    //服务器出错
                    public void onException(IOException e1) {
                        log.warn("监听mq服务异常onException，重新创建连接 {}", e1.getMessage());
                    }

                    //传输中断
                    public void transportInterupted() {
                        log.warn("监听接口异常transportInterupted，重新创建连接");
                    }

                    //传输恢复
                    public void transportResumed() {
                        log.debug("监听重启");
                    }
                });

                //reply输出

                String replyDestinationType = configDestDestinationType;//输出地址类型
                String replyDestinationId = configDestDestinationId;//输出地址id
                // With an empty id no output producer is created and replyProducer stays null;
                // checkAvailable counts a null replyProducer as unavailable.
                if (!StringUtils.isEmpty(replyDestinationId)) {//输出地址Id不为空时，配置输出生产者，为空时不启动输出服务
                    if (StringUtils.isEmpty(replyDestinationType)) {
                        log.info("{}配置项replyDestinationType值为空！将其设为默认值：{}", getLogPrefix(), defaultDestinationType);
                        replyDestinationType = defaultDestinationType;
                    }
                    ActivemqConstants.DestinationType e = ActivemqConstants.getDestinationType(replyDestinationType);
                    if (e == null) {
                        log.error("{}【输出-启动失败】：配置项replyDestinationType配置错误，请输出QUEUE或者TOPIC！replyDestinationType={}", getLogPrefix(), replyDestinationType);//验证输出地址类型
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
                    //replyProducer向消息的接收者发送消息
                    this.replyProducer = this.session.createProducer(this.replyDestination);
                    // Mapping of the configured mode: 1 gives NON_PERSISTENT, 2 gives PERSISTENT,
                    // and 0 or any other value gives NON_PERSISTENT.
                    if (configDeliveryMode != 0) {
                        switch (configDeliveryMode) {
                            case 1:
                                replyProducer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
                                break;
                            case 2:
                                replyProducer.setDeliveryMode(DeliveryMode.PERSISTENT);
                                break;
                            default:
                                log.info("{}配置项replyDeliveryMode配置错误！非持久化，请配置1；持久化，请配置2.已将其设为默认值：2（非持久化）", getLogPrefix());
                                replyProducer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
                                break;
                        }
                    } else {
                        replyProducer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
                    }
                    log.info("{}MQ 输出生产者 创建成功！", getLogPrefix());
                }
                //心跳例程
                this.heartbeatProducer = this.session.createProducer(this.session.createTopic(HEART_BEAT_TOPIC));
                if (this.heartbeatProducer == null) {
                    log.error("{}【输入-启动失败】：MQ heartbeatProducer 未创建成功！", getLogPrefix());
                    return false;
                }
                //标记连接器启动状态
                this.isStop = false;
                //标记连接器连接状态
                this.isConnected = true;
                //保活线程
                if (this.keepAlivedThread == null) {
                    this.keepAlivedThread = new Thread(
                            new KeepAlivedThread(),
                            String.format("%s【保活-线程】：", getLogPrefix())
                    );
                    this.keepAlivedThread.start();
                    log.info("{}监控-线程 启动成功！", getLogPrefix());
                }
                //执行输出线程
                if (this.doOutputThread == null) {
                    this.doOutputThread = new Thread(
                            new DoOutputThread(),
                            String.format("%s【输出-线程】：", getLogPrefix())
                    );
                    this.doOutputThread.start();
                    log.info("{}输出-线程 启动成功！", getLogPrefix());
                }
                
                
                //重新输出线程
                if (this.reOutputThread == null) {
                    this.reOutputThread = new Thread(
                    		new ReOutputThread(),
                            String.format("%s【重新输出-线程】：", getLogPrefix())
                    );
                    this.reOutputThread.start();
                    log.info("{}输出-线程 启动成功！", getLogPrefix());
                }
                
                //监控线程
                if (this.monitorThread == null) {
                    this.monitorThread = new Thread(
                            new MonitorThread(),
                            String.format("%s【监控-线程】：", getLogPrefix())
                    );
                    this.monitorThread.start();
                    log.info("{}监控-线程 启动成功！", getLogPrefix());
                }
            } catch (JMSException e) {
                // Any JMSException from the steps above ends up here, including one from creating
                // a producer after the connection already exists.
                log.error("{}【输出-启动失败】", getLogPrefix(), e);
                // 关闭本次已创建的连接，重试时不遗留旧连接
                this.close();
                //等待时间为0或为空时 停止启动连接器并反馈启动失败
                if (this.configTimeout == null || this.configTimeout == 0) {
                    return false;
                }
                log.error("{}[输出-启动异常-等待重启(wait:{}ms)]:", getLogPrefix(), String.valueOf(this.configTimeout), e.getMessage());
                this.isConnected = false;
                try {
                    Thread.sleep(configTimeout);
                } catch (InterruptedException e1) {
                    log.error("{}[输出-启动异常-InterruptedException]:{}", getLogPrefix(), e1.getMessage());
                }
                log.error("{}...正在尝试第{}次重启...!", getLogPrefix(), String.valueOf(++reStartTimes));
                continue;
            }
            log.info("{}【输出-启动成功】", getLogPrefix());
            return true;
        }
    }

    /**
     * Closes producers, then the session, then the connection, nulling each one so checkAvailable
     * sees it as missing. It never touches isStop, so the worker threads stay alive and wait for a
     * reconnect instead of exiting.
     */
    @Override
    public synchronized boolean close() {
        log.info("{}...关闭连接...", getLogPrefix());
        try {
            if (this.replyProducer != null) {
                this.replyProducer.close();
                this.replyProducer = null;
            }
            if (this.heartbeatProducer != null) {
                this.heartbeatProducer.close();
                this.heartbeatProducer = null;
            }
            if (this.session != null) {
                this.session.close();
                this.session = null;
            }

            if (this.connection != null) {
                this.connection.close();
                this.connection = null;
            }
            this.isConnected = false;
            log.info("{}...关闭连接...完成", getLogPrefix());
        } catch (JMSException e) {
            // From here every reference is nulled whatever happened, so the next init starts from
            // a blank state.
            log.error("{}关闭连接异常:", getLogPrefix(), e.fillInStackTrace());
            // 关闭连接即关闭其下的会话与生产者
            try {
                if (this.connection != null) {
                    this.connection.close();
                }
            } catch (JMSException e1) {
                log.error("{}关闭连接异常:", getLogPrefix(), e1);
            }
            this.isConnected = false;
            this.replyProducer = null;
            this.heartbeatProducer = null;
            this.session = null;
            this.connection = null;
            return false;
        }
        return true;
    }

    /**
     * Returns false only when both data and respID are missing. With only respID, a new map
     * holding just the RESPID entry is queued; a caller's map is changed in place by the put and
     * by translate.
     */
    @Override
    public boolean receive(Map data, String respID) {
        boolean respIdIsNotEmpty = StringUtils.isNotEmpty(respID);
        if (data == null && !respIdIsNotEmpty) {
            log.warn("{}接收到空数据！", getLogPrefix());
            return false;
        }

        if (data == null) {
            data = new HashMap();
        }
        if (respIdIsNotEmpty) {
            data.put(ProtocolConstants.RESPID, respID);
        }
        // translateVal rewrites values of the map before it is queued, so the output thread
        // formats the translated values.
        if (translate != null) {
            translate.translateVal(data);
        }
        // IN_COUNT counts only maps accepted here; receiveFromCache does not add to it.
        IN_COUNT.incrementAndGet();
        log.info("【ActiveMQ工具-接收】报文字符串：" + data.toString());
        this.outQueue.add(data);
        return true;
    }

    /**
     * Same queueing as receive, but without translate and without counting into IN_COUNT.
     */
    public boolean receiveFromCache(Map data, String respID) {
        boolean respIdIsNotEmpty = StringUtils.isNotEmpty(respID);
        if (data == null && !respIdIsNotEmpty) {
            log.warn("{}接收到空数据！", getLogPrefix());
            return false;
        }

        if (data == null) {
            data = new HashMap();
        }
        if (respIdIsNotEmpty) {
            data.put(ProtocolConstants.RESPID, respID);
        }
        this.outQueue.add(data);
        return true;
    }

    @Override
    public boolean isConnected() {
        return this.isConnected;
    }

    @Override
    public boolean setWorker(IBinaryWorker detector) {
        this.binaryDetector = detector;
        return true;
    }

    @Override
    public boolean setWorker(IStringWorker detector) {
        this.stringDetector = detector;
        return true;
    }


    @Override
    public void setTranslate(ITranslate translate) {
        this.translate = translate;
    }

    @Override
    public void setModelCfg(IAdapterModelCfg modelCfg) {
        this.modelCfg = (ActivemqOutputModelCfg) modelCfg;
    }


    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * A null name still formats, as "【null】:".
     */
    private String getLogPrefix() {
        return String.format("【%s】:", this.name);
    }

    /**
     * Setting true makes the output, re-output and monitor loops exit after their current pass and
     * the keep-alive loop return at its next check; it does not close the connection.
     */
    public Boolean getIsStop() {
        return this.isStop;
    }

    public void setIsStop(Boolean isStop) {
        this.isStop = isStop;
    }

    public ActivemqOutputModelCfg getModelCfg() {
        return this.modelCfg;
    }


    /**
     * 验证当前连接状态
     *
     * @return 连接可用时为 true
     */
    public synchronized boolean checkAvailable() {
        // Needs all four JMS objects. A failed heartbeat send, or any other exception here, leads
        // to a full close so the caller can call init on a blank state. Holding this object's lock
        // keeps it from running during a send.
        try {
            //验证连接状态
            if (this.session == null
                    || this.heartbeatProducer == null
                    || this.connection == null
                    || this.replyProducer == null) {
                //配置不齐全时，直接判定为服务不可用，并关闭已打开的连接，重新初始化时不遗留旧连接
                this.close();
                return false;
            }
            //发送心跳包
            this.heartbeatProducer.send(this.session.createTextMessage("HEARTBEAT"));
            log.debug("{} checkAvailable发送心跳成功！", getLogPrefix());
        } catch (Exception e) {
            //发送心跳包异常时 判定当前服务不可用 完全关闭所有 mq 服务连接
            this.close();
            return false;
        }
        return true;
    }

    /**
     * One pass takes at most 1000 maps from outQueue, formats and sends each one, then sleeps 10
     * ms. Entries polled while disconnected go back to the tail of outQueue as maps, so they are
     * formatted again on a later pass.
     */
    private class DoOutputThread implements Runnable {

        @Override
        public void run() {
            while (!ActiveMqOutput.this.isStop) {
                String destStr = null;
                Map<Object, Object> data = null;
                // A new batch queue for each pass, so maps put back into outQueue during the pass
                // wait for the next pass instead of being retried in a tight loop.
                Queue<Map> tempQueue = new ConcurrentLinkedQueue();
                int polledCount = 0;
                // The cap bounds one pass: with 2500 maps waiting, passes take 1000, 1000 and then
                // 500.
                while (!ActiveMqOutput.this.outQueue.isEmpty() && polledCount < 1000) {
                    polledCount++;
                    tempQueue.add(
                            ActiveMqOutput.this.outQueue.poll()
                    );
                }
                while (!tempQueue.isEmpty()) {
                    try {
                        destStr = null;
                        // Any exception in the rest of the body is caught below and only logged,
                        // so a map that fails formatting or conversion is dropped.
                        data = (Map<Object, Object>) tempQueue.poll();
                        // Formats that set no text, STR_OF_TRANSPARENT_TRANSMISSION and MAP2XML,
                        // are logged and skipped, so no message without text is sent.
                        switch (ActiveMqOutput.this.destMessageFormat) {
                            case MAP2STRING:
                                destStr = data.toString();
                                break;
                            case MAP2JSON:
                                destStr = JSON.toJSONString(data);
                                break;
                            case MAP2XML:
                                log.warn("Map转XML格式  暂未实现！");
                                continue;
                            case STR_OF_TRANSPARENT_TRANSMISSION:
                                log.warn("透传格式  暂未实现！");
                                continue;
                            // If the map has no such key destStr is null; with an encoding
                            // configured, getBytes then throws and the outer catch drops the
                            // entry.
                            case MAP2STRING_BY_KEY_DATA:
                                destStr = (String) data.get(ActivemqConstants.MQ_OUTPUT_DATA_KEY_NAME);
                                break;
                            default:
                                log.warn("回复消息格式错误！");
                                continue;
                        }

                        // getBytes with an unknown charset name throws
                        // UnsupportedEncodingException, which the outer catch logs, dropping the
                        // entry.
                        if (StringUtils.isNotEmpty(ActiveMqOutput.this.configFromEncode)) {
                            destStr = new String(destStr.getBytes(ActiveMqOutput.this.configFromEncode), ActiveMqOutput.this.configFromEncode);
                        }

                        if (StringUtils.isNotEmpty(ActiveMqOutput.this.configToEncode)) {
                            destStr = new String(destStr.getBytes(ActiveMqOutput.this.configToEncode), ActiveMqOutput.this.configToEncode);
                        }
                        log.debug("【ActiveMQ工具-输出】报文字符串：" + destStr);
                        // The send holds the output's lock, so the keep-alive thread cannot close
                        // the session under it. While disconnected, the polled entry goes back to
                        // outQueue and is sent after the reconnect.
                        synchronized (ActiveMqOutput.this) {
                            if (ActiveMqOutput.this.isConnected) {
                                // Start and end times give the send duration shown in the success
                                // and failure logs.
                                long start = (new Date()).getTime();
                                TextMessage msg = ActiveMqOutput.this.session.createTextMessage();
                                msg.setText(destStr);
                                // 使用单线程池执行发送
                                ExecutorService exec = Executors.newFixedThreadPool(1);
                                try {
                                    MqSendMsgTaskThread taskThread = new MqSendMsgTaskThread(ActiveMqOutput.this.replyProducer, msg);
                                    Future timeoutFuture = exec.submit(taskThread);
                                    // Waits until the send has finished, so a slow send that still
                                    // completes is not queued again. On a send error the text is
                                    // handed to reOutQueue with a fail count of 1 instead of being
                                    // dropped.
                                    timeoutFuture.get();
                                    long end = (new Date()).getTime();
                                    ActiveMqOutput.this.OUT_COUNT.incrementAndGet();
                                    log.debug("{}ActiveMQ输出-发送消息成功,发送耗时{}ms！", ActiveMqOutput.this.getLogPrefix(), end - start);

                                } catch (Exception ex) {
                                    
                                		long end = (new Date()).getTime();
                                    ActiveMqOutput.this.EXCEPTION_COUNT.incrementAndGet();
                                    log.error("{}第1次发送消息失败,发送耗时{}ms！data={}, deststr={}, 待输出队列长度={}", new Object[]{ActiveMqOutput.this.getLogPrefix(), end - start, data, destStr, ActiveMqOutput.this.outQueue.size(), ex});
                                    //发送失败转入重新输出队列
                                    Map<String, Object> reOutputEntry = new HashMap<String, Object>();
                                    // The formatted text goes to the retry queue, not the map, so
                                    // ReOutputThread sends it again without formatting or
                                    // converting it.
                                    reOutputEntry.put(REOUTPUT_DATA, destStr);
                                    reOutputEntry.put(REOUTPUT_FAIL_TIMES, 1);
                                    reOutQueue.add(reOutputEntry);
                                    
                                } finally {
                                    // shutdownNow interrupts the pool thread if it is still busy
                                    // and stops it either way, freeing the per-message thread.
                                    exec.shutdownNow();
                                }
                            } else {
                                // Appended at the tail, so maps polled while disconnected are sent
                                // after any that were already waiting in outQueue.
                                ActiveMqOutput.this.outQueue.add(data);
                            }
                        }
                    } catch (Exception e) {
                        // Reached for errors before or outside the send, such as a JMSException
                        // from createTextMessage on a closed session; the entry is not requeued.
                        log.error("{}输出Msg出现异常！data={}", new Object[]{ActiveMqOutput.this.getLogPrefix(), data, e});
                    }
                }

                try {
                    // The 10 ms pause keeps the loop from spinning when outQueue is empty.
                    Thread.sleep(10L);
                } catch (InterruptedException e1) {
                    log.error("{}InterruptedException启动连接器出现错误。", ActiveMqOutput.this.getLogPrefix(), e1.getMessage());
                }
            }


        }
    }
    
    /**
     * Logs the queue length and the three counters once per interval until isStop becomes true; it
     * changes no state.
     */
    private class MonitorThread implements Runnable {
        @Override
        public void run() {
            while (!ActiveMqOutput.this.isStop) {
                try {
                    log.info("{}待输出队列长度:{},总计数:{},正常输出数:{},异常输出数:{}！", new Object[]{ActiveMqOutput.this.getLogPrefix(), ActiveMqOutput.this.outQueue.size(), ActiveMqOutput.this.IN_COUNT.get(), ActiveMqOutput.this.OUT_COUNT.get(), ActiveMqOutput.this.EXCEPTION_COUNT.get()});

                    if (ActiveMqOutput.this.configTimeout == null || ActiveMqOutput.this.configTimeout == 0) {
                        Thread.sleep(1000);
                    } else {
                        Thread.sleep(modelCfg.getTIMEOUT());
                    }
                } catch (InterruptedException e1) {
                    log.error("{}InterruptedException启动连接器出现错误。", ActiveMqOutput.this.getLogPrefix(), e1);
                }
            }
        }
    }
    
    /**
     * Runs until isStop becomes true. If the heartbeat fails, init runs on this same thread and,
     * with a timeout set, blocks here until it reconnects. Meanwhile isConnected is false and the
     * sending threads keep requeueing.
     */
    private class KeepAlivedThread implements Runnable {
        @Override
        public void run() {
            while (true) {
                if (ActiveMqOutput.this.isStop) return;
                try {
                    //连接不可用时重新初始化
                    if (!ActiveMqOutput.this.checkAvailable()) {
                        ActiveMqOutput.this.init();
                    }
                } catch (Exception e1) {
                    // Exceptions other than JMSException from init, for example from a null config
                    // value, end here; the loop still sleeps and tries again.
                    log.error("{}启动连接器出现错误。", ActiveMqOutput.this.getLogPrefix(), e1.fillInStackTrace());
                } finally {
                    try {
                        // The same interval rule as MonitorThread: 1000 ms when no timeout is set,
                        // otherwise the configured timeout.
                        if (ActiveMqOutput.this.configTimeout == null || ActiveMqOutput.this.configTimeout == 0) {
                            Thread.sleep(1000);
                        } else {
                            Thread.sleep(modelCfg.getTIMEOUT());
                        }
                    } catch (InterruptedException e1) {
                        log.error("{}InterruptedException启动连接器出现错误。", ActiveMqOutput.this.getLogPrefix(), e1);
                    }
                }
            }
        }
    }
    

    /**
     * Works like DoOutputThread on reOutQueue, but entries already hold the final text and carry a
     * fail count. A failed entry goes back to reOutQueue and is tried again on the next pass,
     * after about a 10 ms pause, with no longer wait between attempts.
     */
    private class ReOutputThread implements Runnable {
        @Override
        public void run() {
            while (!ActiveMqOutput.this.isStop) {
                String destStr = null;
                int failTimes = 0;
                Map<String,Object> data = null;
                Queue<Map<String, Object>> tempQueue = new ConcurrentLinkedQueue<Map<String, Object>>();
                int polledCount = 0;
                while (!ActiveMqOutput.this.reOutQueue.isEmpty() && polledCount < 1000) {
                    polledCount++;
                    tempQueue.add(
                    		ActiveMqOutput.this.reOutQueue.poll()
                    );
                }
                while (!tempQueue.isEmpty()) {
                    try {
                        data =  tempQueue.poll(); 
                        destStr = (String) data.get(REOUTPUT_DATA);
                        // The count is stored as an Integer and unboxed here; an entry without it
                        // throws and is dropped by the outer catch.
                        failTimes = (int) data.get(REOUTPUT_FAIL_TIMES);
                        // As in the output thread, the send holds the output's lock, and an entry
                        // polled while disconnected goes back to reOutQueue with its fail count.
                        synchronized (ActiveMqOutput.this) {
                            if (ActiveMqOutput.this.isConnected) {
                                long start = (new Date()).getTime();
                                TextMessage msg = ActiveMqOutput.this.session.createTextMessage();
                                msg.setText(destStr);
                                // 使用单线程池执行发送
                                ExecutorService exec = Executors.newFixedThreadPool(1);
                                try {
                                    MqSendMsgTaskThread taskThread = new MqSendMsgTaskThread(ActiveMqOutput.this.replyProducer, msg);
                                    Future timeoutFuture = exec.submit(taskThread);
                                    timeoutFuture.get();
                                    long end = (new Date()).getTime();
                                    ActiveMqOutput.this.OUT_COUNT.incrementAndGet();
                                    log.debug("{}发送消息成功,发送耗时{}ms！", ActiveMqOutput.this.getLogPrefix(), end - start);

                                } catch (Exception ex) {
                                    long end = (new Date()).getTime();
                                    ActiveMqOutput.this.EXCEPTION_COUNT.incrementAndGet();
                                    failTimes ++ ;
                                    // Example with FAIL_TIMES 5: DoOutputThread queues the entry
                                    // with 1, and retries that fail raise it to 2, 3 and 4, each
                                    // requeued; the next failure makes it 5, which is not below 5,
                                    // so the text is dropped after five attempts in all. Since the
                                    // increment comes first, at least one retry always happens,
                                    // even when FAIL_TIMES is 1.
                                    if ( failTimes < FAIL_TIMES ) {
                                    	log.error("{}第{}次发送消息失败,发送耗时{}ms！data={}, deststr={}, 待输出队列长度={}", new Object[]{ActiveMqOutput.this.getLogPrefix(), failTimes, end - start, data, destStr, ActiveMqOutput.this.outQueue.size(), ex});
	                                    //发送失败转入重新输出队列
	                                    Map<String, Object> reOutputEntry = new HashMap<String, Object>();
	                                    reOutputEntry.put(REOUTPUT_DATA, destStr);
	                                    reOutputEntry.put(REOUTPUT_FAIL_TIMES, failTimes);
	                                    reOutQueue.add(reOutputEntry);
                                    }
                                    else {
                                    	// The message reports FAIL_TIMES, the limit, as the
                                    	// attempt number.
                                    	log.error("{}第{}次发送消息失败将不再发送报文,发送耗时{}ms！data={}, deststr={}, 待输出队列长度={}", 
                                    		new Object[]{ActiveMqOutput.this.getLogPrefix(), FAIL_TIMES, end - start, data, destStr, ActiveMqOutput.this.outQueue.size(), ex});
	                                    
                                    }
                                } finally {
                                    exec.shutdownNow();
                                }
                            } else {
                                // The same map goes back with its fail count unchanged, so
                                // attempts made while disconnected never count toward the limit.
                                ActiveMqOutput.this.reOutQueue.add(data);
                            }
                        }
                    } catch (Exception e) {
                        log.error("{}输出Msg出现异常！data={}", new Object[]{ActiveMqOutput.this.getLogPrefix(), data, e});
                    }
                }

                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e1) {
                    log.error("{}InterruptedException启动连接器出现错误。", ActiveMqOutput.this.getLogPrefix(), e1.getMessage());
                }
            }


        }
    }
}
