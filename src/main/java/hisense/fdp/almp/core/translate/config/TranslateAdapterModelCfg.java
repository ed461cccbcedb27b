/*
 * Describes one translation model by name and description and holds its rules keyed by field.
 * Accessors only; setRuleMap keeps the caller's map itself, so later edits to that map show
 * through getRuleMap, and the map is null until set.
 */
package hisense.fdp.almp.core.translate.config;

import hisense.fdp.almp.core.config.IAdapterModelCfg;

import java.util.Map;

/**
 * 翻译规则的详细信息
 *
 */
public class TranslateAdapterModelCfg implements IAdapterModelCfg{
	private String ADAPTER_MODEL_NAME;
	private String ADAPTER_MODEL_DESC;

	
	/**
	 * 翻译规则就是能翻译为最终统一格式所能应用的所有规则，就是一个个的MappingRule，
	 * 根据原始消息里面解析得到字段，取出其对应的MappingRule用于翻译
	 */
	private Map<String, MappingRule> ruleMap;

	public String getADAPTER_MODEL_NAME() {
		return ADAPTER_MODEL_NAME;
	}

	public void setADAPTER_MODEL_NAME(String aDAPTER_MODEL_NAME) {
		ADAPTER_MODEL_NAME = aDAPTER_MODEL_NAME;
	}

	public String getADAPTER_MODEL_DESC() {
		return ADAPTER_MODEL_DESC;
	}

	public void setADAPTER_MODEL_DESC(String aDAPTER_MODEL_DESC) {
		ADAPTER_MODEL_DESC = aDAPTER_MODEL_DESC;
	}

	public Map<String, MappingRule> getRuleMap() {
		return ruleMap;
	}

	public void setRuleMap(Map<String, MappingRule> ruleMap) {
		this.ruleMap = ruleMap;
	}

	

}
