/*
 * Top-level container that pairs an adapter name, defaulting to "engineCfgList", with the list of
 * EngineCfg entries and an output queue name. Two of its field names match element-name constants
 * in AlmpAdapterCfgConstants.
 */
package hisense.fdp.almp.core.config.engine;

import java.util.List;

/**
 * 配置文件列表，包含组件名称和对应配置列表
 * 
 * 
 */
public class EngineCfgList {
	/**
	 * 本配置对应组件名称
	 */
	private String ADAPTER_NAME = "engineCfgList";
	/**
	 * 配置列表
	 */
	private List<EngineCfg> ADAPTER_MODEL_CFG;
	
	/**
	 * 输出队列名称
	 */
	private String MY_HB_OUTPUT_NAME;

	@Override
	public String toString() {
		// The output leaves out MY_HB_OUTPUT_NAME. It prints each EngineCfg in the list with
		// Object's default text, since EngineCfg defines no toString, and a null list prints as
		// "null".
		return "EngineCfgListV01{" + "MODEL_CFG=" + this.ADAPTER_MODEL_CFG + ", COMPONENT_NAME='"
				+ this.ADAPTER_NAME + '\'' + '}';
	}

	public String getADAPTER_NAME() {
		return ADAPTER_NAME;
	}

	public void setADAPTER_NAME(String aDAPTER_NAME) {
		ADAPTER_NAME = aDAPTER_NAME;
	}

	public List<EngineCfg> getADAPTER_MODEL_CFG() {
		return ADAPTER_MODEL_CFG;
	}

	public void setADAPTER_MODEL_CFG(List<EngineCfg> aDAPTER_MODEL_CFG) {
		ADAPTER_MODEL_CFG = aDAPTER_MODEL_CFG;
	}

	public String getMY_HB_OUTPUT_NAME() {
		return MY_HB_OUTPUT_NAME;
	}

	public void setMY_HB_OUTPUT_NAME(String mY_HB_OUTPUT_NAME) {
		MY_HB_OUTPUT_NAME = mY_HB_OUTPUT_NAME;
	}

}
