/*
 * A Quartz job that, on each firing, builds one comma-separated heartbeat line and hands it to the
 * ActiveMqOutput stored in the job data map under "ActiveMqOutput".
 */
package hisense.fdp.almp.heartbeat;

import hisense.fdp.almp.ActivemqConstants;
import hisense.fdp.almp.output.activemq.ActiveMqOutput;
import hisense.fdp.constants.MyPropertiesConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HeartbeatJob implements Job {
    private static final Logger log = LoggerFactory.getLogger(HeartbeatJob.class);

    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        JobDataMap map = jobExecutionContext.getJobDetail().getJobDataMap();
        ActiveMqOutput hbmqOutput = (ActiveMqOutput) map.get("ActiveMqOutput");
        String message = heartbeatMessage();
        Map<String,String> dataMap = new HashMap<>();
        dataMap.put(ActivemqConstants.MQ_OUTPUT_DATA_KEY_NAME,message);
        hbmqOutput.receive(dataMap,"");
        log.info("适配器发送心跳报文："+message);
    }

    /**
     * 生成心跳报文
     * @return
     */
    private String heartbeatMessage(){
        StringBuilder sb = new StringBuilder();
        // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
        // shared across concurrent job runs.
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The 13 fields are FAULT, 1.0, 0001, a 32-character hex UUID with its dashes removed, 04,
        // the device serial number, three empty fields, -1, a status text and two timestamps.
        sb.append("FAULT,").append("1.0,").append("0001,").append(UUID.randomUUID().toString().replaceAll("-", "")+",");
        sb.append("04,").append(MyPropertiesConstants.DEVICE_SN+",").append(",").append(",");
        // Each timestamp uses its own new Date(), so the two can differ by a second if a second
        // boundary falls between them.
        sb.append(",").append("-1,").append("服务正常,").append(sdf.format(new Date())+",").append(sdf.format(new Date()));
        return sb.toString();
    }
}
