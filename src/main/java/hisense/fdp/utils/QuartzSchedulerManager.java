/*
 * Schedules a job class on Quartz's default scheduler with a cron trigger and passes three values
 * to it through the JobDataMap. Failures from the scheduler are logged rather than thrown.
 */
package hisense.fdp.utils;

import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Quartz定时任务管理，所有任务共用一个调度器
 */
public class QuartzSchedulerManager {
    private static final Logger log = LoggerFactory.getLogger(QuartzSchedulerManager.class);

    /**
     * 按cron表达式调度任务，任务参数放入JobDataMap："ActiveMqOutput"、"pid"、"GetAdapterInfoImpl"
     */
    public static void scheduleJobWithObject(String jobName, String triggerName, String groupName,
                                             Class<? extends Job> jobClass, String cron,
                                             Object activeMqOutput, long pid, Object getAdapterInfo) {
        try {
            // The job reads these values back under the fixed keys "ActiveMqOutput", "pid" and
            // "GetAdapterInfoImpl".
            JobDataMap dataMap = new JobDataMap();
            dataMap.put("ActiveMqOutput", activeMqOutput);
            dataMap.put("pid", pid);
            dataMap.put("GetAdapterInfoImpl", getAdapterInfo);
            // getDefaultScheduler returns the same scheduler within the JVM, so every job
            // scheduled here shares it.
            Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
            // An invalid cron string makes cronSchedule throw a RuntimeException, which this catch
            // does not handle. A job or trigger name already used in the same group makes
            // scheduleJob throw a SchedulerException, which is only logged.
            scheduler.scheduleJob(
                    JobBuilder.newJob(jobClass).withIdentity(jobName, groupName).usingJobData(dataMap).build(),
                    TriggerBuilder.newTrigger().withIdentity(triggerName, groupName)
                            .withSchedule(CronScheduleBuilder.cronSchedule(cron)).build());
            // Jobs do not fire until the scheduler is started, so start follows scheduling.
            scheduler.start();
            log.info("定时任务{}启动成功，cron：{}", jobName, cron);
        } catch (SchedulerException e) {
            log.error("定时任务{}启动失败", jobName, e);
        }
    }
}
