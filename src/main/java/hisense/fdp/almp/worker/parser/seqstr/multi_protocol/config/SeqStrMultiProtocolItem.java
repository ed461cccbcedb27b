/*
 * Describes one field of a comma-separated record: its position, an expected value, a description,
 * a data type, whether it is required, a length and a default. The type, required-flag and length
 * getters are the ones that override ICheck, so code written against that interface reads only
 * those three. All members are plain accessors with no validation.
 */
package hisense.fdp.almp.worker.parser.seqstr.multi_protocol.config;

import hisense.fdp.almp.ProtocolConstants;
import hisense.fdp.almp.core.worker.ICheck;

import java.io.Serializable;

/**
 * 基于逗号分隔的char类型数据解析配置项
 */
public class SeqStrMultiProtocolItem implements ICheck, Serializable {

    /**
     * 字段序号
     */
    private int ITEM_SEQ;

    /**
     * 字段值
     */
    private String ITEM_VALUE;

    /**
     * 字段描述
     */
    private String ITEM_DESC;

    /**
     * 字段数据类型
     */
    private ProtocolConstants.DataType ITEM_DATA_TYPE;

    /**
     * 字段是否是必须
     */
    private ProtocolConstants.IsMust ITEM_IS_MUST;

    /**
     * 字段长度
     */
    private String ITEM_LENGTH;

    /**
     * 字段默认值
     */
    private String ITEM_DEFAULT;

    /**
     * Reads 0 when never set, because the field is a primitive int.
     */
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

    /**
     * The length is kept as text, so any conversion to a number happens in the code that reads it.
     */
    @Override
    public String getITEM_LENGTH() {
        return ITEM_LENGTH;
    }

    public void setITEM_LENGTH(String ITEM_LENGTH) {
        this.ITEM_LENGTH = ITEM_LENGTH;
    }

    /**
     * Stored as given; no default is applied here when it is null.
     */
    public String getITEM_DEFAULT() {
        return ITEM_DEFAULT;
    }

    public void setITEM_DEFAULT(String ITEM_DEFAULT) {
        this.ITEM_DEFAULT = ITEM_DEFAULT;
    }
}
