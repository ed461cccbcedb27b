/*
 * Quartz job that reports this process's CPU and memory use, plus adapter details, as a heartbeat.
 * execute reads a GetAdapterInfo object under the key "GetAdapterInfoImpl" and a Long under "pid"
 * from the job data map, so whoever schedules the job must put both there. It then asks Top for
 * the process figures, reads my_device_sn from my.properties, and builds one string for
 * HeartbeatUtil.sendHeartbeatStatus.
 */
package hisense.fdp.almp.job;

import hisense.fdp.almp.utils.GetAdapterInfo;
import hisense.fdp.utils.HeartbeatUtil;
import hisense.fdp.utils.PropertyUtil;
import hisense.fdp.utils.Top;

import java.util.HashMap;
import java.util.Map;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 获取适配器信息
 */
public class AdapterInfoJob implements Job {
    /**
     * 具体执行方法
     * @param jobExecutionContext
     * @throws JobExecutionException
     */
    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        //获取当前任务
        JobDataMap map = jobExecutionContext.getJobDetail().getJobDataMap();
        GetAdapterInfo getAdapterInfo = (GetAdapterInfo) map.get("GetAdapterInfoImpl");

        //取出传递参数
        long pid = (long) map.get("pid");
        // Starts out empty so that, if Top.getCpuMemInfo throws, the job still sends a heartbeat
        // with Cpu and Mem printed as null.
        Map procMap  = new HashMap();
        // 获取设备sn号
        String my_device_sn = new PropertyUtil().loadProperties("my.properties").getProperty("my_device_sn");
        try {
            procMap =  Top.getCpuMemInfo(pid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Produces "H;Cpu:<cpu>,Mem:<mem>,<base info>" followed by ",key:value" for each adapter
        // entry; for example, one entry running=3 appends ",running:3".
        StringBuilder sbinfo = new StringBuilder();
        sbinfo.append("H;");
        sbinfo.append("Cpu:").append(procMap.get("Cpu"));
        sbinfo.append(",Mem:").append(procMap.get("Mem"));
        sbinfo.append(",").append(getAdapterInfo.getAdapterBaseInfo());
        Map adapterMap = getAdapterInfo.getAdapterInfo();
        if(!adapterMap.isEmpty()){
            for(Object o : adapterMap.keySet()){
                sbinfo.append(",").append(o).append(":").append(adapterMap.get(o));
            }
        }
        HeartbeatUtil.sendHeartbeatStatus(my_device_sn,"4-04-01",sbinfo.toString());
    }
}
