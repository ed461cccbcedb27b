/*
 * Holds the parse configuration for one protocol: a command item, a version item and two
 * String-keyed maps of field items. Both maps start as empty TreeMaps, so their keys iterate in
 * sorted order until a setter replaces them. Every member is a plain accessor with no validation,
 * and the getters hand back the stored maps themselves, so changes made through them show in this
 * object.
 */
package hisense.fdp.almp.worker.parser.seqstr.multi_protocol.config;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * 基于逗号分隔的char类型数据解析配置项
 */
public class SeqStrMultiProtocol implements Serializable {
    private SeqStrMultiProtocolItem CMD_ITEM;
    private SeqStrMultiProtocolItem VERSION_ITEM;
    private Map<String, SeqStrMultiProtocolItem> ITEM_MAP = new TreeMap<>();
    private Map<String, SeqStrMultiProtocolItem> resItemMap = new TreeMap<>();
    /**
     * Starts as "1"; the setter accepts any string, null included.
     */
    private String IS_NEED_CHECK="1";

    public SeqStrMultiProtocolItem getCMD_ITEM() {
        return CMD_ITEM;
    }

    public void setCMD_ITEM(SeqStrMultiProtocolItem CMD_ITEM) {
        this.CMD_ITEM = CMD_ITEM;
    }

    public SeqStrMultiProtocolItem getVERSION_ITEM() {
        return VERSION_ITEM;
    }

    public void setVERSION_ITEM(SeqStrMultiProtocolItem VERSION_ITEM) {
        this.VERSION_ITEM = VERSION_ITEM;
    }

    public Map<String, SeqStrMultiProtocolItem> getITEM_MAP() {
        return ITEM_MAP;
    }

    public void setITEM_MAP(Map<String, SeqStrMultiProtocolItem> ITEM_MAP) {
        this.ITEM_MAP = ITEM_MAP;
    }

    public Map<String, SeqStrMultiProtocolItem> getResItemMap() {
        return resItemMap;
    }

    public void setResItemMap(Map<String, SeqStrMultiProtocolItem> resItemMap) {
        this.resItemMap = resItemMap;
    }

    public String getIS_NEED_CHECK() {
        return IS_NEED_CHECK;
    }

    public void setIS_NEED_CHECK(String IS_NEED_CHECK) {
        this.IS_NEED_CHECK = IS_NEED_CHECK;
    }

}
