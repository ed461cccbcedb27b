/*
 * Exercises ActiveMqOutput and ActiveMqInput against the embedded broker that AlmpSuite starts:
 * message formats, resending after a closed connection, the connection count when no destination
 * is set, ActiveMqUtils sending, and an input's reconnect and close. Every output comes from cfg,
 * which points it at AlmpSuite.BROKER_URL with empty credentials and destination type "2", and
 * init must succeed before it is used.
 */
package hisense.fdp.almp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hisense.fdp.almp.core.input.IInput;
import hisense.fdp.almp.input.activemq.ActiveMqInput;
import hisense.fdp.almp.output.activemq.ActiveMqOutput;
import hisense.fdp.almp.output.activemq.config.ActivemqOutputModelCfg;
import hisense.fdp.almp.utils.ActiveMqUtils;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.activemq.broker.TransportConnector;
import org.junit.Test;

public class ActiveMqTest {

    /** An output built the way ActiveMqUtils' callers and HeartbeatInitUtil build one. */
    private static ActiveMqOutput output(String queue, String format) {
        return output(cfg(queue, format));
    }

    private static ActivemqOutputModelCfg cfg(String queue, String format) {
        ActivemqOutputModelCfg cfg = new ActivemqOutputModelCfg();
        cfg.setADAPTER_MODEL_NAME("TEST_OUT_" + queue);
        // initActiveMqModelCfg fills in the broker, credentials and queue; the lines after it
        // override destination type and format.
        ActiveMqUtils.initActiveMqModelCfg(cfg, AlmpSuite.BROKER_URL, "", "", queue);
        cfg.setDEST_DESTINATION_TYPE("2");
        cfg.setDEST_MESSAGE_FORMAT(format);
        return cfg;
    }

    private static ActiveMqOutput output(ActivemqOutputModelCfg cfg) {
        ActiveMqOutput output = new ActiveMqOutput();
        output.setName(cfg.getADAPTER_MODEL_NAME());
        output.setModelCfg(cfg);
        // Fails at once if init returns false, so later assertions never run against an output
        // that did not start.
        assertTrue(output.init());
        return output;
    }

    @Test
    public void outputFormatsEachMapAndReconnectsAfterClose() throws Exception {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("A", "1");
        data.put("_DATA_", "raw text");
        // Each receive gets its own copy of data, so whatever one output does to its map cannot
        // reach the next check.
        output("almp.test.fmt.string", "1").receive(new LinkedHashMap<>(data), "");
        // Format "1" sends the map's toString; LinkedHashMap keeps the insertion order, A then
        // _DATA_.
        assertEquals("{A=1, _DATA_=raw text}", AlmpSuite.receive("almp.test.fmt.string"));
        output("almp.test.fmt.key", "5").receive(new LinkedHashMap<>(data), "");
        // Format "5" sends only the text of the _DATA_ entry.
        assertEquals("raw text", AlmpSuite.receive("almp.test.fmt.key"));

        ActiveMqOutput json = output("almp.test.fmt.json", "2");
        json.receive(new LinkedHashMap<>(data), "r1");
        // Format "2" sends JSON with respID, here "r1", placed after the map's own keys.
        assertEquals("{\"A\":\"1\",\"_DATA_\":\"raw text\",\"respID\":\"r1\"}", AlmpSuite.receive("almp.test.fmt.json"));

        // a map received while the connection is down is sent after the keep-alive reconnects
        json.close();
        assertFalse(json.isConnected());
        json.receive(new LinkedHashMap<>(data), "r2");
        // receive waits up to 10 s, which leaves time for the reconnect before the r2 message is
        // expected.
        assertEquals("{\"A\":\"1\",\"_DATA_\":\"raw text\",\"respID\":\"r2\"}", AlmpSuite.receive("almp.test.fmt.json"));

        // MAP2XML has no text to send, so nothing is sent
        ActivemqOutputModelCfg xml = cfg("almp.test.fmt.xml", "3");
        xml.setFROM_ENCODE("");
        xml.setTO_ENCODE("");
        output(xml).receive(new LinkedHashMap<>(data), "");
        // Waits only 1 s, since nothing is expected to arrive.
        assertNull(AlmpSuite.receiveMessage("almp.test.fmt.xml", 1000));
    }

    @Test
    public void outputWithoutADestinationDoesNotPileUpConnections() throws Exception {
        // An empty queue name gives an output with nowhere to send; a TIMEOUT of 100 ms makes its
        // keep-alive run about ten times during the one-second sleep.
        ActivemqOutputModelCfg noDestination = cfg("", "1");
        noDestination.setTIMEOUT(100L);
        ActiveMqOutput output = output(noDestination);
        // The first connector is the one AlmpSuite added for BROKER_URL.
        TransportConnector connector = AlmpSuite.broker.getTransportConnectors().get(0);
        int before = connector.getConnections().size();
        Thread.sleep(1000);
        int after = connector.getConnections().size();
        output.setIsStop(true);
        output.close();
        // One extra connection allows for the output's own connection; a higher count means
        // connections stayed open across keep-alive rounds.
        assertTrue(before + " -> " + after, after <= before + 1);
    }

    @Test
    public void sendMsgToMQSendsTheResultThroughAnOutput() throws Exception {
        assertTrue(ActiveMqUtils.sendMsgToMQ(output("almp.test.utils", "5"), "检测结果"));
        // Chinese text checks that the body survives the round trip unchanged under format "5".
        assertEquals("检测结果", AlmpSuite.receive("almp.test.utils"));
    }

    @Test
    public void inputDropsGarbledTextReconnectsAfterABreakAndStaysClosedAfterClose() throws Exception {
        String in = "almp.test.xml.single.in";
        String out = "almp.test.xml.single.out";
        // Empties the output queue of anything earlier tests left, so the next receive sees only
        // this test's results.
        AlmpSuite.drain(out);
        // The first report has "??" in its device number and is expected to be dropped, so the
        // first result on out is the one for DEV001.
        AlmpSuite.send(in, XmlWorkerTest.xml("REPORT", "1.0", "<deviceSn>DEV??1</deviceSn>"));
        AlmpSuite.send(in, XmlWorkerTest.xml("REPORT", "1.0", "<deviceSn>DEV001</deviceSn>"));
        assertTrue(AlmpSuite.receive(out).contains("\"DEVICE_SN\":\"DEV001\""));

        IInput input = AlmpSuite.engine("ENGINE_XML_SINGLE").getInput();
        // Reflection reaches the private JMS connection so it can be broken underneath the input,
        // as a broker drop would do.
        Field connection = ActiveMqInput.class.getDeclaredField("connection");
        connection.setAccessible(true);
        ((javax.jms.Connection) connection.get(input)).close();
        AlmpSuite.send(in, XmlWorkerTest.xml("REPORT", "1.0", "<deviceSn>DEV002</deviceSn>"));
        // DEV002 arriving shows that the input opened a new connection after the break.
        assertTrue(AlmpSuite.receive(out).contains("\"DEVICE_SN\":\"DEV002\""));

        // close() stops the keep-alive (TIMEOUT 1000 ms); init() starts the input again
        input.close();
        // 2.5 s covers more than two 1000 ms keep-alive periods, so a keep-alive that was still
        // running would have reconnected by then.
        Thread.sleep(2500);
        assertFalse(input.isConnected());
        // init must succeed afterwards, which leaves the input running for the test classes that
        // follow in the suite.
        assertTrue(input.init());
    }
}
