/*
 * Parses comma-separated string records into field maps and sends each map to every configured
 * output. work() puts each record on a data queue and its ID and arrival time on a matching ID
 * queue. A background thread started by init() empties both queues every 10 ms. For each record it
 * picks the first protocol whose command field matches, reads fields by 1-based position,
 * optionally checks them, and drops records whose values are missing from lookup tables loaded
 * from the database in init(). The config and outputs must be set before init(), because init()
 * reads the config and the thread reads the outputs.
 */
package hisense.fdp.almp.worker.parser.seqstr.multi_protocol;

import com.alibaba.fastjson.JSON;

import hisense.fdp.almp.ProtocolConstants;
import hisense.fdp.almp.core.config.IAdapterModelCfg;
import hisense.fdp.almp.core.config.constants.AlmpEnvConstants;
import hisense.fdp.almp.core.input.IInput;
import hisense.fdp.almp.core.output.IOutput;
import hisense.fdp.almp.core.translate.ITranslate;
import hisense.fdp.almp.core.worker.IStringWorker;
import hisense.fdp.almp.utils.CheckUtil;
import hisense.fdp.almp.worker.parser.seqstr.multi_protocol.config.SeqStrMultiProtocol;
import hisense.fdp.almp.worker.parser.seqstr.multi_protocol.config.SeqStrMultiProtocolItem;
import hisense.fdp.almp.worker.parser.seqstr.multi_protocol.config.SeqStrMultiProtocolModelCfg;
import hisense.fdp.utils.DBCPConnectionPool;
import hisense.fdp.utils.DatabaseUtil;
import hisense.fdp.utils.DateUtils;
import hisense.fdp.utils.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeqStrMultiProtocolWorker implements IStringWorker, Runnable {

    private static final Logger logger = LoggerFactory.getLogger(SeqStrMultiProtocolWorker.class);

    /**
     * Keys of the per-record map held on idQueue: the response ID and the arrival time.
     */
    private static final String IDQUEUE_ID = "ID";
    private static final String IDQUEUE_REACH_TIME = "REACH_TIME";

    private IInput input;

    private List<IOutput> outputs;

    /**
     * Raw records waiting for the worker thread, kept in the same order as idQueue.
     */
    private Queue<String> getQueue = new ConcurrentLinkedQueue<>();

    private Queue<Map> idQueue = new ConcurrentLinkedQueue<>();

    /**
     * Optional; when null, result maps go to the outputs unchanged.
     */
    private ITranslate translate;

    //异步线程
    private Thread asyThread;

    //该接口可用状态
    private boolean ok = false;

    //线程停止标识
    private volatile boolean isStop = false;

    //实例名称
    private String name;

    //解析配置
    private SeqStrMultiProtocolModelCfg modelCfg;

    //SQL校验单元
    private Map<String, Map<String, String>> VALID_UNITS = new HashMap<>();

    /**
     * Each EXISTS_VALID_RULES entry maps a result field name to a query. The first column of each
     * row becomes an accepted value for that field. Any database error clears the usable flag and
     * returns false, while the thread keeps running without lookup tables.
     */
    @Override
    public boolean init() {
        logger.info("{}...启动Char解析器...", getLogPrefix());

        logger.info("{}启动数据处理线程", getLogPrefix());
        // Clearing the stop flag lets the loop of the new thread run even after an earlier
        // destroy().
        this.isStop = false;
        this.ok = true;
        // The processing thread is started before the lookup tables are loaded, and it keeps
        // running even when this method later returns false; the usable flag is cleared then.
        this.asyThread = new Thread(this, String.format("[%s_INNER_CORE_ANALYSE]", this.name));
        this.asyThread.start();

        if (this.modelCfg.getEXISTS_VALID_RULES() != null && this.modelCfg.getEXISTS_VALID_RULES().entrySet().size() > 0) {
            Connection conn = null;
            PreparedStatement stmt = null;
            ResultSet resultSet = null;
            try {
                // The connection comes from a shared pool keyed by the JDBC path and is given back
                // in the finally block.
                conn = DBCPConnectionPool.getInstance(AlmpEnvConstants.JDBC_PATH).getConnection();
                Map<String, String> validUnits = this.modelCfg.getEXISTS_VALID_RULES();
                for (Map.Entry<String, String> entry : validUnits.entrySet()) {
                    String key = entry.getKey();
                    String sql = entry.getValue();
                    if (StringUtils.isNotEmpty(sql)) {
                        logger.info("排查SQL：{}", sql);
                        Map<String, String> result = new HashMap<>();
                        // Each rule gets its own statement; the previous rule's statement and
                        // result set are closed here, the last ones in the finally block.
                        DatabaseUtil.closeIgnoreException(resultSet);
                        DatabaseUtil.closeIgnoreException(stmt);
                        stmt = conn.prepareStatement(sql);
                        resultSet = stmt.executeQuery();
                        // Rows with a repeated first column keep the last row's value, but only
                        // the keys are checked later.
                        while (resultSet.next()) {
                            String rowKey = resultSet.getString(1);
                            String rowVal = resultSet.getString(2);
                            result.put(rowKey, rowVal);
                        }
                        // A rule whose query returns no rows stores an empty table, so every
                        // record that has that field is rejected later.
                        VALID_UNITS.put(key, result);
                    }
                }
                return true;
            } catch (Exception e) {
                logger.error("{} 验证单元初始化失败: {}", getLogPrefix(), e.getMessage(), e);
                this.ok = false;
                return false;
            } finally {
                DatabaseUtil.closeIgnoreException(resultSet);
                DatabaseUtil.closeIgnoreException(stmt);
                DatabaseUtil.closeIgnoreException(conn);
            }
        }
        return true;
    }

    /**
     * The ID map is built first, but empty data returns false before anything is queued, so the
     * two queues stay the same length.
     */
    @Override
    public boolean work(String data, String respID) {
        logger.debug("{} ...收到上传数据:{}...", getLogPrefix(), StringUtils.isEmpty(data) ? "" : data);
        Map<String, String> map = new HashMap<>();
        map.put(IDQUEUE_REACH_TIME, DateUtils.format2Str(new Date()));
        if (StringUtils.isEmpty(respID)) {
            logger.info("{} 无 respID，使用 UUID ", getLogPrefix());
            map.put(IDQUEUE_ID, UUID.randomUUID().toString());
        } else {
            map.put(IDQUEUE_ID, respID);
        }
        if (StringUtils.isEmpty(data)) {
            logger.error("{}【异常结束】收到空数据！", getLogPrefix());
            return false;
        }
        //ID队列与数据队列一一对应
        this.idQueue.add(map);
        // The ID is added before the data, so once the worker sees a record, its ID is already
        // queued.
        this.getQueue.add(data);
        return true;
    }

    /**
     * Always throws; this worker only parses and cannot build outgoing strings.
     */
    @Override
    public String pack(ConcurrentMap data, String respID) {
        throw new UnsupportedOperationException(getLogPrefix() + "Not supported yet.");
    }

    /**
     * Exceptions, including InterruptedException from the sleep, are logged and the loop goes on;
     * only the stop flag ends it.
     */
    @Override
    public void run() {
        while (!this.isStop) {
            try {
                MsgAnalyse();
                Thread.sleep(10);
            } catch (Exception exp) {
                logger.error(exp.getMessage(), exp);
            }
        }
    }

    /**
     * A missing config or empty protocol map is logged on every pass and leaves the queues
     * untouched.
     */
    private void MsgAnalyse() {
        if (this.modelCfg == null) {
            logger.error("{}【异常结束】配置文件未加载", getLogPrefix());
            return;
        }
        if (this.modelCfg.getPROTOCOL_MAP() == null || this.modelCfg.getPROTOCOL_MAP().entrySet().size() <= 0) {
            logger.error("{}【异常结束】协议未配置！", getLogPrefix());
            return;
        }

        if (this.getQueue.isEmpty()) {
            return;
        }

        // Handles only what is queued at this moment, so data added by work() during processing
        // waits for the next pass instead of extending this loop. If one record throws, the rest
        // stay queued with their IDs for the next pass.
        int batchSize = this.getQueue.size();
        while (batchSize-- > 0) {
            boolean valid = true;
            Map<String, Object> resultMap = new HashMap<>();  //存放解析结果的Map

            String data = this.getQueue.poll();
            Map<String, String> idMap = this.idQueue.poll();
            resultMap.put(ProtocolConstants.RESPID, idMap.get(IDQUEUE_ID));
            resultMap.put("REACH_TIME", idMap.get(IDQUEUE_REACH_TIME));
            logger.debug(data);

            // The -1 limit keeps trailing empty fields: "A,B,," gives four elements, so positions
            // 3 and 4 still resolve to empty strings.
            String[] datas = data.split(",", -1);
            if (datas.length <= 0) {
                logger.error("{}【异常结束】待解析数据为空", getLogPrefix());
                continue;
            }

            boolean canHandle = false;
            // Protocols are tried in map iteration order, and the first matching one handles the
            // record; the break at the end stops the search.
            for (SeqStrMultiProtocol protocol : modelCfg.getPROTOCOL_MAP().values()) {
                SeqStrMultiProtocolItem cmdItem = protocol.getCMD_ITEM();
                SeqStrMultiProtocolItem versionItem = protocol.getVERSION_ITEM();
                boolean matchVersion = false;
                if (versionItem == null || versionItem.getITEM_SEQ() <= 0)
                    matchVersion = true;
                else matchVersion = StringUtils.isNotEmpty(versionItem.getITEM_VALUE());  //版本号暂未参与协议匹配
                // A command value of "*" matches any record. A command position beyond the record
                // length throws here, outside the inner catch, and ends the whole pass.
                if (cmdItem.getITEM_VALUE().equals("*")
                        || CheckUtil.contains(cmdItem.getITEM_VALUE(), datas[cmdItem.getITEM_SEQ() - 1].trim())) {
                    canHandle = true;

                    logger.debug("{}【开始解析】匹配到控制字与版本号，开始解析数据", getLogPrefix());
                    for (Map.Entry<String, SeqStrMultiProtocolItem> entry : protocol.getITEM_MAP().entrySet()) {

                        String mapKey = entry.getKey();
                        SeqStrMultiProtocolItem protocolItem = entry.getValue();
                        String inputVal;            //实际入参
                        int itemSeq = protocolItem.getITEM_SEQ();    //序列号
                        try {
                            // A position below 1 with a default uses the default. Otherwise the
                            // field is read by 1-based position: position 3 on "a,b,c" gives "c".
                            // Position 0 without a default indexes -1, lands in the catch and
                            // rejects the record.
                            if (itemSeq < 1 && StringUtils.isNotEmpty(protocolItem.getITEM_DEFAULT())) {
                                inputVal = protocolItem.getITEM_DEFAULT();
                            } else {
                                inputVal = datas[itemSeq - 1].trim();
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                            logger.error("{}【异常结束】 数组越界，配置 id 有误，{} 位置无数据！", getLogPrefix(), itemSeq);
                            valid = false;
                            break;
                        }

                        StringBuffer sb = new StringBuffer("");
                        // All three checks run only when IS_NEED_CHECK is "1". Each one runs, so
                        // the message lists every failed check for that field.
                        if ("1".equals(protocol.getIS_NEED_CHECK())) {
                            boolean nullCheck = CheckUtil.nullCheck(inputVal, protocolItem);   //非空校验
                            if (!nullCheck) {
                                sb.append(mapKey + "不能为空;");
                                valid = false;
                            }
                            boolean lenCheck = CheckUtil.lenCheck(inputVal, protocolItem);    //长度校验
                            if (!lenCheck) {
                                sb.append(mapKey + "长度校验失败;");
                                valid = false;
                            }
                            boolean typeCheck = CheckUtil.typeCheck(inputVal, protocolItem);   //类型校验
                            if (!typeCheck) {
                                sb.append(mapKey + "类型校验失败;");
                                valid = false;
                            }
                        }

                        //校验通过，写入解析结果
                        if (valid) {
                            // Fields are added one at a time as they pass, and the loop stops at
                            // the first failed field. The partial map of a rejected record is
                            // dropped at the valid check below.
                            resultMap.put(mapKey, inputVal);
                        } else {
                            logger.warn("{}【解析异常】数据校验失败！{}, data={}", getLogPrefix(), sb.toString(), data);
                            break;
                        }
                    }
                    break;
                }
            }

            // Records that no protocol matches are dropped and logged only at debug level.
            if (!canHandle) {
                logger.debug("{}【正常结束】 无法匹配解析协议 : {}\r\n", getLogPrefix(), data);
                continue;
            }

            // Only lookup fields present in the result are checked, and a null value is compared
            // as "". A record whose value is not a key in that field's table is rejected.
            if (valid && resultMap != null && resultMap.entrySet().size() > 0 && VALID_UNITS != null && VALID_UNITS.entrySet().size() > 0) {
                for (Map.Entry<String, Map<String, String>> entry : VALID_UNITS.entrySet()) {
                    if (resultMap.containsKey(entry.getKey())) {
                        Map<String, String> validIds = entry.getValue();
                        String valueInResult = resultMap.get(entry.getKey()) == null ? "" : resultMap.get(entry.getKey()).toString();
                        if (!validIds.containsKey(valueInResult)) {
                            valid = false;
                            break;
                        }
                    }
                }
            }

            if (!valid) {
                logger.debug("{}不接收此设备的数据：{}", getLogPrefix(), JSON.toJSONString(resultMap));
                continue;
            }

            //解析数据交给Output端处理
            logger.debug("{}【正常结束】解析完成，发送 Output 端", getLogPrefix());
            //数据转换
            if (translate != null) {
                // The translator's return value is ignored, so its conversions reach the outputs
                // only through changes made to this map.
                translate.translateVal(resultMap);
            }
            // Every output gets the same map object in list order, with the response ID converted
            // to a string.
            for (IOutput output : outputs) {
                output.receive(resultMap, String.valueOf(resultMap.get(ProtocolConstants.RESPID)));
            }
        }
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
        // The thread is not joined. It finishes its current pass, then sees the flag after at most
        // one sleep and exits.
        this.isStop = true;
        this.ok = false;
        this.getQueue.clear();
        return true;
    }

    @Override
    public boolean isUsable() {
        // True from init() until destroy() or a failed lookup table load.
        return this.ok;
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
        // A config of any other type fails this cast with a ClassCastException.
        this.modelCfg = (SeqStrMultiProtocolModelCfg) modelCfg;
    }

    private String getLogPrefix() {
        // The instance name shows as "null" until setName() is called.
        return String.format("【%s】:", this.name);
    }

    @Override
    public void setTranslate(ITranslate translate) {
        this.translate = translate;
    }
}
