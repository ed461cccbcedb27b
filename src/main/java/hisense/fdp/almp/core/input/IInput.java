/*
 * Contract for a named, configurable component that receives external data. An engine calls init
 * on a separate thread and close on shutdown, and received data is handed over through the
 * response overloads.
 */
package hisense.fdp.almp.core.input;

import hisense.fdp.almp.core.IComponent;
import hisense.fdp.almp.core.config.IAdapterModelCfg;
import hisense.fdp.almp.core.worker.IBinaryWorker;
import hisense.fdp.almp.core.worker.IStringWorker;

/**
 * 接收外部数据的对象
   随着应用场景的不同而不同。
 */
public interface IInput extends IComponent
{
	String getName();

	@Override
	void setName(String name);

	@Override
	void setModelCfg(IAdapterModelCfg modelCfg);

	boolean init();	
	/**
	 * 设置观察者
	 */
	boolean setWorker(IStringWorker worker);
	boolean setWorker(IBinaryWorker worker);
	/**
	 * 接收到外部数据的回调方法，不同场景下区别
	 * @param data
	 */
	boolean response(byte[] data, String clientSocket);
	/**
	 * String counterpart of the byte-array callback, with the same client socket identifier.
	 */
	boolean response(String data, String clientSocket);
	
	boolean close();
	
	boolean isConnected();
}
