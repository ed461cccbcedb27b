/*
 * Parses XML text messages against a configured list of protocols and forwards the extracted
 * values to outputs. work() checks each message and appends it, with its response id, to two
 * parallel queues. A thread started by init() drains them in passes, sleeping 10 ms between
 * passes. For each message a SAXReader builds a document and the protocols are tried in order by
 * reading their command and version nodes. The first protocol whose configured values match fills
 * a result map from its item XPaths, and that map goes through the optional translator and then to
 * every output. The model config and output list must be set before messages arrive.
 */
package hisense.fdp.almp.worker.parser.xml.single_protocol;

import hisense.fdp.almp.ProtocolConstants;
import hisense.fdp.almp.core.config.IAdapterModelCfg;
import hisense.fdp.almp.core.input.IInput;
import hisense.fdp.almp.core.output.IOutput;
import hisense.fdp.almp.core.translate.ITranslate;
import hisense.fdp.almp.core.worker.IStringWorker;
import hisense.fdp.almp.utils.CheckUtil;
import hisense.fdp.almp.worker.parser.xml.single_protocol.config.XmlSingleProtocol;
import hisense.fdp.almp.worker.parser.xml.single_protocol.config.XmlSingleProtocolAdapterModelCfg;
import hisense.fdp.almp.worker.parser.xml.single_protocol.config.XmlSingleProtocolItem;
import hisense.fdp.utils.DateUtils;
import hisense.fdp.utils.StringUtils;

import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * 通用XML解析处理器
 */
public class XmlSingleProtocolParseAdapter implements IStringWorker, Runnable {
    private static final Logger logger = LoggerFactory.getLogger(XmlSingleProtocolParseAdapter.class);// 日志

    private IInput input;//输入
    private List<IOutput> outputs;//输出
    /**
     * Set to true by init and false by destroy; isUsable reports it.
     */
    private boolean ok = false;//是否可用

    /**
     * The two queues are paired by position: work appends an id and its data together, and
     * MsgAnalyse polls one from each per message.
     */
    private Queue<String> getQueue = new ConcurrentLinkedQueue<>();//XML消息队列
    private Queue<String> idQueue = new ConcurrentLinkedQueue<>();//消息ID队列

    private XmlSingleProtocolAdapterModelCfg xmlPack;//XML配置，通过外界注入
    private ITranslate translate;//转换处理器

    Thread asyThread;//多线程
    volatile boolean isStop = false;

    private String name = "Common XML Parse";

    @Override
    public boolean init() {
        logger.info("{}...启动XML解析器...", getLogPrefix());

        logger.info("{}启动数据处理线程", getLogPrefix());
        // Each call to init creates and starts a new thread running run().
        asyThread = new Thread(this, "Common XML ParseAdapter Thread");
        asyThread.start();

        ok = true;

        return true;
    }

    @Override
    public boolean work(String data, String respID) {
        logger.debug("{}---------->respId:{},解析开始时间:{}", getLogPrefix(), respID, DateUtils.format3Str(new Date()));
        logger.debug("{} ...收到上传数据:{}...", getLogPrefix(), StringUtils.isEmpty(data)?"":data);

        String id;
        // With an empty respID a random UUID is used, so outputs receive a non-empty id either
        // way. The id is chosen before the data checks, so a rejected message may still have had a
        // UUID made for it.
        if(StringUtils.isEmpty(respID)){
            logger.info("{} 无 respID，使用 UUID ", getLogPrefix());
            id = UUID.randomUUID().toString();
        } else {
            id = respID;
        }

        if(StringUtils.isEmpty(data)) {
            logger.error("{}【异常结束】收到空数据！", getLogPrefix());
            return false;
        }

        // The check only looks for "<?xml" anywhere in the text. For example, "<a/>" is rejected
        // even though it is well-formed, while text with a leading space before the declaration
        // passes.
        if (data.indexOf("<?xml") <= -1) {
            logger.error("{}【异常结束】数据格式有误！", getLogPrefix());
            return false;
        }

        // 消息ID只与实际入队的数据一一对应
        idQueue.add(id);
        getQueue.add(data);

        // True means only that the message was queued. Parse and match results are never reported
        // back to the caller.
        return true;
    }

    /**
     * 异步处理复杂逻辑
     */
    @Override
    public void run() {
        // isStop is set by destroy() from another thread and is volatile, so the loop sees it.
        while (!isStop) {
            try {
                MsgAnalyse();
                Thread.sleep(10);
            } catch (Exception exp) {
                // The exception is logged and the loop keeps running, so one bad pass does not
                // stop the thread.
                exp.printStackTrace();
                logger.error(exp.getMessage());
            }
        }
    }

    /**
     * 消息解析
     */
    private void MsgAnalyse() {
        if (getQueue.isEmpty()) {
            return;
        }
        // Handles only what is queued now; data added during processing waits for the next pass.
        // If one message throws or ends the pass, the rest stay queued with their ids.
        int batchSize = getQueue.size();
        while (batchSize-- > 0) {
            String data = getQueue.poll();
            String respId = idQueue.poll();
            // A fresh map is made per message, seeded with the polled response id.
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put(ProtocolConstants.RESPID,respId);
            Document document;
            try {
                // 禁止加载外部实体与外部DTD
                SAXReader reader = new SAXReader();
                // setFeature can throw SAXException, which the catch below handles like a
                // malformed document. A reader that rejects a feature therefore makes every
                // message be skipped.
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                document = reader.read(new StringReader(data));
                document.setXMLEncoding("UTF-8");
            } catch (DocumentException | SAXException e) {
                logger.error("{}【异常结束】 解析数据不符合XML文档规范，无法处理\r\n{}",getLogPrefix(),data);
                // The malformed message and its id have both been polled, so the two queues stay
                // aligned.
                continue;
            }
            // The config check comes after polling, so the current message is already removed and
            // is dropped here.
            if(xmlPack == null) {
                logger.error("{}【异常结束】配置文件未加载",getLogPrefix());
                // Returning here leaves the rest of this pass in getQueue with their ids.
                return;
            }

            boolean canHandle = false;
            // These config values name the result-map entries that receive the matched command and
            // version text.
            String cmdKey = xmlPack.getCmdKey();
            String versionKey = xmlPack.getVersionKey();

            // Protocols are tried in list order, and the break below makes the first match win. A
            // null protocol list throws here, and run catches it.
            for (XmlSingleProtocol protocol:xmlPack.getProtocol()) {
                XmlSingleProtocolItem cmdItem = protocol.getCmdItem();
                XmlSingleProtocolItem versionItem = protocol.getVersionItem();

                Element cmdItemEle;
                Element versionItemEle;
                try {
                    // Item keys are evaluated as XPath and the first matching node is cast to
                    // Element. An attribute or text match throws ClassCastException, which the
                    // catch turns into skipping this protocol.
                    cmdItemEle = (Element) document.selectSingleNode(cmdItem.getItemKey());
                    versionItemEle = (Element) document.selectSingleNode(versionItem.getItemKey());
                } catch (Exception e) {
                    logger.error("{}【解析处理】找不到版本控制上传标签",getLogPrefix());
                    continue;
                }

                // A protocol whose command or version node is absent from this document does not
                // apply.
                if(cmdItemEle == null || versionItemEle == null) {
                    continue;
                }

                // dom4j getTextTrim trims the text and collapses inner whitespace before the
                // comparison.
                String cmdValFromInput = cmdItemEle.getTextTrim();
                String versionValFromInput = versionItemEle.getTextTrim();

                //检查数据是否能匹配上
                if(CheckUtil.contains(cmdItem.getItemVal(),cmdValFromInput) &&
                   CheckUtil.contains(versionItem.getItemVal(),versionValFromInput)) {
                    //能匹配上则说明是可处理信息
                    canHandle = true;
                    resultMap.put(cmdKey,cmdValFromInput);//向映射数据中注入控制字数据
                    resultMap.put(versionKey,versionValFromInput);//向映射数据中注入版本号数据
                    logger.debug("{}【开始解析】匹配到控制字与版本号，开始解析数据",getLogPrefix());
                    // Each entry's key becomes the result-map key, and its item's key is the XPath
                    // to read.
                    for (Map.Entry<String,XmlSingleProtocolItem> entry : protocol.getItemMap().entrySet()) {
                        String mapKey = entry.getKey();
                        XmlSingleProtocolItem protocolItem = entry.getValue();
                        String protocolKey = protocolItem.getItemKey();
                        //将所有的映射数据注入结果，找不到的节点取空串
                        Element element = (Element) document.selectSingleNode(protocolKey);
                        String eleValue = element == null ? "":element.getTextTrim();
                        resultMap.put(mapKey,eleValue);
                    }
                    logger.debug("{}【正常结束】解析完成，发送 Output 端",getLogPrefix());

                    // The translator is optional. Outputs receive the same map instance after
                    // translateVal has been given it.
                    if(translate != null) {
                        translate.translateVal(resultMap);
                    }

                    // outputs must have been set, or this throws. Every output gets the same map,
                    // and String.valueOf turns a missing id entry into the text "null".
                    for (IOutput output:outputs) {
                        output.receive(resultMap, String.valueOf(resultMap.get(ProtocolConstants.RESPID)));
                    }

                    break;
                }
            }
            // A message that no protocol matches is logged at debug level and dropped.
            if(!canHandle) {
                logger.debug("{}【正常结束】 无法匹配解析协议\r\n{} ",getLogPrefix(),data);
                continue;
            }
        }
    }

    @Override
    public String pack(ConcurrentMap data, String respID) {
        // Packing is not supported by this adapter; it always returns null.
        return null;
    }

    @Override
    public void setTranslate(ITranslate translate) {
        this.translate = translate;
    }

    @Override
    public void setInput(IInput input) {
        this.input = input;
    }

    @Override
    public void setOutputList(List<IOutput> outputList) {
        this.outputs = outputList;
    }

    @Override
    public boolean destroy() {
        getQueue.clear();
        // The run loop exits after its current pass and sleep; destroy returns without waiting for
        // the thread.
        isStop = true;
        ok = false;
        return true;
    }

    @Override
    public boolean isUsable() {
        return ok;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setModelCfg(IAdapterModelCfg modelConfig) {
        // The cast throws ClassCastException for any other config type. Until this is set,
        // messages are polled and dropped by the check in MsgAnalyse.
        this.xmlPack = (XmlSingleProtocolAdapterModelCfg)modelConfig;
    }

    private String getLogPrefix() {
        // The prefix is rebuilt on every call, so setName affects every later log line.
        return String.format("【%s】:", name);
    }
}
