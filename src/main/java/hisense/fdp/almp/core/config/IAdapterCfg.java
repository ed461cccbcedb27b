package hisense.fdp.almp.core.config;

import java.util.List;

/**
 * 组件配置(xml json map)
 * 
 */
public interface IAdapterCfg<IAdapterModelCfg> {

	/**
	 * 返回组件名称
	 * 
	 * @return
	 */
	public String getADAPTER_NAME();
	
	/**
	 * 设置组件名称
	 * 
	 */
	public void setADAPTER_NAME(String name);
	
	/**
	 * 设置组件jar包路径
	 * 
	 */
	public void setADAPTER_PATH(String path);
	
	/**
	 * 返回组件jar包路径
	 * 
	 * @return
	 */
	public String getADAPTER_PATH();

	
	/**
	 * 返回模型路径
	 * 
	 * @return
	 */
	public String getADAPTER_MODEL_PATH();
	
	/**
	 * 设置模型路径
	 * 
	 */
	public void setADAPTER_MODEL_PATH(String path);

	
	/**
	 * 返回模型配置列表
	 * 
	 * @return
	 */
	public List<IAdapterModelCfg> getADAPTER_MODEL_CFG();
	
	/**
	 * 设置模型配置列表
	 * 
	 */
	public void setADAPTER_MODEL_CFG(List<IAdapterModelCfg> modelCfgs);
}
