/*
 * Per-model configuration for the multi-protocol XML adapter. It holds the model name and
 * description required by IAdapterModelCfg, a handler class path string, a free description, the
 * command and version key names, and the list of protocol definitions. It is a serializable bean
 * with plain accessors and no checks.
 */
package hisense.fdp.almp.worker.parser.xml.multi_protocol.config;

import hisense.fdp.almp.core.config.IAdapterModelCfg;

import java.io.Serializable;
import java.util.List;

public class XmlMultiProtocolAdapterModelCfg implements IAdapterModelCfg, Serializable {
    private String ADAPTER_MODEL_NAME;
    private String ADAPTER_MODEL_DESC;
    private String handlerClassPath;// 适配器
    private String desc;//解析器描述信息
    /**
     * Plain key-name strings; nothing here checks that they are set, non-empty or different from
     * each other.
     */
    private String cmdKey;
    private String versionKey;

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

    public String getHandlerClassPath() {
        return handlerClassPath;
    }

    public void setHandlerClassPath(String handlerClassPath) {
        this.handlerClassPath = handlerClassPath;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public List<XmlMultiProtocol> getProtocol() {
        return protocol;
    }

    public void setProtocol(List<XmlMultiProtocol> protocol) {
        this.protocol = protocol;
    }

    /**
     * Declared after the accessors but an ordinary field. It is null until setProtocol is called,
     * and the getter hands out the stored list itself.
     */
    private List<XmlMultiProtocol> protocol;
}
