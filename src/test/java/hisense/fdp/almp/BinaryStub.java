/*
 * Implements both IInput and IBinaryWorker with fixed results, so one object can sit in a binary
 * engine as input and worker. Its only state is the started flag: init sets it, destroy clears it,
 * and both isConnected and isUsable report it.
 */
package hisense.fdp.almp;

import hisense.fdp.almp.core.config.IAdapterModelCfg;
import hisense.fdp.almp.core.input.IInput;
import hisense.fdp.almp.core.output.IOutput;
import hisense.fdp.almp.core.translate.ITranslate;
import hisense.fdp.almp.core.worker.IBinaryWorker;
import hisense.fdp.almp.core.worker.IStringWorker;

import java.util.List;
import java.util.concurrent.ConcurrentMap;

/**
 * Test stand-in: the code has no byte input or worker, so this plays both to let a worker type 1
 * engine be wired and started by EngineManager.
 */
public class BinaryStub implements IInput, IBinaryWorker {
    private String name;
    /**
     * volatile so a test thread polling started sees the value set by whichever thread called
     * init.
     */
    volatile boolean started;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setModelCfg(IAdapterModelCfg modelCfg) { }
    public boolean init() { started = true; return true; }
    /**
     * Accepts only a binary worker: the string overload returns false and the binary one returns
     * true.
     */
    public boolean setWorker(IStringWorker worker) { return false; }
    public boolean setWorker(IBinaryWorker worker) { return true; }
    /**
     * Responses return false, pack returns null and work returns true, so nothing is ever sent or
     * built.
     */
    public boolean response(byte[] data, String respID) { return false; }
    public boolean response(String data, String respID) { return false; }
    /**
     * close returns true but leaves started set; only destroy clears it.
     */
    public boolean close() { return true; }
    public boolean isConnected() { return started; }
    public void setInput(IInput input) { }
    public void setTranslate(ITranslate translate) { }
    public boolean work(byte[] bts, String peerAddr) { return true; }
    public void setOutputList(List<IOutput> outputList) { }
    public byte[] pack(ConcurrentMap key2Values, String peerAddr) { return null; }
    public boolean destroy() { started = false; return true; }
    public boolean isUsable() { return started; }
}
