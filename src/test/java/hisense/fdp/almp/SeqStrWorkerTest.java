/*
 * Drives the sequence-string parser engines through their input queues and through their workers
 * directly, then checks the JSON sent to the output queues and the rows written to the
 * almp_test_record table. Each test drains the output queue before sending, so the first message
 * received belongs to that test. The multi-protocol tests check parsing, translation, dropping of
 * bad input, the wildcard fallback, and the database row keyed by the respID of the output. The
 * last test changes the shared command position in the loaded configs, so it restores that
 * position in a finally block.
 */
package hisense.fdp.almp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import hisense.fdp.almp.core.engine.EngineManager;
import hisense.fdp.almp.core.worker.IStringWorker;
import hisense.fdp.almp.worker.parser.seqstr.multi_protocol.config.SeqStrMultiProtocolItem;
import hisense.fdp.almp.worker.parser.seqstr.multi_protocol.config.SeqStrMultiProtocolModelCfg;
import hisense.fdp.almp.worker.parser.seqstr.single_protocol.config.SeqStrSingleProtocolItem;
import hisense.fdp.almp.worker.parser.seqstr.single_protocol.config.SeqStrSingleProtocolModelCfg;
import hisense.fdp.utils.DBCPConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

public class SeqStrWorkerTest {
    private static final String MULTI_IN = "almp.test.seqstr.multi.in";
    private static final String MULTI_OUT = "almp.test.seqstr.multi.out";
    private static final String SINGLE_OUT = "almp.test.seqstr.single.out";

    private static JSONObject next(String queue) throws Exception {
        return JSON.parseObject(AlmpSuite.receive(queue));
    }

    @Test
    public void multiProtocolParsesTranslatesAndWritesTheRow() throws Exception {
        AlmpSuite.drain(MULTI_OUT);
        AlmpSuite.send(MULTI_IN, "DATA,1.0,DEV001,2,60,0");
        JSONObject out = next(MULTI_OUT);
        assertEquals("DATA", out.getString("CMD"));
        assertEquals("DEV001", out.getString("DEVICE_SN"));
        assertEquals("60", out.getString("SPEED"));
        // translate at the ActiveMQ output: SQL, KV, CALC and STR rules; a CALC that can't be read keeps the value
        assertEquals("一号设备", out.getString("DEVICE_NAME"));
        assertEquals("正常", out.getString("STATUS"));
        // The expected 216.0 is 60 × 3.6, the SPEED field scaled by the CALC rule.
        assertEquals(216.0, out.getDoubleValue("SPEED_KMH"), 1e-9);
        assertEquals("DEV001-2", out.getString("LABEL"));
        assertEquals("2", out.getString("LANE_SN"));

        String respId = out.getString("respID");
        // The database write may lag the queue output, so the test polls for up to 10 seconds
        // until exactly one row with this respID exists.
        AlmpSuite.waitFor(() -> count(respId) == 1, 10000);
        try (Connection conn = DBCPConnectionPool.getInstance("config/jdbc.properties").getConnection();
             PreparedStatement ps = conn.prepareStatement("SELECT DEVICE_NAME, LANE_SN, SPEED, REACH_TIME, "
                     + "RECORD_DATE = CURDATE(), CREATE_TIME >= NOW() - INTERVAL 1 MINUTE, LENGTH(ID), NOTE FROM almp_test_record WHERE RESP_ID = ?")) {
            ps.setString(1, respId);
            ResultSet rs = ps.executeQuery();
            rs.next();
            assertEquals("一号设备", rs.getString(1));
            assertEquals(2, rs.getInt(2));
            assertEquals(60.0, rs.getDouble(3), 1e-9);
            // Only the first 19 characters of the stored value are compared, which leaves out
            // anything the database returns after the seconds.
            assertEquals(out.getString("REACH_TIME"), rs.getString(4).substring(0, 19));
            assertTrue("DATE 'date' is CURDATE()", rs.getBoolean(5));
            assertTrue("TIMESTAMP 'timestamp' is NOW()", rs.getBoolean(6));
            // The ID column is expected to hold a 36-character value filled in by the output.
            assertEquals(36, rs.getInt(7));
            // a key the record lacks takes the column default; a column of an unknown type is left out
            assertEquals("无", rs.getString(8));
        }
    }

    @Test
    public void multiProtocolDropsUnknownDevicesAndBadFieldsAndFallsBackToTheWildcard() throws Exception {
        AlmpSuite.drain(MULTI_OUT);
        // DEV999 is not a known device and "x" is not a valid lane number, so both messages are
        // dropped. "PING,7" matches no protocol and takes the wildcard, so its output is the first
        // one received.
        AlmpSuite.send(MULTI_IN, "DATA,1.0,DEV999,2,60,0");
        AlmpSuite.send(MULTI_IN, "REPORT,1.0,DEV001,x,60,0");
        AlmpSuite.send(MULTI_IN, "PING,7");
        JSONObject out = next(MULTI_OUT);
        assertEquals("PING", out.getString("RAW_CMD"));
        assertEquals("ANY", out.getString("CMD"));

        // the database output has no protocol for CMD=ANY: a later DATA row lands, the PING row never does
        AlmpSuite.send(MULTI_IN, "REPORT,1.0,DEV002,1,50,1");
        JSONObject report = next(MULTI_OUT);
        assertEquals("REPORT", report.getString("CMD"));
        assertEquals("故障", report.getString("STATUS"));
        AlmpSuite.send(MULTI_IN, "DATA,1.0,DEV002,1,50,1");
        String dataRespId = next(MULTI_OUT).getString("respID");
        // The zero counts are checked only after the later DATA row is visible, which gives the
        // earlier PING and REPORT messages time to have reached the database if they were going
        // to.
        AlmpSuite.waitFor(() -> count(dataRespId) == 1, 10000);
        assertEquals(0, count(out.getString("respID")));
        assertEquals(0, count(report.getString("respID")));
    }

    @Test
    public void singleProtocolConvertsTheDeviceSnAndChecksAgainstTheTable() throws Exception {
        AlmpSuite.drain(SINGLE_OUT);
        AlmpSuite.send("almp.test.seqstr.single.in", "PASS,CC0001,88,1,2");
        JSONObject out = next(SINGLE_OUT);
        // The device number sent as CC0001 comes out as DEV002, which shows the conversion ran
        // before the table check.
        assertEquals("DEV002", out.getString("DEVICE_SN"));
        assertEquals("88", out.getString("SPEED"));
        assertEquals("1", out.getString("DIRECTION_SN"));
    }

    @Test
    public void singleProtocolRejectsEmptyBadTypeWrongCmdAndUnknownDeviceKeepingRespIds() throws Exception {
        AlmpSuite.drain(SINGLE_OUT);
        // Calling the worker directly lets the test choose each respID and see the return value;
        // only the empty input's return value is asserted.
        IStringWorker worker = AlmpSuite.engine("ENGINE_SEQSTR_SINGLE").getStrWorker();
        assertFalse(worker.work("", "id-empty"));
        worker.work("PASS,DEV001", "id-short");
        worker.work("PASS,DEV001,abc,1,2", "id-bad-type");
        worker.work("NOPE,DEV001,88,1,2", "id-bad-cmd");
        worker.work("PASS,DEV009,88,1,2", "id-unknown");
        worker.work("PASS,DEV001,88,1,2", "id-good");
        // All five bad messages come before the good one, so receiving id-good first shows that
        // none of them produced output or took its respID.
        JSONObject out = next(SINGLE_OUT);
        assertEquals("id-good", out.getString("respID"));
        assertEquals("DEV001", out.getString("DEVICE_SN"));
    }

    @Test
    public void aMessageThatThrowsLeavesTheRestOfItsBatchAndTheirRespIds() throws Exception {
        // These config objects are shared state held in EngineManager.modelCfgMap, so changing
        // them affects the running engines and every later test.
        SeqStrSingleProtocolItem singleCmd = ((SeqStrSingleProtocolModelCfg) EngineManager.modelCfgMap.get("WORKER_SEQSTR_SINGLE")).getCMD_CFG();
        SeqStrMultiProtocolItem multiCmd = ((SeqStrMultiProtocolModelCfg) EngineManager.modelCfgMap.get("WORKER_SEQSTR_MULTI"))
                .getPROTOCOL_MAP().get("DATA").getCMD_ITEM();
        AlmpSuite.drain(SINGLE_OUT);
        AlmpSuite.drain(MULTI_OUT);
        // protocols with the command in the last field: a message one field short throws
        singleCmd.setITEM_SEQ(6);
        multiCmd.setITEM_SEQ(7);
        try {
            IStringWorker single = AlmpSuite.engine("ENGINE_SEQSTR_SINGLE").getStrWorker();
            single.work("PASS,DEV001,88,1,2", "id-throws");
            // Adding a trailing PASS gives this message the 6 fields it needs, with the command in
            // field 6.
            single.work("PASS,DEV001,88,1,2,PASS", "id-next");
            IStringWorker multi = AlmpSuite.engine("ENGINE_SEQSTR_MULTI").getStrWorker();
            multi.work("DATA,1.0,DEV001,2,60,0", "multi-throws");
            multi.work("DATA,1.0,DEV001,2,60,0,DATA", "multi-next");
            String singleOut = AlmpSuite.receive(SINGLE_OUT);
            String multiOut = AlmpSuite.receive(MULTI_OUT);
            // A null receive is mapped to null, so a missing message fails the assertion instead
            // of throwing inside JSON parsing.
            assertEquals("id-next", singleOut == null ? null : JSON.parseObject(singleOut).getString("respID"));
            assertEquals("multi-next", multiOut == null ? null : JSON.parseObject(multiOut).getString("respID"));
        } finally {
            // Position 1 is restored so that the other tests see the command in the first field
            // again.
            singleCmd.setITEM_SEQ(1);
            multiCmd.setITEM_SEQ(1);
        }
    }

    /**
     * Counts the almp_test_record rows written for a respID. It wraps every exception in
     * IllegalStateException so it can be called from the waitFor condition without declaring
     * checked exceptions.
     */
    private static int count(String respId) {
        try (Connection conn = DBCPConnectionPool.getInstance("config/jdbc.properties").getConnection();
             PreparedStatement ps = conn.prepareStatement("SELECT COUNT(*) FROM almp_test_record WHERE RESP_ID = ?")) {
            ps.setString(1, respId);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getInt(1);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
