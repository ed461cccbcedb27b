/*
 * Checks the engines AlmpMain built from the test engine config during suite start-up: five
 * engines in all, four StringEngines with connected inputs and usable workers, a BinaryEngine
 * whose BinaryStub starts, worker configs that serialize, and initCfg refusing two bad files. It
 * relies on AlmpSuite having already started the program.
 */
package hisense.fdp.almp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import hisense.fdp.almp.core.config.constants.AlmpEnvConstants;
import hisense.fdp.almp.core.engine.BinaryEngine;
import hisense.fdp.almp.core.engine.EngineManager;
import hisense.fdp.almp.core.engine.StringEngine;
import hisense.fdp.almp.utils.XmlConfigValidateUtil;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class EngineStartTest {

    @Test
    public void mainBuildsAndStartsEveryEngineOfTheConfig() {
        // Five engines: the four string engines checked in the loop below plus ENGINE_BINARY.
        assertEquals(5, EngineManager.engineCfgMap.size());
        for (String name : new String[]{"ENGINE_SEQSTR_MULTI", "ENGINE_SEQSTR_SINGLE", "ENGINE_XML_SINGLE", "ENGINE_XML_MULTI"}) {
            StringEngine engine = AlmpSuite.engine(name);
            assertTrue(name, engine.getInput().isConnected());
            assertTrue(name, engine.getStrWorker().isUsable());
            assertEquals(name + "_" + engine.getEngineCfg().getINPUT_NAME(), engine.getInput().getName());
        }
        assertEquals(2, AlmpSuite.engine("ENGINE_SEQSTR_MULTI").getOutputs().size());
        // each engine starts only the translates its own config names
        assertTrue(AlmpSuite.engine("ENGINE_SEQSTR_SINGLE").getTranslates().isEmpty());
        assertEquals(1, AlmpSuite.engine("ENGINE_XML_SINGLE").getTranslates().size());
    }

    @Test
    public void binaryEngineGetsTheTranslatesAndStarts() throws Exception {
        BinaryEngine engine = (BinaryEngine) EngineManager.engineCfgMap.get("ENGINE_BINARY");
        assertNotNull(engine.getTranslate());
        // Waits up to 5 s because AlmpSuite waited only for the string engines' inputs, and the
        // binary engine may still be starting.
        AlmpSuite.waitFor(() -> ((BinaryStub) engine.getBinWorker()).started && engine.getInput().isConnected(), 5000);
    }

    @Test
    public void theWorkersModelConfigsSerialize() throws Exception {
        for (String name : new String[]{"WORKER_SEQSTR_MULTI", "WORKER_SEQSTR_SINGLE", "WORKER_XML_SINGLE", "WORKER_XML_MULTI"}) {
            // writeObject throws NotSerializableException if a worker's model config is not
            // serializable.
            new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(EngineManager.modelCfgMap.get(name));
        }
    }

    @Test
    public void initCfgRefusesAnUnknownOrSharedComponentName() {
        // The engine path fields are static and shared with the running program, so the finally
        // block restores both of them even when an assertion fails.
        String enginePath = AlmpEnvConstants.ENGINE_PATH;
        try {
            for (String bad : new String[]{"config/engine/BadUnknownInput.xml", "config/engine/BadDuplicateName.xml"}) {
                AlmpEnvConstants.ENGINE_PATH = bad;
                // ENGINE_ABSOLUTE_DIR is updated together with ENGINE_PATH so the two always point
                // at the same file.
                AlmpEnvConstants.ENGINE_ABSOLUTE_DIR = AlmpEnvConstants.ROOT_CLASS_LOADER_PATH + bad;
                assertFalse(bad, EngineManager.getInstance().initCfg());
            }
        } finally {
            AlmpEnvConstants.ENGINE_PATH = enginePath;
            AlmpEnvConstants.ENGINE_ABSOLUTE_DIR = AlmpEnvConstants.ROOT_CLASS_LOADER_PATH + enginePath;
        }
        // A refused initCfg leaves the five engines already loaded in place.
        assertEquals(5, EngineManager.engineCfgMap.size());
    }

    @Test
    public void nameValidateWantsTheNameOnceInItsOwnTypeAndNowhereElse() {
        // A name is valid only for its own component type: an input name fails as an output, and a
        // name that is not configured fails.
        assertTrue(XmlConfigValidateUtil.nameValidate("IN_XML_SINGLE", "input"));
        assertTrue(XmlConfigValidateUtil.nameValidate("TRANSLATE_DEVICE", "translate"));
        assertFalse(XmlConfigValidateUtil.nameValidate("IN_XML_SINGLE", "output"));
        assertFalse(XmlConfigValidateUtil.nameValidate("IN_NOT_CONFIGURED", "input"));
    }
}
