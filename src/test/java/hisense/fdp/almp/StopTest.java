/*
 * Stops every engine through EngineManager and checks that one engine's input and first output are
 * disconnected and that its worker and three others are no longer usable.
 */
package hisense.fdp.almp;

import static org.junit.Assert.assertFalse;

import hisense.fdp.almp.core.engine.EngineManager;
import hisense.fdp.almp.core.engine.StringEngine;
import hisense.fdp.almp.core.output.IOutput;

import org.junit.Test;

public class StopTest {

    @Test
    public void stopClosesInputsDestroysWorkersAndClosesOutputs() {
        // The stop applies to all engines, so any test that runs after this one finds them shut
        // down.
        EngineManager.getInstance().stop();
        StringEngine engine = AlmpSuite.engine("ENGINE_SEQSTR_MULTI");
        assertFalse(engine.getInput().isConnected());
        assertFalse(engine.getStrWorker().isUsable());
        IOutput mqOutput = engine.getOutputs().get(0);
        assertFalse(mqOutput.getName(), mqOutput.isConnected());
        for (String name : new String[]{"ENGINE_SEQSTR_SINGLE", "ENGINE_XML_SINGLE", "ENGINE_XML_MULTI"}) {
            assertFalse(name, AlmpSuite.engine(name).getStrWorker().isUsable());
        }
    }
}
