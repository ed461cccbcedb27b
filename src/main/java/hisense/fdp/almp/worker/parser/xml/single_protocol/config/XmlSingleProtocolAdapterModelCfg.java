/*
 * Describes one adapter model: its name and description required by IAdapterModelCfg, the keys
 * naming its command and version fields, and the list of protocol definitions it holds. Values are
 * only stored and returned, and no link between cmdKey or versionKey and the items inside each
 * XmlSingleProtocol is enforced here.
 */
package hisense.fdp.almp.worker.parser.xml.single_protocol.config;

import hisense.fdp.almp.core.config.IAdapterModelCfg;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class XmlSingleProtocolAdapterModelCfg implements IAdapterModelCfg, Serializable {

	/**
	 * 适配模型名称
	 * <model ADAPTER_MODEL_NAME="...">
	 */
	private String ADAPTER_MODEL_NAME;
	
	/**
	 * 适配模型描述
	 * <model ADAPTER_MODEL_NAME="..." ADAPTER_MODEL_DESC="xxxxxxx"/>
	 */
	private String ADAPTER_MODEL_DESC;
	
	/**
	 * Key naming the command field, held as a plain string; unlike XmlSingleProtocol's command
	 * item it carries no type, length or value.
	 */
	private String cmdKey;
	
	/**
	 * 适配协议版本字段
	 */
	private String versionKey;
	
	/**
	 * Protocol definitions of this model; null until setProtocol is called, so readers have to
	 * allow for a missing list.
	 */
	private List<XmlSingleProtocol> protocol;

	@Override
	public String getADAPTER_MODEL_NAME() {
		return ADAPTER_MODEL_NAME;
	}

	@Override
	public void setADAPTER_MODEL_NAME(String aDAPTERMODELNAME) {
		ADAPTER_MODEL_NAME = aDAPTERMODELNAME;
	}

	@Override
	public String getADAPTER_MODEL_DESC() {
		return ADAPTER_MODEL_DESC;
	}

	@Override
	public void setADAPTER_MODEL_DESC(String aDAPTERMODELDESC) {
		ADAPTER_MODEL_DESC = aDAPTERMODELDESC;
	}
	
	public String getCmdKey() {
		return cmdKey;
	}

	public void setCmdKey(String cmdKey) {
		this.cmdKey = cmdKey;
	}

	public String getVersionKey() {
		return versionKey;
	}

	public void setVersionKey(String versionKey) {
		this.versionKey = versionKey;
	}

	public List<XmlSingleProtocol> getProtocol() {
		return protocol;
	}

	public void setProtocol(List<XmlSingleProtocol> protocol) {
		this.protocol = protocol;
	}

}
