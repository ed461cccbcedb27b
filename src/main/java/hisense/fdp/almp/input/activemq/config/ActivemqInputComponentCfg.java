/*
 * Holds the top-level settings of the ActiveMQ input adapter through the IAdapterCfg contract.
 * These are a name, a subdirectory, a model file name, and the list of ActivemqInputModelCfg
 * entries. The three strings start with fixed defaults that the setters may replace. The model
 * list stays null until setADAPTER_MODEL_CFG supplies one.
 */
package hisense.fdp.almp.input.activemq.config;

import hisense.fdp.almp.core.config.IAdapterCfg;

import java.util.List;

public class ActivemqInputComponentCfg implements IAdapterCfg<ActivemqInputModelCfg>{
//    适配器app名称
    private String ADAPTER_NAME = "ActivemqInputComponentCfg";
//    对应FDP本地配置目录的子目录
    private String ADAPTER_PATH = "ActiveMqInput";
//    该适配器下面保存多个适配器模型的文件名称
    private String ADAPTER_MODEL_PATH = "ActivemqInputModelCfg";
//    ActiveMq->Fepa
    private java.util.List<ActivemqInputModelCfg> ADAPTER_MODEL_CFG;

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

    @Override
    public List<ActivemqInputModelCfg> getADAPTER_MODEL_CFG() {
        // Returns the very list that was set, so changes a caller makes to it show up here too;
        // returns null if no list has been set yet.
        return ADAPTER_MODEL_CFG;
    }

    @Override
    public void setADAPTER_MODEL_CFG(List<ActivemqInputModelCfg> ADAPTER_MODEL_CFG) {
        this.ADAPTER_MODEL_CFG = ADAPTER_MODEL_CFG;
    }
}
