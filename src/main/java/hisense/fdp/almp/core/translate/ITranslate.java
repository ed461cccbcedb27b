/*
 * Generic contract for a named converter of T values; translateVal returns nothing, so any result
 * must be left in the source.
 */
package hisense.fdp.almp.core.translate;

import hisense.fdp.almp.core.IComponent;
import hisense.fdp.almp.core.config.IAdapterModelCfg;

public interface ITranslate<T> extends IComponent {

	@Override
	void setName(String name);

	String getName();

	void translateVal(T source);

	void init();
	public void setModelConfig(IAdapterModelCfg modelConfig);

}
