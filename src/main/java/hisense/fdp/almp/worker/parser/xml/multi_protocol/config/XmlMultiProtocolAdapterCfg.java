/*
 * Adapter-level configuration implementing IAdapterCfg: a name, two path strings and the list of
 * model configs of type XmlMultiProtocolAdapterModelCfg. All state is plain fields behind
 * accessors. The upper-case field names keep the accessor names identical to the interface methods
 * they override.
 */
package hisense.fdp.almp.worker.parser.xml.multi_protocol.config;

import hisense.fdp.almp.core.config.IAdapterCfg;

import java.util.List;

public class XmlMultiProtocolAdapterCfg implements IAdapterCfg<XmlMultiProtocolAdapterModelCfg> {
    private String ADAPTER_NAME;
    private String ADAPTER_PATH;
    private String ADAPTER_MODEL_PATH;
    /**
     * Null until setADAPTER_MODEL_CFG is called. The getter returns the stored list itself, so
     * every caller shares the same list.
     */
    private List<XmlMultiProtocolAdapterModelCfg> ADAPTER_MODEL_CFG;

    @Override
    public List<XmlMultiProtocolAdapterModelCfg> getADAPTER_MODEL_CFG() {
        return ADAPTER_MODEL_CFG;
    }

    @Override
    public void setADAPTER_MODEL_CFG(List<XmlMultiProtocolAdapterModelCfg> ADAPTER_MODEL_CFG) {
        this.ADAPTER_MODEL_CFG = ADAPTER_MODEL_CFG;
    }

    @Override
    public String getADAPTER_NAME() {
        return ADAPTER_NAME;
    }

    @Override
    public void setADAPTER_NAME(String ADAPTER_NAME) {
        this.ADAPTER_NAME = ADAPTER_NAME;
    }

    @Override
    public String getADAPTER_PATH() {
        return ADAPTER_PATH;
    }

    @Override
    public void setADAPTER_PATH(String ADAPTER_PATH) {
        this.ADAPTER_PATH = ADAPTER_PATH;
    }

    @Override
    public String getADAPTER_MODEL_PATH() {
        return ADAPTER_MODEL_PATH;
    }

    @Override
    public void setADAPTER_MODEL_PATH(String ADAPTER_MODEL_PATH) {
        this.ADAPTER_MODEL_PATH = ADAPTER_MODEL_PATH;
    }

}
