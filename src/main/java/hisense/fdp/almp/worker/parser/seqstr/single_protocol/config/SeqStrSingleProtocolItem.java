/*
 * Describes one field of a sequential-string protocol: its position, value, description, data
 * type, whether it is required, its length and its default. The data-type, required-flag and
 * length getters implement ICheck, so a checker can validate a field through that interface alone.
 * Serializable lets the item be serialized together with the model config that holds it.
 */
package hisense.fdp.almp.worker.parser.seqstr.single_protocol.config;

import hisense.fdp.almp.ProtocolConstants;
import hisense.fdp.almp.core.worker.ICheck;

import java.io.Serializable;

/**
 * 顺序字符串单协议配置项
 */
public class SeqStrSingleProtocolItem implements ICheck, Serializable {

	/**
	 * This is a primitive int, so it is 0 until set rather than null.
	 */
	private int ITEM_SEQ;
	private String ITEM_VALUE;
	private String ITEM_DESC;
	private ProtocolConstants.DataType ITEM_DATA_TYPE;
	private ProtocolConstants.IsMust ITEM_IS_MUST;
	/**
	 * The length is kept as text, so any parsing into a number is left to whoever reads it.
	 */
	private String ITEM_LENGTH;
	private String ITEM_DEFAULT;

	public int getITEM_SEQ() {
		return ITEM_SEQ;
	}

	public void setITEM_SEQ(int ITEM_SEQ) {
		this.ITEM_SEQ = ITEM_SEQ;
	}

	public String getITEM_VALUE() {
		return ITEM_VALUE;
	}

	public void setITEM_VALUE(String ITEM_VALUE) {
		this.ITEM_VALUE = ITEM_VALUE;
	}

	public String getITEM_DESC() {
		return ITEM_DESC;
	}

	public void setITEM_DESC(String ITEM_DESC) {
		this.ITEM_DESC = ITEM_DESC;
	}

	@Override
	public ProtocolConstants.DataType getITEM_DATA_TYPE() {
		return ITEM_DATA_TYPE;
	}

	public void setITEM_DATA_TYPE(ProtocolConstants.DataType ITEM_DATA_TYPE) {
		this.ITEM_DATA_TYPE = ITEM_DATA_TYPE;
	}

	@Override
	public ProtocolConstants.IsMust getITEM_IS_MUST() {
		return ITEM_IS_MUST;
	}

	public void setITEM_IS_MUST(ProtocolConstants.IsMust ITEM_IS_MUST) {
		this.ITEM_IS_MUST = ITEM_IS_MUST;
	}

	@Override
	public String getITEM_LENGTH() {
		return ITEM_LENGTH;
	}

	public void setITEM_LENGTH(String ITEM_LENGTH) {
		this.ITEM_LENGTH = ITEM_LENGTH;
	}

	public String getITEM_DEFAULT() {
		return ITEM_DEFAULT;
	}

	public void setITEM_DEFAULT(String ITEM_DEFAULT) {
		this.ITEM_DEFAULT = ITEM_DEFAULT;
	}

	@Override
	public String toString() {
		return "SeqStrSingleProtocolItem{" +
				"ITEM_SEQ=" + ITEM_SEQ +
				", ITEM_VALUE='" + ITEM_VALUE + '\'' +
				", ITEM_DESC='" + ITEM_DESC + '\'' +
				", ITEM_DATA_TYPE=" + ITEM_DATA_TYPE +
				", ITEM_IS_MUST='" + ITEM_IS_MUST + '\'' +
				", ITEM_LENGTH='" + ITEM_LENGTH + '\'' +
				", ITEM_DEFAULT='" + ITEM_DEFAULT + '\'' +
				'}';
	}
}
