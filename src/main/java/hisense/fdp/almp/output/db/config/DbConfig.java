/*
 * Configuration bean for one adapter model. Its name and description are reached through the
 * IAdapterModelCfg accessors, and it holds a list of Protocol entries, each pairing a version
 * match with its table mappings. Every field is set only through a setter and nothing is checked,
 * so any of them may be null.
 */
package hisense.fdp.almp.output.db.config;

import hisense.fdp.almp.core.config.IAdapterModelCfg;

import java.util.List;

/**
 * @Description:XML转DB的配置信息model
 */
public class DbConfig implements IAdapterModelCfg {
    private String ADAPTER_MODEL_NAME;
    private String ADAPTER_MODEL_DESC;

    private List<Protocol> protocol;

    @Override
    public String toString() {
        // Nested Protocol, VersionItem and TableConfig objects print through their own toString,
        // so the whole tree appears on one line.
        return "DbConfig{" + "name='" + ADAPTER_MODEL_NAME + '\'' + ", protocol=" + protocol + ", desc='" + ADAPTER_MODEL_DESC + '\'' + '}';
    }

    public List<Protocol> getProtocol() {
        return protocol;
    }

    public void setProtocol(List<Protocol> protocol) {
        this.protocol = protocol;
    }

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
}
