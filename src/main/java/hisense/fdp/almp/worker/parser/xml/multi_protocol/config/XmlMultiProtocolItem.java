/*
 * Serializable bean describing one configured data item: its key, a description, an expected
 * value, a data type from ProtocolConstants.DataType, a length and a must-have flag.
 */
package hisense.fdp.almp.worker.parser.xml.multi_protocol.config;

import hisense.fdp.almp.ProtocolConstants;

import java.io.Serializable;

/**
 * 基础配置项对象
 */
public class XmlMultiProtocolItem implements Serializable {
    private String itemKey;//数据标识符
    private String itemDesc;//数据内容描述
    private String itemVal;//数据值
    private ProtocolConstants.DataType itemDataType;//值类型
    /**
     * The length is kept as text; nothing here parses or range-checks it.
     */
    private String itemLength;//长度
    /**
     * Defaults to "1", unlike the "0" defaults on the protocol flags, so an item whose flag is
     * never set carries "1".
     */
    private String isMust = "1";

    public String getIsMust() {
        return isMust;
    }

    public void setIsMust(String isMust) {
        this.isMust = isMust;
    }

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

    public String getItemLength() {
        return itemLength;
    }

    public void setItemLength(String itemLength) {
        this.itemLength = itemLength;
    }


}
