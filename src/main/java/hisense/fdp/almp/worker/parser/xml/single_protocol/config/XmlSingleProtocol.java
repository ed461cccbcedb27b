/*
 * Holds one protocol definition: an item for the command field, an item for the version field, a
 * keyed map of further items, and a string check flag that starts as "0". The class only stores
 * and returns these values and nothing in it reads, fills or validates them, so the command and
 * version items stay null until their setters are called.
 */
package hisense.fdp.almp.worker.parser.xml.single_protocol.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class XmlSingleProtocol implements Serializable {
	
	/**
	 * Item for the command field; null until setCmdItem is called.
	 */
	private XmlSingleProtocolItem cmdItem;
	/**
	 * 适配协议版本字段
	 */
	private XmlSingleProtocolItem versionItem;
	/**
	 * 适配协议其它要素字段
	 */
	private Map<String, XmlSingleProtocolItem> itemMap = new HashMap<String, XmlSingleProtocolItem>();
	
	/**
	 * 是否进行协议校验
	 * 0==不校验
	 * 1==要校验
	 */
	private String isNeedCheck = "0";
	
	public XmlSingleProtocolItem getCmdItem() {
		return cmdItem;
	}
	
	public void setCmdItem(XmlSingleProtocolItem cmdItem) {
		this.cmdItem = cmdItem;
	}

	public XmlSingleProtocolItem getVersionItem() {
		return versionItem;
	}

	public void setVersionItem(XmlSingleProtocolItem versionItem) {
		this.versionItem = versionItem;
	}

	/**
	 * Returns the stored map itself, so entries a caller adds or removes change this object.
	 */
	public Map<String, XmlSingleProtocolItem> getItemMap() {
		return itemMap;
	}
	
	/**
	 * Replaces the map reference; passing null makes getItemMap return null instead of the empty
	 * map set up at construction.
	 */
	public void setItemMap(Map<String, XmlSingleProtocolItem> itemMap) {
		this.itemMap = itemMap;
	}

	public String getIsNeedCheck() {
		return isNeedCheck;
	}

	public void setIsNeedCheck(String isNeedCheck) {
		this.isNeedCheck = isNeedCheck;
	}

}
