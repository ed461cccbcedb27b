/*
 * Serializable bean holding one protocol definition: a name, two flag strings, a command item, a
 * version item, and two string-keyed item maps (itemMap and resItemMap). Only accessors are
 * defined, with no validation or copying.
 */
package hisense.fdp.almp.worker.parser.xml.multi_protocol.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class XmlMultiProtocol implements Serializable {
    private String name;//协议名称，唯一主键
    /**
     * Both flags are strings that default to "0", not booleans, so whatever text a caller sets is
     * kept as given.
     */
    private String isNeedCheck = "0";//是否对该协议数据块进行合格性校验
    private String isNeedResp = "0";//是否存在响应数据
    private XmlMultiProtocolItem cmdItem;
    private XmlMultiProtocolItem versionItem;
    /**
     * Both maps start empty, so the getters return a non-null map unless a setter is given null.
     * The setters store the passed map itself.
     */
    private Map<String, XmlMultiProtocolItem> itemMap = new HashMap<>();
    private Map<String, XmlMultiProtocolItem> resItemMap = new HashMap<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsNeedCheck() {
        return isNeedCheck;
    }

    public void setIsNeedCheck(String isNeedCheck) {
        this.isNeedCheck = isNeedCheck;
    }

    public String getIsNeedResp() {
        return isNeedResp;
    }

    public void setIsNeedResp(String isNeedResp) {
        this.isNeedResp = isNeedResp;
    }

    public XmlMultiProtocolItem getCmdItem() {
        return cmdItem;
    }

    public void setCmdItem(XmlMultiProtocolItem cmdItem) {
        this.cmdItem = cmdItem;
    }

    public XmlMultiProtocolItem getVersionItem() {
        return versionItem;
    }

    public void setVersionItem(XmlMultiProtocolItem versionItem) {
        this.versionItem = versionItem;
    }

    public Map<String, XmlMultiProtocolItem> getItemMap() {
        return itemMap;
    }

    public void setItemMap(Map<String, XmlMultiProtocolItem> itemMap) {
        this.itemMap = itemMap;
    }

    public Map<String, XmlMultiProtocolItem> getResItemMap() {
        return resItemMap;
    }

    public void setResItemMap(Map<String, XmlMultiProtocolItem> resItemMap) {
        this.resItemMap = resItemMap;
    }

}
