/*
 * Holds one protocol model for sequential-string parsing: name, description, two switch strings, a
 * required-check flag, validation rules as string pairs, the item for the command field and a map
 * of protocol items keyed by string. Adapters receive it through the IAdapterModelCfg interface.
 * Because it is Serializable and holds SeqStrSingleProtocolItem values, those items must be
 * serializable too, which they are.
 */
package hisense.fdp.almp.worker.parser.seqstr.single_protocol.config;

import hisense.fdp.almp.ProtocolConstants;
import hisense.fdp.almp.core.config.IAdapterModelCfg;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * 顺序字符串单协议配置文件
 *
 */
public class SeqStrSingleProtocolModelCfg implements IAdapterModelCfg, Serializable {

	private String ADAPTER_MODEL_NAME;
	private String ADAPTER_MODEL_DESC;
	private String SWITCH_4_TRANSLATE_DEVICESN;
	private String IS_VALIFY_CMD;
	private ProtocolConstants.IsMust IS_NEED_CHECK;
	/**
	 * Null until set; unlike PROTOCOL_CFG it has no default map.
	 */
	private Map<String, String> EXISTS_VALID_RULES;
	private SeqStrSingleProtocolItem CMD_CFG;
	// TreeMap 有序字典
	private Map<String, SeqStrSingleProtocolItem> PROTOCOL_CFG = new TreeMap<>();

	@Override
	public String getADAPTER_MODEL_NAME() {
		return ADAPTER_MODEL_NAME;
	}

	@Override
	public void setADAPTER_MODEL_NAME(String ADAPTER_MODEL_NAME) {
		this.ADAPTER_MODEL_NAME = ADAPTER_MODEL_NAME;
	}

	@Override
	public String getADAPTER_MODEL_DESC() {
		return ADAPTER_MODEL_DESC;
	}

	@Override
	public void setADAPTER_MODEL_DESC(String ADAPTER_MODEL_DESC) {
		this.ADAPTER_MODEL_DESC = ADAPTER_MODEL_DESC;
	}

	public String getIS_VALIFY_CMD() {
		return IS_VALIFY_CMD;
	}

	public void setIS_VALIFY_CMD(String IS_VALIFY_CMD) {
		this.IS_VALIFY_CMD = IS_VALIFY_CMD;
	}

	public SeqStrSingleProtocolItem getCMD_CFG() {
		return CMD_CFG;
	}

	public void setCMD_CFG(SeqStrSingleProtocolItem CMD_CFG) {
		this.CMD_CFG = CMD_CFG;
	}

	public Map<String, SeqStrSingleProtocolItem> getPROTOCOL_CFG() {
		return PROTOCOL_CFG;
	}

	public void setPROTOCOL_CFG(Map<String, SeqStrSingleProtocolItem> PROTOCOL_CFG) {
		this.PROTOCOL_CFG = PROTOCOL_CFG;
	}

	public Map<String, String> getEXISTS_VALID_RULES() {
		return EXISTS_VALID_RULES;
	}

	public void setEXISTS_VALID_RULES(Map<String, String> EXISTS_VALID_RULES) {
		this.EXISTS_VALID_RULES = EXISTS_VALID_RULES;
	}

	public ProtocolConstants.IsMust getIS_NEED_CHECK() {
		return IS_NEED_CHECK;
	}

	public void setIS_NEED_CHECK(ProtocolConstants.IsMust IS_NEED_CHECK) {
		this.IS_NEED_CHECK = IS_NEED_CHECK;
	}

	public String getSWITCH_4_TRANSLATE_DEVICESN() {
		return SWITCH_4_TRANSLATE_DEVICESN;
	}

	/**
	 * The parameter differs from the field only in case, so the plain assignment writes the field
	 * without needing this.
	 */
	public void setSWITCH_4_TRANSLATE_DEVICESN(String sWITCH_4_TRANSLATE_DEVICESN) {
		SWITCH_4_TRANSLATE_DEVICESN = sWITCH_4_TRANSLATE_DEVICESN;
	}

}
