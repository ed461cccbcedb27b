package hisense.fdp.almp.core;

import hisense.fdp.almp.core.config.IAdapterModelCfg;

/**
 * Engine组件计算插件
 * 
 */
public interface IComponent {
	/**
	 * 设置组件名称
	 * 
	 */
	public void setName(String name) ;
	
	/**
	 * 设置组件配置类
	 * 
	 */
	public void setModelCfg(IAdapterModelCfg modelCfg) ;
}
