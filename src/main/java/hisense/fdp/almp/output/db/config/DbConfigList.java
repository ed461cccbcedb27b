/*
 * Groups DbConfig entries under a list name, together with a modelClassPath string. The accessors
 * are plain and do no checks, so the list may be null or empty.
 */
package hisense.fdp.almp.output.db.config;

import java.util.List;

public class DbConfigList {

    private String cfgListName;
    private String modelClassPath;
    /**
     * Each element is one complete adapter model configuration.
     */
    private List<DbConfig> cfg;

    public String getCfgListName() {
        return cfgListName;
    }

    public void setCfgListName(String cfgListName) {
        this.cfgListName = cfgListName;
    }

    public String getModelClassPath() {
        return modelClassPath;
    }

    public void setModelClassPath(String modelClassPath) {
        this.modelClassPath = modelClassPath;
    }

    public List<DbConfig> getCfg() {
        return cfg;
    }

    public void setCfg(List<DbConfig> cfg) {
        this.cfg = cfg;
    }
}
