/*
 * Describes one field of a protocol: its key, description, value, data type from
 * ProtocolConstants.DataType and length, plus a flag marking it required. The required flag starts
 * as "1" and every other field starts as null; the class only stores them and does no parsing or
 * checking.
 */
package hisense.fdp.almp.worker.parser.xml.single_protocol.config;

import hisense.fdp.almp.ProtocolConstants;

import java.io.Serializable;

@SuppressWarnings("serial")
public class XmlSingleProtocolItem implements Serializable {

	/**
	 * 必选字段指示 0:非必选字段  1:必选字段
	 */
	private String isMust = "1";

	private String itemKey;

	private String itemDesc;

	/**
	 * Value kept as text; no conversion to itemDataType happens here.
	 */
	private String itemVal;

	/**
	 * Held as an enum constant, so only values defined in ProtocolConstants.DataType, or null, can
	 * be set.
	 */
	private ProtocolConstants.DataType itemDataType;
	
	/**
	 * 字段长度
	 */
	private String itemLength;


	public String getItemKey() {
		return itemKey;
	}

	public void setItemKey(String itemKey) {
		this.itemKey = itemKey;
	}

	public String getItemDesc() {
		return itemDesc;
	}

	public void setItemDesc(String itemDesc) {
		this.itemDesc = itemDesc;
	}

	public String getItemVal() {
		return itemVal;
	}

	public void setItemVal(String itemVal) {
		this.itemVal = itemVal;
	}

	public ProtocolConstants.DataType getItemDataType() {
		return itemDataType;
	}

	public void setItemDataType(ProtocolConstants.DataType itemDataType) {
		this.itemDataType = itemDataType;
	}

	/**
	 * Length is returned as text; a caller turning it into a number has to handle null or
	 * non-numeric input itself.
	 */
	public String getItemLength() {
		return itemLength;
	}

	public void setItemLength(String itemLength) {
		this.itemLength = itemLength;
	}

	public String getIsMust() {
		return isMust;
	}

	/**
	 * Accepts any string, including null, with no check that it is "0" or "1".
	 */
	public void setIsMust(String isMust) {
		this.isMust = isMust;
	}

}
