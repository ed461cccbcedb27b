/*
 * Tests the XML parser engines by sending envelopes to their input queues and calling their
 * workers directly. The JSON on each output queue shows which messages matched a protocol and how
 * their fields were translated. The multi-protocol test then hands a parsed result back to the
 * worker's pack method and reads the XML reply it puts on the reply queue.
 */
package hisense.fdp.almp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import hisense.fdp.almp.core.worker.IStringWorker;

import java.io.StringReader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.junit.Test;

public class XmlWorkerTest {
    /**
     * Builds a message envelope with cmd and version in the head; the body text is inserted as is,
     * so it must be well-formed XML.
     */
    static String xml(String cmd, String version, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><msg><head><cmd>" + cmd + "</cmd><version>" + version
                + "</version></head><body>" + body + "</body></msg>";
    }

    @Test
    public void singleProtocolMatchesCmdAndVersionAndTranslatesAtTheWorker() throws Exception {
        String out = "almp.test.xml.single.out";
        AlmpSuite.drain(out);
        // The first two messages match no configured cmd and version pair, so the REPORT 1.1
        // message is the first output received.
        AlmpSuite.send("almp.test.xml.single.in", xml("REPORT", "2.0", "<deviceSn>DEV003</deviceSn>"));
        AlmpSuite.send("almp.test.xml.single.in", xml("QUERY", "1.0", "<deviceSn>DEV004</deviceSn>"));
        AlmpSuite.send("almp.test.xml.single.in", xml("REPORT", "1.1", "<deviceSn>DEV001</deviceSn><speed>60</speed>"));
        JSONObject result = JSON.parseObject(AlmpSuite.receive(out));
        assertEquals("REPORT", result.getString("CMD"));
        assertEquals("1.1", result.getString("VERSION"));
        assertEquals("DEV001", result.getString("DEVICE_SN"));
        // The input has no note element, so NOTE comes out as an empty string.
        assertEquals("", result.getString("NOTE"));
        // The expected 216.0 is the speed of 60 multiplied by 3.6.
        assertEquals(216.0, result.getDoubleValue("SPEED_KMH"), 1e-9);
    }

    @Test
    public void multiProtocolParsesAndPackAnswersOnTheReplyQueue() throws Exception {
        String out = "almp.test.xml.multi.out";
        AlmpSuite.drain(out);
        AlmpSuite.send("almp.test.xml.multi.in", xml("QUERY", "1.0", "<deviceSn>DEV002</deviceSn>"));
        JSONObject result = JSON.parseObject(AlmpSuite.receive(out));
        assertEquals("QUERY", result.getString("CMD"));
        assertEquals("DEV002", result.getString("DEVICE_SN"));

        IStringWorker worker = AlmpSuite.engine("ENGINE_XML_MULTI").getStrWorker();
        // The parsed result is copied into a concurrent map, which pack takes, and reply fields
        // are added to it.
        ConcurrentMap<String, Object> answer = new ConcurrentHashMap<>(result);
        answer.put("RESULT", "OK");
        answer.put("DETAIL", "done");
        // The respID of the parsed message is passed back so the reply is sent for that message.
        worker.pack(answer, result.getString("respID"));
        Document reply = new SAXReader().read(new StringReader(AlmpSuite.receive("almp.test.xml.multi.reply")));
        assertEquals("QUERY", reply.valueOf("/resp/cmd"));
        assertEquals("DEV002", reply.valueOf("/resp/deviceSn"));
        assertEquals("OK", reply.valueOf("/resp/result"));
        // The DETAIL entry is written into a nested result element under detail.
        assertEquals("done", reply.valueOf("/resp/detail/result"));

        answer.put("VERSION", "9.9");
        // Version 9.9 matches no protocol, so pack returns null.
        assertNull(worker.pack(answer, "no-protocol"));
    }

    @Test
    public void aMessageThatThrowsLeavesTheRestOfItsBatchAndTheirRespIds() throws Exception {
        // the KIND item path selects an attribute, which the workers can't read as an element
        for (String[] engineAndOut : new String[][]{{"ENGINE_XML_SINGLE", "almp.test.xml.single.out"},
                {"ENGINE_XML_MULTI", "almp.test.xml.multi.out"}}) {
            AlmpSuite.drain(engineAndOut[1]);
            IStringWorker worker = AlmpSuite.engine(engineAndOut[0]).getStrWorker();
            worker.work(xml("REPORT", "1.0", "<deviceSn kind=\"x\">DEV001</deviceSn>"), "id-throws");
            worker.work(xml("REPORT", "1.0", "<deviceSn>DEV002</deviceSn>"), "id-next");
            String out = AlmpSuite.receive(engineAndOut[1]);
            // A null receive becomes null so that a missing message fails with the engine name
            // instead of throwing inside JSON parsing.
            assertEquals(engineAndOut[0], "id-next", out == null ? null : JSON.parseObject(out).getString("respID"));
        }
    }
}
