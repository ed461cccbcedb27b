/*
 * Contract for a worker over raw byte messages: setters supply its name, model config, input,
 * translator and outputs, and init() prepares it. work() handles each byte array received from a
 * peer address, and pack() turns a key-to-value map back into bytes.
 */
package hisense.fdp.almp.core.worker;

import hisense.fdp.almp.core.IComponent;
import hisense.fdp.almp.core.config.IAdapterModelCfg;
import hisense.fdp.almp.core.input.IInput;
import hisense.fdp.almp.core.output.IOutput;
import hisense.fdp.almp.core.translate.ITranslate;

import java.util.List;
import java.util.concurrent.ConcurrentMap;

public interface IBinaryWorker extends IComponent {
	
	String getName();
	
	void setName(String name);
	
	void setModelCfg(IAdapterModelCfg modelCfg);
	
	boolean init();
	
	void setInput(IInput input);
	
	void setTranslate(ITranslate translate);
	
	boolean work(byte[] bts, String peerAddr);
	
	void setOutputList(List<IOutput> outputList);
	
	byte[] pack(ConcurrentMap key2Values, String peerAddr);
	
	boolean destroy();
	
	/**
	 * 判断工作组件是否可用
	 * @return
	 */
	public boolean isUsable();

}
