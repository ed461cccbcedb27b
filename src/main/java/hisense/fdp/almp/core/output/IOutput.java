/*
 * Contract for a named component that sends records out. It is given a worker and a translator, is
 * initialised on its own engine thread, and gets each record as a Map together with a client
 * identifier through receive.
 */
package hisense.fdp.almp.core.output;

import hisense.fdp.almp.core.IComponent;
import hisense.fdp.almp.core.config.IAdapterModelCfg;
import hisense.fdp.almp.core.translate.ITranslate;
import hisense.fdp.almp.core.worker.IBinaryWorker;
import hisense.fdp.almp.core.worker.IStringWorker;

import java.util.Map;

/**
 * 向外部系统输出数据，随着应用场景在输出方式上可以有所不同。
 */
public interface IOutput extends IComponent
{

	String getName();

	@Override
	void setName(String name);

	@Override
	void setModelCfg(IAdapterModelCfg modelCfg);

	boolean init();

	boolean setWorker(IStringWorker worker);

	boolean setWorker(IBinaryWorker worker);

	void setTranslate(ITranslate translate);

	/**
	 * 上传接口
	 * 
	 * @param map
	 */
	boolean receive(Map map, String clientUID);

	boolean close();

	boolean isConnected();
}
