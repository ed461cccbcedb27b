/*
 * Holds an adapter's name, class path, model-file path and list of per-model configurations, typed
 * to SeqStrMultiProtocolModelCfg through IAdapterCfg. Every member is a plain field accessor:
 * nothing is validated, and the list is kept by reference, so edits made through the returned list
 * show here.
 */
package hisense.fdp.almp.worker.parser.seqstr.multi_protocol.config;

import hisense.fdp.almp.core.config.IAdapterCfg;

import java.util.List;

/**
 * input|worker|output
 * 序列化Char配置模型
 */
public class SeqStrMultiProtocolAdapterCfg implements IAdapterCfg<SeqStrMultiProtocolModelCfg> {

    /**
     * Message名称
     */
    private String ADAPTER_NAME;

    /**
     * 解析类位置
     */
    private String ADAPTER_PATH;

    /**
     * 配置文件位置
     */
    private String ADAPTER_MODEL_PATH;

    /**
     * 配置
     */
    private List<SeqStrMultiProtocolModelCfg> ADAPTER_MODEL_CFG;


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

    /**
     * Returns null until the setter is called, since no empty list is created by default.
     */
    @Override
    public List<SeqStrMultiProtocolModelCfg> getADAPTER_MODEL_CFG() {
        return ADAPTER_MODEL_CFG;
    }

    @Override
    public void setADAPTER_MODEL_CFG(List<SeqStrMultiProtocolModelCfg> ADAPTER_MODEL_CFG) {
        this.ADAPTER_MODEL_CFG = ADAPTER_MODEL_CFG;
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
