/*
 * Exercises XmlTool on a temporary copy of the ActiveMQ output config. The test reads the entries
 * as a map and as lists, then inserts, updates and deletes an entry, unmarshals one element and
 * marshals an object to a string. Each step checks its result against the count or field it should
 * have changed.
 */
package hisense.fdp.almp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hisense.fdp.almp.core.config.constants.AlmpEnvConstants;
import hisense.fdp.almp.output.activemq.config.ActivemqOutputModelCfg;
import hisense.fdp.almp.utils.XmlTool;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlToolTest {
    /**
     * The rule creates a fresh folder for each test and deletes it afterwards, so edits never
     * reach the real config file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JAXB marshals a bare object only when its class carries XmlRootElement; this subclass adds
     * the annotation so Object2XmlString can marshal an output model.
     */
    @XmlRootElement(name = "ADAPTER_MODEL_CFG")
    public static class RootModel extends ActivemqOutputModelCfg {
    }

    /**
     * Narrows the Object values returned by XmlTool so their fields can be read.
     */
    private static ActivemqOutputModelCfg model(Object cfg) {
        return (ActivemqOutputModelCfg) cfg;
    }

    @Test
    public void editsAndReadsACopyOfAnOutputConfig() throws Exception {
        File file = folder.newFile("ActiveMqOutputCfg.xml");
        Files.copy(new File(AlmpEnvConstants.OUTPUT_ABSOLUTE_DIR + "ActiveMqOutputCfg.xml").toPath(), file.toPath(),
                StandardCopyOption.REPLACE_EXISTING);

        Map<String, Object> configs = XmlTool.getConfigsMap(file);
        // The copied file holds 5 entries, and reading it as a map or as either list must give the
        // same count.
        assertEquals(5, configs.size());
        assertEquals("almp.test.xml.multi.out", model(configs.get("OUT_XML_MULTI")).getDEST_DESTINATION_ID());
        assertEquals(5, XmlTool.getListConfigs(file).size());
        assertEquals(5, XmlTool.getParseConfigList(file).size());

        ActivemqOutputModelCfg added = new ActivemqOutputModelCfg();
        added.setADAPTER_MODEL_NAME("OUT_ADDED");
        added.setDEST_DESTINATION_ID("first.queue");
        assertTrue(XmlTool.insertData(file, added));
        assertEquals("first.queue", model(XmlTool.getConfigByName(file, "OUT_ADDED", ActivemqOutputModelCfg.class)).getDEST_DESTINATION_ID());

        added.setDEST_DESTINATION_ID("second.queue");
        assertTrue(XmlTool.updateXml(file, "OUT_ADDED", added));
        assertEquals("second.queue", model(XmlTool.getConfigByName(file, "OUT_ADDED", ActivemqOutputModelCfg.class)).getDEST_DESTINATION_ID());
        // The count of 6 (the 5 original entries plus one) shows that the update replaced
        // OUT_ADDED and did not append a second copy.
        assertEquals(6, XmlTool.getListConfigs(file).size());

        assertTrue(XmlTool.delElement(file, "OUT_ADDED"));
        assertNull(XmlTool.getConfigByName(file, "OUT_ADDED", ActivemqOutputModelCfg.class));
        assertEquals(5, XmlTool.getConfigsMap(file).size());

        // The first ADAPTER_MODEL_CFG element in document order is expected to be the
        // OUT_SEQSTR_MULTI entry.
        Element first = (Element) new SAXReader().read(file).selectSingleNode("//ADAPTER_MODEL_CFG");
        assertEquals("OUT_SEQSTR_MULTI", XmlTool.JAXBunmarshal(first, ActivemqOutputModelCfg.class.getName()).getADAPTER_MODEL_NAME());

        RootModel root = new RootModel();
        root.setADAPTER_MODEL_NAME("OUT_ROOT");
        String xml = XmlTool.Object2XmlString(root);
        assertTrue(xml, xml.contains("<ADAPTER_MODEL_NAME>OUT_ROOT</ADAPTER_MODEL_NAME>"));
        // The marshalled string is expected to omit a standalone attribute in its XML declaration.
        assertFalse(xml, xml.contains("standalone"));
    }
}
