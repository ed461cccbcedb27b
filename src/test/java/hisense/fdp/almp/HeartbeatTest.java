/*
 * Checks both heartbeat paths and the adapter-status job against a running Quartz scheduler and a
 * message queue. Each test empties the queue first, fires a job by its key and reads back the
 * message it produced. The first test pauses the main heartbeat job while it checks the second
 * heartbeat path, then resumes it. The second test reads the CPU, memory and engine-state report
 * and its message properties.
 */
package hisense.fdp.almp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hisense.fdp.almp.heartbeat.HeartbeatInitUtil;
import hisense.fdp.almp.utils.GetAdapterInfoImpl;

import javax.jms.Message;
import javax.jms.TextMessage;

import org.junit.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

public class HeartbeatTest {
    private static final String HEARTBEAT_QUEUE = "almp.test.heartbeat";

    /**
     * Splitting with limit -1 keeps trailing empty fields, so "a,b," yields 3 fields, not 2; the
     * count of 13 holds even when the last fields are blank.
     */
    private static void assertHeartbeatLine(String line) {
        String[] fields = line.split(",", -1);
        assertEquals(13, fields.length);
        assertEquals("FAULT", fields[0]);
        assertEquals("1.0", fields[1]);
        assertEquals("0001", fields[2]);
        assertEquals("TEST-ADAPTER", fields[5]);
        assertEquals("服务正常", fields[10]);
    }

    @Test
    public void bothHeartbeatStartsSendAFaultLine() throws Exception {
        Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
        JobKey mainJob = new JobKey("sendHeartBeatJob1", "sendHeartBeatJobGroup1");
        AlmpSuite.drain(HEARTBEAT_QUEUE);
        scheduler.triggerJob(mainJob);
        assertHeartbeatLine(AlmpSuite.receive(HEARTBEAT_QUEUE));

        // Pausing the main job stops its scheduled firings from adding lines that the receive
        // below could pick up instead of the ping job's line.
        scheduler.pauseJob(mainJob);
        try {
            HeartbeatInitUtil.heartbeatInit(ProcessHandle.current().pid(), new GetAdapterInfoImpl());
            // Draining after initialisation means the next receive can only return the line from
            // the ping job triggered below.
            AlmpSuite.drain(HEARTBEAT_QUEUE);
            scheduler.triggerJob(new JobKey("equipPingJob1", "equipPingJobGroup1"));
            assertHeartbeatLine(AlmpSuite.receive(HEARTBEAT_QUEUE));
        } finally {
            // Resuming in finally keeps the main heartbeat running for later tests even when an
            // assertion above fails.
            scheduler.resumeJob(mainJob);
        }
        // A state query that matches no process makes component initialisation report false.
        assertFalse(HeartbeatInitUtil.initHeartBeatComponent(new String[]{"State.Name.eq=no-such-process"},
                new GetAdapterInfoImpl(), "", "", ""));
    }

    @Test
    public void adapterInfoJobSendsCpuMemoryAndComponentStates() throws Exception {
        String queue = "almp.test.adapter.status";
        AlmpSuite.drain(queue);
        StdSchedulerFactory.getDefaultScheduler().triggerJob(new JobKey("adapterInfoJob1", "adapterInfoJobGroup1"));
        // The raw Message is read, with a 10 second timeout, so that its DEVICE_SN and DATA_TYPE
        // properties can be checked as well as its text.
        Message message = AlmpSuite.receiveMessage(queue, 10000);
        String text = ((TextMessage) message).getText();
        assertTrue(text, text.startsWith("H;Cpu:"));
        // Passing the text as the assertion message shows the whole report when a check fails.
        assertFalse(text, text.contains("Cpu:null") || text.contains("Mem:null"));
        assertTrue(text, text.contains(",Engines:5,"));
        assertTrue(text, text.contains(",ENGINE_SEQSTR_MULTI_IN_SEQSTR_MULTI:true"));
        assertTrue(text, text.contains(",ENGINE_SEQSTR_MULTI_OUT_SEQSTR_MULTI:true"));
        assertEquals("TEST-ADAPTER", message.getStringProperty("DEVICE_SN"));
        assertEquals("4-04-01", message.getStringProperty("DATA_TYPE"));
    }
}
