/*
 * Receives comma-separated text records, queues them and parses them on a background thread into
 * field maps that are checked and handed to every output. work stores each record, plus an ID and
 * arrival time, in two parallel queues; run polls them every 10 ms through MsgAnalyse. That method
 * splits the record, can match a command field, extracts and checks each configured field, can
 * rewrite DEVICE_SN from a properties file and drops records whose values are missing from lookup
 * tables loaded by init. setModelCfg should come before init, which reads it once, and outputs
 * must be set before records arrive.
 */
package hisense.fdp.almp.worker.parser.seqstr.single_protocol;

import com.alibaba.fastjson.JSON;

import hisense.fdp.almp.ProtocolConstants;
import hisense.fdp.almp.core.config.IAdapterModelCfg;
import hisense.fdp.almp.core.config.constants.AlmpEnvConstants;
import hisense.fdp.almp.core.input.IInput;
import hisense.fdp.almp.core.output.IOutput;
import hisense.fdp.almp.core.translate.ITranslate;
import hisense.fdp.almp.core.worker.IStringWorker;
import hisense.fdp.almp.utils.CheckUtil;
import hisense.fdp.almp.worker.parser.seqstr.single_protocol.config.SeqStrSingleProtocolItem;
import hisense.fdp.almp.worker.parser.seqstr.single_protocol.config.SeqStrSingleProtocolModelCfg;
import hisense.fdp.utils.DBCPConnectionPool;
import hisense.fdp.utils.DatabaseUtil;
import hisense.fdp.utils.DateUtils;
import hisense.fdp.utils.PropertyUtil;
import hisense.fdp.utils.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 以字符串序列化发送的字符串解析器-逗号分隔
 */
public class SeqStrSingleProtocolWorker implements IStringWorker, Runnable {

    private static final Logger logger = LoggerFactory.getLogger(SeqStrSingleProtocolWorker.class);

    /**
     * Keys of the small map kept in idQueue for each record.
     */
    private static final String IDQUEUE_ID = "ID";
    private static final String IDQUEUE_REACH_TIME = "REACH_TIME";

    private IInput input;
    private List<IOutput> outputs;
    /**
     * getQueue and idQueue are filled together by work and polled together by MsgAnalyse, so the
     * nth record pairs with the nth ID map; they are concurrent queues because work and the
     * processing thread run on different threads.
     */
    private Queue<String> getQueue = new ConcurrentLinkedQueue<String>();
    private Queue<Map> idQueue = new ConcurrentLinkedQueue<Map>();
    private ITranslate translate;
    private Thread asyThread;
    private boolean ok = false;
    /**
     * Volatile so the processing loop sees the write from destroy; it starts true, so run would
     * exit at once unless init had cleared it first.
     */
    private volatile boolean isStop = true;
    private String name;
    private SeqStrSingleProtocolModelCfg modelCfg;

    /**
     * Filled by init: rule key mapped to the two-column result of that rule's SQL, first column as
     * key. MsgAnalyse drops a record whose value for a rule key is not among those keys.
     */
    private Map<String, Map<String, String>> VALID_UNITS = new HashMap<>();

    //用于转换数据
    private Map<String, String> deviceMap = new HashMap<>();

    @Override
    public boolean init() {
        // The worker is flagged usable and started before the config is checked; a missing config
        // or a failed validation load clears the flag, while the thread keeps taking the input's
        // data.
        logger.info("{}...启动Char解析器...", getLogPrefix());
        logger.info("{}启动数据处理线程", getLogPrefix());
        isStop = false;
        ok = true;


        // Every key and value of the device-number conversion file is copied into deviceMap;
        // doTranslateDeviceSn looks keys up in the form device_direction_lane.
        PropertyUtil pu = new PropertyUtil();
        // 设备编号转换配置
        Properties p = pu.loadProperties("config/worker/CcDeviceSnConvert.properties");

        //数据转换
        for (String k : p.stringPropertyNames()) {
            deviceMap.put(k, p.getProperty(k));
        }

        // Runs this object's run loop, which keeps processing the queues until destroy sets
        // isStop.
        asyThread = new Thread(this, "Common XML ParseAdapter Thread");
        asyThread.start();

        if (modelCfg == null) {
            logger.error("{}运行参数为空！", getLogPrefix());
            ok = false;
            return false;
        }
        // Lookup tables are loaded only when rules are configured; entries with an empty query are
        // skipped and add nothing to VALID_UNITS.
        if (modelCfg.getEXISTS_VALID_RULES() != null && modelCfg.getEXISTS_VALID_RULES().entrySet().size() > 0) {

            Connection conn = null;
            PreparedStatement ps = null;
            ResultSet tRs = null;
            try {
                conn = DBCPConnectionPool.getInstance(AlmpEnvConstants.JDBC_PATH).getConnection();

                Map<String, String> validUnits = modelCfg.getEXISTS_VALID_RULES();
                for (Map.Entry<String, String> e : validUnits.entrySet()) {
                    String vKey = e.getKey();
                    String sql = e.getValue();
                    if (StringUtils.isNotEmpty(sql)) {
                        logger.info("---abc---SeqStrSingleProtocolWorker--排查SQL：{}", sql);
                        Map<String, String> tempM = new HashMap<>();

                        // A statement is opened for each rule; the previous rule's is closed here
                        // and the last one in finally.
                        DatabaseUtil.closeIgnoreException(tRs);
                        DatabaseUtil.closeIgnoreException(ps);
                        ps = conn.prepareStatement(sql);
                        tRs = ps.executeQuery();
                        // Example: rows (A1, x) and (B2, y) give {A1=x, B2=y}; a repeated first
                        // column keeps the later row's value.
                        while (tRs.next()) {
                            String _key = tRs.getString(1);
                            String _val = tRs.getString(2);
                            tempM.put(_key, _val);
                        }
                        VALID_UNITS.put(vKey, tempM);

                    }
                }
            } catch (Exception e) {
                // Any failure clears the usable flag and returns false; the processing thread keeps
                // running.
                logger.error("{} 验证单元初始化失败: {}", new Object[]{getLogPrefix(), e.getMessage(), e});
                ok = false;
                return false;
            } finally {
                DatabaseUtil.closeIgnoreException(tRs);
                DatabaseUtil.closeIgnoreException(ps);
                DatabaseUtil.closeIgnoreException(conn);
            }
        }

        return true;
    }

    @Override
    public boolean work(String data, String respID) {
        logger.debug("{} ...收到上传数据:{} ...", getLogPrefix(), StringUtils.isEmpty(data) ? "" : data);
        // The ID and time are built before the empty check, but an empty record returns before
        // either queue is touched.
        Map<String, String> _idQueueMap = new HashMap<>();
        _idQueueMap.put(IDQUEUE_REACH_TIME, DateUtils.format2Str(new Date()));
        if (StringUtils.isEmpty(respID)) {
            logger.info("{} 无 respID，使用 UUID ", getLogPrefix());
            _idQueueMap.put(IDQUEUE_ID, UUID.randomUUID().toString());
        } else {
            _idQueueMap.put(IDQUEUE_ID, respID);
        }
        if (StringUtils.isEmpty(data)) {
            logger.error("{}【异常结束】收到空数据！", getLogPrefix());
            return false;
        }

        // ID队列与数据队列一一对应
        idQueue.add(_idQueueMap);
        // The ID map is queued before the data, so once the consumer sees a record its ID is
        // already in idQueue.
        getQueue.add(data);
        return true;
    }

    @Override
    public String pack(ConcurrentMap data, String respID) {
        // Only parsing is supported; every call throws.
        throw new UnsupportedOperationException(getLogPrefix() + "Not supported yet.");
    }

    @Override
    public void run() {
        // An exception from one pass is logged and the loop goes on, skipping that pass's sleep;
        // the 10 ms pause keeps an empty queue from spinning.
        while (!isStop) {
            try {
                MsgAnalyse();
                Thread.sleep(10);
            } catch (Exception exp) {
                logger.error(exp.getMessage(), exp);
            }
        }
    }

    /**
     * Each record taken in this pass ends one of two ways: sent to all outputs, or dropped with a
     * log line and no output.
     */
    private void MsgAnalyse() {
        if (modelCfg == null) {
            logger.error("{}【异常结束】配置文件未加载", getLogPrefix());
            return;
        }

        if (getQueue.isEmpty()) {
            return;
        }
// 只处理此刻已在getQueue中的数据，防止消息处理过程中主线程继续收消息；处理出错时，其余数据与其ID仍在队列中，下一轮继续处理
        int batchSize = getQueue.size();
        while (batchSize-- > 0) {


            boolean valid = true;

            Map<String, Object> resultMap = new HashMap<>();
            String data = getQueue.poll(); // 一行数据message



            // Polled in step with getQueue, so this is the ID and arrival time that work recorded
            // for this record.
            Map<String, String> _idMap = idQueue.poll();
            resultMap.put(ProtocolConstants.RESPID, _idMap.get(IDQUEUE_ID));
            resultMap.put("REACH_TIME", _idMap.get(IDQUEUE_REACH_TIME));

            logger.debug(data);
            // 数据分割

            String[] datas = data.split(",", -1);

            // The -1 limit on split keeps trailing empty fields: "a,b," yields three entries, so
            // configured positions still line up.
            if (datas.length <= 0) {
                logger.error("{}【异常结束】待解析数据为空", getLogPrefix());
                continue;
            }

            // 判定是否符合配置的控制字
            String isValifyCmd = modelCfg.getIS_VALIFY_CMD();

            // Command matching runs only when the flag is exactly "1". Example: command ITEM_SEQ 2
            // and value "07" accept "x,07,y" and skip "x,08,y"; with any other flag every record
            // goes on to field parsing.
            if (StringUtils.isNotEmpty(isValifyCmd) && "1".equals(isValifyCmd)) {

                SeqStrSingleProtocolItem cmdCfg = modelCfg.getCMD_CFG();
                int cmdItemSeq = cmdCfg.getITEM_SEQ();
                String cmd_val_in_config = cmdCfg.getITEM_VALUE();
                // ITEM_SEQ is 1-based; a sequence beyond the field count throws outside the
                // per-item catch and is logged by run; the rest of the batch stays queued.
                String cmd_val_in_datas = datas[cmdItemSeq - 1];
                if (StringUtils.isEmpty(cmd_val_in_datas) || !cmd_val_in_config.equals(cmd_val_in_datas)) {
                    logger.debug("{}【正常结束】 无法匹配协议 : {} \r\n", getLogPrefix(), data);
                    continue;
                }
            }

            logger.debug("{}【开始解析】匹配到控制字与版本号，开始解析数据", getLogPrefix());

            // 进入解析流程,遍历配置的key,按照位置一次获取
            Iterator<Map.Entry<String, SeqStrSingleProtocolItem>> iter = modelCfg.getPROTOCOL_CFG().entrySet().iterator();
            // Fields are read in the configuration map's iteration order; the first field that
            // fails stops the loop with valid false, and the fields after it are not read.
            while (iter.hasNext()) {
                Map.Entry<String, SeqStrSingleProtocolItem> entry = iter.next();
                String destItemKey = entry.getKey();
                SeqStrSingleProtocolItem protocolItem = entry.getValue();

                String destItemValue = "";


                int itemSeq = protocolItem.getITEM_SEQ();
                try {
                    // Example: ITEM_SEQ 0 with default "N" yields "N"; ITEM_SEQ 0 with no default
                    // indexes -1 and lands in the catch below; ITEM_SEQ 3 reads the third field,
                    // trimmed.
                    if (itemSeq < 1 && StringUtils.isNotEmpty(protocolItem.getITEM_DEFAULT())) {// 0或负值且配置了默认值时取默认值
                        destItemValue = protocolItem.getITEM_DEFAULT();
                    } else {
                        destItemValue = datas[itemSeq - 1].trim();//去掉两端空白（包括换行）
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    logger.error("{}【异常结束】 数组越界，配置 id 有误，{} 位置无数据！", getLogPrefix(), itemSeq);
                    // An incomplete record is not sent on.
                    valid = false;
                    break;
                }

                StringBuffer sb = new StringBuffer("");

                // The three checks run only when the model's check flag is YES; each failing check
                // appends its own message, so one field can report several.
                if (modelCfg.getIS_NEED_CHECK() == ProtocolConstants.IsMust.YES) {
                    // 非空校验
                    boolean nullCheck = CheckUtil.nullCheck(destItemValue, protocolItem);
                    if (!nullCheck) {
                        sb.append(destItemKey + "不能为空;");
                        valid = false;
                    }
                    //长度校验
                    boolean lenCheck = CheckUtil.lenCheck(destItemValue, protocolItem);
                    if (!lenCheck) {
                        sb.append(destItemKey + "长度校验失败;");
                        valid = false;
                    }
                    // 类型校验
                    boolean typeCheck = CheckUtil.typeCheck(destItemValue, protocolItem);
                    if (!typeCheck) {
                        sb.append(destItemKey + "类型校验失败;");
                        valid = false;
                    }
                }
                if (valid) {
                    // Empty values are left out of resultMap rather than stored as empty strings,
                    // which also means the lookup check below skips that key.
                    if (StringUtils.isNotEmpty(destItemValue)) {
                        resultMap.put(destItemKey, destItemValue);
                    }
                } else {
                    logger.warn("{}【解析异常】数据校验失败！{}, data={}", getLogPrefix(),sb.toString(), data);
                    break;
                }
            }

            // Runs even after a failed parse, on whatever fields were collected; such a record is
            // still dropped below.
            String switch4TranslateDeviceSn = modelCfg.getSWITCH_4_TRANSLATE_DEVICESN();
            if (StringUtils.isNotEmpty(switch4TranslateDeviceSn) && switch4TranslateDeviceSn.equals("1")) {
                doTranslateDeviceSn(resultMap);
            }
            // 验证结果中的值是否存在于验证单元中
            if (valid) {
                // A rule key absent from resultMap is not checked; only present values must be
                // among the loaded keys. Example: rule DEVICE_SN with keys {S1, S2} accepts S1 and
                // drops S3.
                if (resultMap != null && resultMap.entrySet().size() > 0 && VALID_UNITS != null && VALID_UNITS.entrySet().size() > 0) {
                    for (Map.Entry<String, Map<String, String>> e : VALID_UNITS.entrySet()) {
                        if (resultMap.containsKey(e.getKey())) {
                            Map<String, String> _sn_ids = e.getValue();
                            String _val = resultMap.get(e.getKey()) == null ? "" : resultMap.get(e.getKey()).toString();
                            if (!_sn_ids.containsKey(_val)) {
                                valid = false;
                                break;
                            }
                        }
                    }
                }
            }
            if (!valid) {
                logger.debug("{}不接收此设备的数据：{}", getLogPrefix(), JSON.toJSONString(resultMap));
                continue;
            }
            logger.debug("{}【正常结束】解析完成，发送 Output 端", getLogPrefix());
            // translate receives the map itself, and that same map is then handed to every output
            // in list order.
            if (translate != null) {
                translate.translateVal(resultMap);
            }
            for (IOutput output : outputs) {
                // The ID passed on is the one stored under RESPID; String.valueOf turns a missing
                // one into "null".
                output.receive(resultMap, String.valueOf(resultMap.get(ProtocolConstants.RESPID)));
            }
        }
    }

    /**
     * DEVICE_SN is replaced only when all three parts are present and the combined key is in
     * deviceMap; otherwise the map is left unchanged.
     */
    private void doTranslateDeviceSn(Map<String, Object> m) {
        // 按 设备编号_方向编号_车道编号 查找转换后的设备编号
        String unionKey = getUnionKey(m);
        if (StringUtils.isEmpty(unionKey)) {
            return;
        }
        if (deviceMap.containsKey(unionKey)) {
            m.put("DEVICE_SN", deviceMap.get(unionKey));
        }
    }

    /**
     * 获取联合Key
     */
    private String getUnionKey(Map<String, Object> m) {
        if (m.get("DEVICE_SN") == null) {
            logger.debug("设备编号为空！");
            return null;
        }
        if (m.get("LANE_SN") == null) {
            logger.debug("车道编号为空！");
            return null;
        }
        if (m.get("DIRECTION_SN") == null) {
            logger.debug("方向编号为空！");
            return null;
        }
        // Example: DEVICE_SN D1, DIRECTION_SN 2 and LANE_SN 3 give "D1_2_3", with direction placed
        // before lane.
        return m.get("DEVICE_SN").toString() + "_" + m.get("DIRECTION_SN").toString() + "_" + m.get("LANE_SN").toString();
    }


    /**
     * 注入数据入口
     *
     * @param input
     */
    @Override
    public void setInput(IInput input) {
        this.input = input;
    }

    @Override
    public void setOutputList(List<IOutput> outputList) {
        outputs = outputList;
    }

    /**
     * 销毁
     */
    @Override
    public boolean destroy() {
        // Setting isStop ends run after its current pass; clearing getQueue drops the records not
        // yet processed.
        isStop = true;
        ok = false;
        getQueue.clear();
        return true;
    }

    /**
     * 模型是否有效
     */
    @Override
    public boolean isUsable() {
        // True after an init that returns true; false after destroy or after an init that fails.
        return ok;
    }

    /**
     * 获取当前的模块名称
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * 设置模块名称
     *
     * @param name
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setModelCfg(IAdapterModelCfg modelCfg) {
        // The cast throws ClassCastException for any other model type.
        this.modelCfg = (SeqStrSingleProtocolModelCfg) modelCfg;
    }

    @Override
    public void setTranslate(ITranslate translate) {
        this.translate = translate;
    }

    private String getLogPrefix() {
        // Prefix for every log line; example: name "w1" gives "【w1】:".
        return String.format("【%s】:", name);
    }

}
