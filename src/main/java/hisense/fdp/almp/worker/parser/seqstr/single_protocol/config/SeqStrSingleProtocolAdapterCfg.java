/*
 * Holds one adapter's settings behind IAdapterCfg: a name, two path strings and a list of
 * SeqStrSingleProtocolModelCfg entries. All of them are set and read through the interface's
 * getters and setters, with no checks or defaults, so each stays null until set.
 */
package hisense.fdp.almp.worker.parser.seqstr.single_protocol.config;

import hisense.fdp.almp.core.config.IAdapterCfg;

import java.util.List;

/**
 * 动态加载类配置
 *
 */
public class SeqStrSingleProtocolAdapterCfg implements IAdapterCfg<SeqStrSingleProtocolModelCfg> {

	private String ADAPTER_NAME;
	private String ADAPTER_PATH;
	private String ADAPTER_MODEL_PATH;
	/**
	 * The setter keeps the list it is given and the getter returns that same list, so later
	 * changes made by a caller are seen here.
	 */
	private List<SeqStrSingleProtocolModelCfg> ADAPTER_MODEL_CFG;
	
	@Override
	public String getADAPTER_NAME() {
		return ADAPTER_NAME;
	}
	
	@Override
	public void setADAPTER_NAME(String ADAPTER_NAME) {
		this.ADAPTER_NAME = ADAPTER_NAME;
	}
	
	@Override
	public String getADAPTER_PATH() {
		return ADAPTER_PATH;
	}
	
	@Override
	public void setADAPTER_PATH(String adapterPath) {
		this.ADAPTER_PATH = adapterPath;
	}
	
	@Override
	public String getADAPTER_MODEL_PATH() {
		return ADAPTER_MODEL_PATH;
	}
	
	@Override
	public void setADAPTER_MODEL_PATH(String ADAPTER_MODEL_PATH) {
		this.ADAPTER_MODEL_PATH = ADAPTER_MODEL_PATH;
	}
	
	@Override
	public List<SeqStrSingleProtocolModelCfg> getADAPTER_MODEL_CFG() {
		return ADAPTER_MODEL_CFG;
	}
	
	@Override
	public void setADAPTER_MODEL_CFG(List<SeqStrSingleProtocolModelCfg> ADAPTER_MODEL_CFG) {
		this.ADAPTER_MODEL_CFG = ADAPTER_MODEL_CFG;
	}
	
}
