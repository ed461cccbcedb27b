/*
 * Turns incoming XML strings into flat key/value maps for outputs, and turns maps back into XML
 * responses, using a multi-protocol config that picks the protocol by command and version values.
 * work() only validates each message and queues it with a response id. A background thread started
 * by init() drains the queues every 10 ms in MsgAnalyse: it matches a protocol, reads each
 * configured XPath, runs the optional translate step and hands the map to every output. pack()
 * goes the other way, building a dom4j tree from the response item paths and sending the compact
 * text to the input. The config and the output list need to be set before queued messages are
 * handled.
 */
package hisense.fdp.almp.worker.parser.xml.multi_protocol;

import hisense.fdp.almp.ProtocolConstants;
import hisense.fdp.almp.core.config.IAdapterModelCfg;
import hisense.fdp.almp.core.input.IInput;
import hisense.fdp.almp.core.output.IOutput;
import hisense.fdp.almp.core.translate.ITranslate;
import hisense.fdp.almp.core.worker.IStringWorker;
import hisense.fdp.almp.utils.CheckUtil;
import hisense.fdp.almp.worker.parser.xml.multi_protocol.config.XmlMultiProtocol;
import hisense.fdp.almp.worker.parser.xml.multi_protocol.config.XmlMultiProtocolAdapterModelCfg;
import hisense.fdp.almp.worker.parser.xml.multi_protocol.config.XmlMultiProtocolItem;
import hisense.fdp.utils.StringUtils;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * XML多协议配置解析类
 *
 */
public class XmlConfigParseAdapter implements IStringWorker, Runnable {

    private static final Logger logger = LoggerFactory.getLogger(XmlConfigParseAdapter.class);
    private IInput input;
    private List<IOutput> outputs;
    private boolean ok = false;
    /**
     * Holds the queued XML strings and is paired by position with idQueue, so both queues must be
     * added to and polled in the same order.
     */
    private Queue<String> getQueue = new ConcurrentLinkedQueue<>();
    private Queue<String> idQueue = new ConcurrentLinkedQueue<>();
    private XmlMultiProtocolAdapterModelCfg xmlPack;
    private ITranslate translate;
    /**
     * isStop is written by destroy() from another thread; it is volatile so the worker loop sees
     * that write.
     */
    Thread asyThread;
    volatile boolean isStop = false;
    private String name = "Common XML Parse";

    @Override
    public boolean init() {
        logger.info("{}...启动XML解析器...", getLogPrefix());
        logger.info("{}启动数据处理线程", getLogPrefix());
        asyThread = new Thread(this, "Common XML ParseAdapter Thread");
        asyThread.start();
        // Set only after the worker thread has started, so isUsable reports true only once
        // messages can be consumed.
        ok = true;
        return true;
    }

    @Override
    public boolean work(String data, String respID) {
        logger.debug("{} ...收到上传数据:{}...", getLogPrefix(), StringUtils.isEmpty(data) ? "" : data);

        if (StringUtils.isEmpty(data)) {
            logger.error("{}【异常结束】收到空数据！", getLogPrefix());
            return false;
        }

        // Only checks that the text contains an XML declaration somewhere, so well-formed XML
        // without "<?xml" is rejected here.
        if (!(data.indexOf("<?xml") > -1)) {
            logger.error("{}【异常结束】数据格式有误！", getLogPrefix());
            return false;
        }

        // respID 与数据一一对应入队
        if (StringUtils.isEmpty(respID)) {
            logger.info("{} 无 respID，使用 UUID ", getLogPrefix());
            // A fresh UUID keeps idQueue the same length as getQueue, so every message still gets
            // an id to pair with.
            idQueue.add(UUID.randomUUID().toString());
        } else {
            idQueue.add(respID);
        }

        // The id is queued before the data, so by the time the worker sees a message, its id is
        // already waiting in idQueue.
        getQueue.add(data);
        return true;
    }

    @Override
    public void run() {
        // Any exception from a pass is logged and the loop continues; once destroy() sets isStop,
        // the loop ends after its current pass and sleep.
        while (!isStop) {
            try {
                MsgAnalyse();
                Thread.sleep(10);
            } catch (Exception exp) {
                exp.printStackTrace();
                logger.error(exp.getMessage());
            }
        }
    }

    /**
     * Handles the messages queued so far, each together with the next id from idQueue; if one
     * throws or ends the pass, the rest stay queued with their ids.
     */
    private void MsgAnalyse() {
        if (getQueue.isEmpty()) {
            return;
        }

        // The count is fixed at the start, so messages that arrive during this pass wait for the
        // next one. For example, with 3 queued, exactly 3 are polled even if more arrive
        // meanwhile.
        int batchSize = getQueue.size();

        String data;
        Document document;
        String respId;
        Map<String, Object> resultMap;

        while (batchSize-- > 0) {
            data = getQueue.poll();
            respId = idQueue.poll();

            resultMap = new HashMap<>();
            // If the queues ever fell out of step, respId would be null here.
            resultMap.put(ProtocolConstants.RESPID, respId);

            try {
                // 用 dom4j 解析为 Document 对象
                document = parseXml(data);
                document.setXMLEncoding("UTF-8");
            } catch (DocumentException e) {
                logger.error("{}【异常结束】 解析数据不符合XML文档规范，无法处理\r\n{}", getLogPrefix(), data);
                // The message and its id have already been polled, so a malformed message is
                // dropped and the loop moves on to the next one.
                continue;
            }

            // If the config is missing, the rest of this pass stays in getQueue with its ids.
            if (xmlPack == null) {
                logger.error("{}【异常结束】配置文件未加载", getLogPrefix());
                return;
            }

            boolean canHandle = false;
            String cmdKey = xmlPack.getCmdKey();
            String versionKey = xmlPack.getVersionKey();
            // Protocols are tried in config order; the first whose command and version values both
            // match handles the message, and the break below stops the search.
            for (XmlMultiProtocol protocol : xmlPack.getProtocol()) {
                XmlMultiProtocolItem cmdItem = protocol.getCmdItem();
                XmlMultiProtocolItem versionItem = protocol.getVersionItem();
                Element cmdItemEle;
                Element versionItemEle;

                try {
                    // The item keys are XPath expressions. A bad expression, or a node that is not
                    // an Element (a ClassCastException), is caught, and only this protocol is
                    // skipped.
                    cmdItemEle = (Element) document.selectSingleNode(cmdItem.getItemKey());
                    versionItemEle = (Element) document.selectSingleNode(versionItem.getItemKey());
                } catch (Exception e) {
                    logger.error("{}【解析处理】找不到版本控制上传标签", getLogPrefix());
                    continue;
                }

                // If either node is absent, this protocol is skipped without logging.
                if (cmdItemEle != null && versionItemEle != null) {
                    String cmdValFromInput = cmdItemEle.getTextTrim();
                    String versionValFromInput = versionItemEle.getTextTrim();

                    // 判断是否需要处理该协议（CmdKey和VersionKey的值匹配配置）
                    if (CheckUtil.contains(cmdItem.getItemVal(), cmdValFromInput)
                            && CheckUtil.contains(versionItem.getItemVal(), versionValFromInput)) {
                        canHandle = true;
                        resultMap.put(cmdKey, cmdValFromInput);
                        resultMap.put(versionKey, versionValFromInput);

                        logger.debug("{}【开始解析】匹配到控制字与版本号，开始解析数据", getLogPrefix());

                        Map<String, XmlMultiProtocolItem> pMap = protocol.getItemMap();
                        String mapKey;
                        XmlMultiProtocolItem protocolItem;
                        String protocolKey;
                        Element element;
                        String eleValue;

                        for (Map.Entry<String, XmlMultiProtocolItem> entry : pMap.entrySet()) {
                            mapKey = entry.getKey();
                            protocolItem = entry.getValue();
                            protocolKey = protocolItem.getItemKey();

                            // Each configured item is read by its XPath; a missing node gives "",
                            // so the map always has every configured key.
                            element = (Element) document.selectSingleNode(protocolKey);
                            eleValue = (element == null ? "" : element.getTextTrim());
                            resultMap.put(mapKey, eleValue);
                        }

                        logger.debug("{}【正常结束】解析完成，发送 Output 端", getLogPrefix());
                        if (translate != null) {
                            // translateVal gets the same map instance that the outputs receive
                            // next.
                            translate.translateVal(resultMap);
                        }
                        for (IOutput output : outputs) {
                            // String.valueOf turns a null id into the text "null".
                            output.receive(resultMap, String.valueOf(resultMap.get(ProtocolConstants.RESPID)));
                        }
                        break;
                    }
                }
            }
            // An unmatched message is logged at debug level and dropped; its id has already been
            // consumed.
            if (!canHandle) {
                logger.debug("{}【正常结束】 无法匹配解析协议\r\n{} ", getLogPrefix(), data);
            }
        }
    }

    // 解析 XML 文本，不加载外部实体与外部 DTD
    private static Document parseXml(String text) throws DocumentException {
        // A new reader is built for each message, so no parser state is shared between calls.
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // Wrapping the feature error as a DocumentException makes MsgAnalyse treat it like
            // malformed input and skip the message.
            throw new DocumentException(e);
        }
        return reader.read(new StringReader(text));
    }

    @Override
    public String pack(ConcurrentMap data, String respID) {
        logger.info("{}...XML响应协议收到数据...", getLogPrefix());
        Document document = null;
        boolean canHandle = false;

        // xmlPack must already be set, since pack reads it without a null check.
        String cmdKey = xmlPack.getCmdKey();
        String versionKey = xmlPack.getVersionKey();
        for (XmlMultiProtocol protocol : xmlPack.getProtocol()) {
            XmlMultiProtocolItem cmdItem = protocol.getCmdItem();
            XmlMultiProtocolItem versionItem = protocol.getVersionItem();

            // 判断是否需要处理该协议（CmdKey和VersionKey的值匹配配置）
            if (CheckUtil.contains(cmdItem.getItemVal(), String.valueOf(data.get(cmdKey)))
                    && CheckUtil.contains(versionItem.getItemVal(), String.valueOf(data.get(versionKey)))) {
                canHandle = true;
                Element rootElement = null;
                Element tmpParentElement;

                // Each response item maps a data key to a slash path. The tree grows item by item,
                // reusing nodes that an earlier path already created.
                Map<String, XmlMultiProtocolItem> pMap = protocol.getResItemMap();
                String dataKey;
                String xmlTag;
                Element knownMatchElement;
                for (Map.Entry<String, XmlMultiProtocolItem> entry : pMap.entrySet()) {
                    dataKey = entry.getKey();
                    xmlTag = entry.getValue().getItemKey();
                    // For example, "resp/result" becomes "/resp/result" and splits into ["",
                    // "resp", "result"], so the loop starts at 1 to skip the empty head.
                    if (!xmlTag.startsWith("/")) {
                        xmlTag = "/" + xmlTag;
                    }
                    String[] tags = xmlTag.split("/");
                    tmpParentElement = rootElement;
                    int len = tags.length;
                    for (int i = 1; i < len; i++) {
                        String tag = tags[i];

                        // While rootElement is still null, this lookup throws
                        // NullPointerException, and the catch makes the current tag the root.
                        // Because that tag is created there, a one-tag path such as "/resp" never
                        // gets a value set.
                        try {
                            // The lookup uses the path up to this tag, e.g. "/resp/result", so two
                            // paths that share a tag name at different levels get their own nodes.
                            knownMatchElement = (Element) rootElement.selectSingleNode(String.join("/", Arrays.copyOfRange(tags, 0, i + 1)));
                        } catch (NullPointerException e) {
                            // 找不到根节点，重新创建一个根节点
                            rootElement = DocumentHelper.createElement(tag);
                            document = DocumentHelper.createDocument(rootElement);
                            tmpParentElement = rootElement;
                            // The next tag is looked up against the new root and, since it is not
                            // yet there, is added under it.
                            continue;
                        }

                        // 确认该标签是否已经存在在 dom4j 中
                        if (knownMatchElement != null) {
                            // 已存在则进行下一轮循环
                            tmpParentElement = knownMatchElement;
                        } else {
                            // 不存在则托孤在 tmpParentElement 下
                            Element childEle = tmpParentElement.addElement(tag);
                            // 更新 tmpParentElement，供下一轮循环创建新标签
                            tmpParentElement = childEle;
                            // 到达叶子节点，需要赋值
                            if (i == len - 1) {
                                // A value is written only when the last tag of a path creates a
                                // new element; if that element already exists, its text is left
                                // unchanged.
                                Object tmpVal = data.get(dataKey);
                                // A null value leaves the element present but empty.
                                if (tmpVal != null) {
                                    childEle.setText(String.valueOf(tmpVal));
                                }
                            }
                        }
                    }
                }
                // Only the first matching protocol's response items are used.
                break;
            }
        }
        if (!canHandle) {
            logger.info("{}【正常结束】 无法匹配打包协议\r\n{} ", getLogPrefix(), data);
            return null;
        }

        // The compact format writes the tree without indentation or line breaks.
        OutputFormat outputFormat = OutputFormat.createCompactFormat();
        outputFormat.setEncoding("UTF-8");
        StringWriter stringWriter = new StringWriter();
        XMLWriter xmlWriter = new XMLWriter(stringWriter, outputFormat);
        try {
            xmlWriter.write(document);
            xmlWriter.close();
        } catch (IOException e) {
            // On a write failure the error is logged, and whatever text was written so far is
            // still sent and returned.
            logger.error("{}【异常结束】 相应数据打包失败", getLogPrefix());
        }
        String responseStr = stringWriter.toString();
        // The response text is pushed back through the input under respID and also returned to the
        // caller.
        input.response(responseStr, respID);
        return responseStr;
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
        // Pending messages are dropped; isStop ends the worker loop after its current pass, and
        // isUsable then reports false.
        getQueue.clear();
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
    public void setModelCfg(IAdapterModelCfg config) {
        // The cast throws ClassCastException if a different model config type is passed.
        this.xmlPack = (XmlMultiProtocolAdapterModelCfg) config;
    }

    private String getLogPrefix() {
        // With the default name this gives "【Common XML Parse】:".
        return String.format("【%s】:", name);
    }

}
