package hisense.fdp.almp.core.config;

/**
 * Engine整个组件模型配置信息(xml json map)
 * 
 */
public interface IAdapterModelCfg {
	/**
	 * 设置模型名称
	 * 
	 * @param ADAPTER_MODEL_NAME
	 */
	public void setADAPTER_MODEL_NAME(String ADAPTER_MODEL_NAME);

	/**
	 * 返回模型名称
	 */
	public String getADAPTER_MODEL_NAME();

	/**
	 * 设置模型描述
	 * 
	 * @param ADAPTER_MODEL_DESC
	 */
	public void setADAPTER_MODEL_DESC(String ADAPTER_MODEL_DESC);

	/**
	 * 返回模型描述
	 */
	public String getADAPTER_MODEL_DESC();
}
