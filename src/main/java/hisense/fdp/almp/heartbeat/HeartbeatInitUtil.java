/*
 * Starts periodic heartbeat sending over ActiveMQ. Each entry point builds an ActiveMqOutput and
 * registers HeartbeatJob with Quartz to fire every ten seconds, handing it the output, a process
 * id and the adapter info. heartbeatInit reads the output settings from an XML file and takes the
 * pid from the caller. initHeartBeatComponent takes the output from the engine, can overwrite its
 * broker URL and credentials, and finds the pid by matching args against running processes through
 * Sigar.
 */
package hisense.fdp.almp.heartbeat;

import hisense.fdp.almp.core.config.constants.AlmpAdapterCfgConstants;
import hisense.fdp.almp.core.config.constants.AlmpEnvConstants;
import hisense.fdp.almp.core.engine.EngineManager;
import hisense.fdp.almp.output.activemq.ActiveMqOutput;
import hisense.fdp.almp.output.activemq.config.ActivemqOutputComponentCfg;
import hisense.fdp.almp.output.activemq.config.ActivemqOutputModelCfg;
import hisense.fdp.almp.utils.GetAdapterInfo;
import hisense.fdp.utils.QuartzSchedulerManager;
import hisense.fdp.utils.StringUtils;

import java.io.File;

import javax.xml.bind.JAXB;

import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;
import org.hyperic.sigar.SigarProxy;
import org.hyperic.sigar.SigarProxyCache;
import org.hyperic.sigar.cmd.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 心跳报文初始化工具
 *
 */
public class HeartbeatInitUtil {
    private static final Logger log = LoggerFactory.getLogger(HeartbeatInitUtil.class);

    /**
     * 心跳报文启动
     * @param pid
     * @param getAdapterInfo
     */
    public static void heartbeatInit(long pid, GetAdapterInfo getAdapterInfo){
        // JAXB binds the XML under the root class-loader path; a missing or malformed file makes
        // unmarshal throw, and nothing here catches it.
        ActivemqOutputComponentCfg activemqOutputComponentCfg=JAXB.unmarshal(new File(AlmpEnvConstants.ROOT_CLASS_LOADER_PATH+"config/output/HBMqOutputCCfg.xml"),ActivemqOutputComponentCfg.class);
        // Only the first model entry is used; an empty list throws IndexOutOfBoundsException.
        ActivemqOutputModelCfg activemqOutputModelCfg=activemqOutputComponentCfg.getADAPTER_MODEL_CFG().get(0);
        ActiveMqOutput hbmqOutput=new ActiveMqOutput();
        hbmqOutput.setName(activemqOutputModelCfg.getADAPTER_MODEL_NAME());
        hbmqOutput.setModelCfg(activemqOutputModelCfg);
        hbmqOutput.init();
        // Cron 0/10 fires at seconds 0, 10, 20 and so on of every minute; HeartbeatJob reads the
        // output back from its job data map.
        QuartzSchedulerManager.scheduleJobWithObject(
                "equipPingJob1",
                "equipPingJobTrigger1",
                "equipPingJobGroup1",
                HeartbeatJob.class,
                "0/10 * * * * ?",
                hbmqOutput, pid,getAdapterInfo
        );
    }

    /**
     * 初始化心跳包发送组件
     *
     * @return
     */
    public static boolean initHeartBeatComponent(String[] args, GetAdapterInfo getAdapterInfo, String mqUrl, String mqUsername, String mqPassword) {
        try {
            ActiveMqOutput myHbMqOutput = (ActiveMqOutput) EngineManager.getInstance().outputConfigInit(AlmpAdapterCfgConstants.MY_HB_MQ_OUTPUT);
            //通过传入的mq地址，对输出组件的配置进行设置
            if (StringUtils.isNotEmpty(mqUrl) && myHbMqOutput != null) {
                ActivemqOutputModelCfg hb = (ActivemqOutputModelCfg) EngineManager.modelCfgMap.get(AlmpAdapterCfgConstants.MY_HB_MQ_OUTPUT);
                if (!initOutput(hb, mqUrl, mqUsername, mqPassword)) {
                    log.error("心跳输出{}初始化失败！", hb.getADAPTER_MODEL_NAME());
                    return false;
                }
                log.info("心跳输出{}初始化成功！", hb.getADAPTER_MODEL_NAME());
            }
            if (myHbMqOutput == null) {
                log.error("从引擎中获取输出组件失败,请检查配置文件是否配置正确");
                return false;
            }
            if (!myHbMqOutput.init()) {
                return false;
            }
            //获取sigar代理对象
            Sigar sigarImpl = new Sigar();
            // The proxy caches Sigar results for 5000 ms, and only one getPids call goes through
            // it.
            SigarProxy sigar = SigarProxyCache.newInstance(sigarImpl, 5000);
            // Takes only the first pid matched by args; none matched returns false.
            long pids[];
            try {
                pids = Shell.getPids(sigar, args);
            } finally {
                // Closing in finally releases Sigar's native handle even when the pid query
                // throws; that SigarException is then logged and false returned.
                sigarImpl.close();
            }
            if (pids.length == 0) {
                log.error("未找到匹配的进程：{}", String.join(",", args));
                return false;
            }
            // Same ten-second schedule, but under its own job, trigger and group names, so it does
            // not clash with the heartbeatInit registration.
            QuartzSchedulerManager.scheduleJobWithObject(
                    "sendHeartBeatJob1",
                    "sendHeartBeatJobTrigger1",
                    "sendHeartBeatJobGroup1",
                    HeartbeatJob.class,
                    "0/10 * * * * ?",
                    myHbMqOutput, pids[0], getAdapterInfo
            );
            return true;
        } catch (SigarException e) {
            log.error("SigarException", e);
            return false;
        }
    }

    /**
     * Writes the URL, user and password straight into the given config object, which is the
     * instance held in EngineManager.modelCfgMap.
     */
    private static boolean initOutput(ActivemqOutputModelCfg outputModel, String amqUrl, String amqUsername, String amqPassword) {
        outputModel.setSERVER_STR(amqUrl);
        outputModel.setUSER(amqUsername);
        outputModel.setPASSWORD(amqPassword);
        return true;
    }

}
