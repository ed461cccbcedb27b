/*
 * Boots the adapter in a fixed order. First the engine configuration is validated, and the process
 * exits with status 1 if that fails. Then every engine starts and a shutdown hook is registered to
 * stop them, the heartbeat component is set up from my.properties, and last a Quartz job is
 * scheduled that receives this process's pid and the shared adapter info object.
 */
package hisense.fdp.almp;

import hisense.fdp.almp.core.engine.EngineManager;
import hisense.fdp.almp.heartbeat.HeartbeatInitUtil;
import hisense.fdp.almp.job.AdapterInfoJob;
import hisense.fdp.almp.utils.GetAdapterInfo;
import hisense.fdp.almp.utils.GetAdapterInfoImpl;
import hisense.fdp.utils.PropertyUtil;
import hisense.fdp.utils.QuartzSchedulerManager;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 适配器启动入口：启动所有引擎、心跳与适配器状态任务
 */
public class AlmpMain {
    private static final Logger log = LoggerFactory.getLogger(AlmpMain.class);

    /**
     * @param args 传给sigar的进程查询参数，为空时取本进程
     */
    public static void main(String[] args) {
        EngineManager engineManager = EngineManager.getInstance();
        if (!engineManager.initCfg()) {
            log.error("引擎配置校验失败，适配器终止启动");
            System.exit(1);
        }
        engineManager.start();
        // On JVM shutdown the hook calls engineManager.stop, so the engines started above are
        // stopped on normal exit or SIGTERM.
        Runtime.getRuntime().addShutdownHook(new Thread(engineManager::stop, "引擎停止线程"));

        Properties my = new PropertyUtil().loadProperties("my.properties");
        GetAdapterInfo adapterInfo = new GetAdapterInfoImpl();
        HeartbeatInitUtil.initHeartBeatComponent(args, adapterInfo, my.getProperty("my_hb_mq_url"),
                my.getProperty("my_hb_mq_user"), my.getProperty("my_hb_mq_password"));
        // Fires every 10 seconds (seconds field 0/10); null goes into the job data as the
        // ActiveMqOutput entry.
        QuartzSchedulerManager.scheduleJobWithObject("adapterInfoJob1", "adapterInfoJobTrigger1", "adapterInfoJobGroup1",
                AdapterInfoJob.class, "0/10 * * * * ?", null, ProcessHandle.current().pid(), adapterInfo);
    }
}
