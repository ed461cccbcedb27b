/*
 * Describes one table column and also carries the value for the current record; clone lets a
 * template column be copied per record before value is set.
 */
package hisense.fdp.almp.output.db.config;

import hisense.fdp.almp.ProtocolConstants;

/**
 * 表中一列的配置：列名、类型、取值的key与默认值；value为每条数据的取值
 */
public class ColumnConfig implements Cloneable {

    private String columnName;
    private ProtocolConstants.DataType columnType;
    private String mapKey;
    private String defaultVal;
    /**
     * Per-record value, unlike the other four fields, which describe the column itself.
     */
    private String value;

    /**
     * super.clone copies all five fields by reference; they are Strings and an enum, so setting
     * value on a copy leaves the original unchanged.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public ProtocolConstants.DataType getColumnType() {
        return columnType;
    }

    public void setColumnType(ProtocolConstants.DataType columnType) {
        this.columnType = columnType;
    }

    public String getMapKey() {
        return mapKey;
    }

    public void setMapKey(String mapKey) {
        this.mapKey = mapKey;
    }

    public String getDefaultVal() {
        return defaultVal;
    }

    public void setDefaultVal(String defaultVal) {
        this.defaultVal = defaultVal;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
