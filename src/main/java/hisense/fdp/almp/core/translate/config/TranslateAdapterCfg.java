/*
 * Holds one adapter's translation configuration: a name, two path strings and the list of
 * per-model configs, each of which carries that model's rule map. Only getters and setters; it
 * implements IAdapterCfg typed to TranslateAdapterModelCfg.
 */
package hisense.fdp.almp.core.translate.config;

import hisense.fdp.almp.core.config.IAdapterCfg;

import java.util.List;

/**
 * 改翻译设备类别对应的所有翻译规则
 *
 */
public class TranslateAdapterCfg implements IAdapterCfg<TranslateAdapterModelCfg> {

	private String ADAPTER_NAME;
	private String ADAPTER_PATH;
	private String ADAPTER_MODEL_PATH;

	/**
	 * Getter and setter pass the same list reference, so edits through either change this
	 * configuration; it is null until set.
	 */
	private List<TranslateAdapterModelCfg> ADAPTER_MODEL_CFG;


	public String getADAPTER_NAME() {
		return ADAPTER_NAME;
	}

	public void setADAPTER_NAME(String ADAPTER_NAME) {
		this.ADAPTER_NAME = ADAPTER_NAME;
	}

	public String getADAPTER_MODEL_PATH() {
		return ADAPTER_MODEL_PATH;
	}

	public void setADAPTER_MODEL_PATH(String ADAPTER_MODEL_PATH) {
		this.ADAPTER_MODEL_PATH = ADAPTER_MODEL_PATH;
	}

	public String getADAPTER_PATH() {
		return ADAPTER_PATH;
	}

	public void setADAPTER_PATH(String ADAPTER_PATH) {
		this.ADAPTER_PATH = ADAPTER_PATH;
	}

	
	public List<TranslateAdapterModelCfg> getADAPTER_MODEL_CFG() {
		return ADAPTER_MODEL_CFG;
	}

	public void setADAPTER_MODEL_CFG(List<TranslateAdapterModelCfg> ADAPTER_MODEL_CFG) {
		this.ADAPTER_MODEL_CFG = ADAPTER_MODEL_CFG;
	}

}
