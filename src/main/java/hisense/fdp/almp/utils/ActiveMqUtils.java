/*
 * Static helpers for ActiveMQ output. initActiveMqModelCfg copies connection settings into an
 * ActivemqOutputModelCfg, and sendMsgToMQ wraps a result string in a single-entry map and hands it
 * to an ActiveMqOutput. The helpers share no state between calls.
 */
package hisense.fdp.almp.utils;

import hisense.fdp.almp.ActivemqConstants;
import hisense.fdp.almp.output.activemq.ActiveMqOutput;
import hisense.fdp.almp.output.activemq.config.ActivemqOutputModelCfg;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActiveMqUtils {
    private static final Logger log = LoggerFactory.getLogger(ActiveMqUtils.class);

    /**
     * 向MQ发送消息
     *
     * @return boolean
     */
    public static boolean sendMsgToMQ(ActiveMqOutput activeMqOutput, String result) {
        try {
            Map<String, String> destMap = new HashMap<>();
            log.debug("【检测结果输出】检测结果：" + result);
            // A fresh map gets this one put, so receive always sees exactly one entry, keyed by
            // MQ_OUTPUT_DATA_KEY_NAME.
            destMap.put(ActivemqConstants.MQ_OUTPUT_DATA_KEY_NAME, result);
            // Any exception from this call, including a null activeMqOutput, is caught and logged,
            // and the method then returns false instead of throwing.
            activeMqOutput.receive(destMap, "");
            return true;
        } catch (Exception e) {
            log.error("【检测结果输出】检测结果发送到MQ时发生异常！", e);
        }
        return false;
    }

    /**
     * 配置ActiveMQ输出model，用于构造输出Pojo
     *
     * @param outputModel
     * @return boolean
     */
    public static boolean initActiveMqModelCfg(ActivemqOutputModelCfg outputModel, String url, String username, String password, String destinationID) {
        // 输出上报的参数
        //SERVER_STR
        outputModel.setSERVER_STR(url);
        //USER
        outputModel.setUSER(username);
        //PASSWORD
        outputModel.setPASSWORD(password);
        //DEST_DESTINATION_ID
        outputModel.setDEST_DESTINATION_ID(destinationID);
        // Returns true unconditionally, because no setting is checked; a null outputModel throws
        // NullPointerException earlier rather than yielding false.
        return true;
    }
}
