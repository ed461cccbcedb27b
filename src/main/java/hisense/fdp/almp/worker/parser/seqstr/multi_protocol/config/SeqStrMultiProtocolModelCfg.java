/*
 * Groups one model's configuration: a name and description exposed through IAdapterModelCfg, a map
 * from a key to an existence-check rule string, and a map from a key to a SeqStrMultiProtocol.
 * Both maps stay null until set, and the getters return the stored maps themselves.
 */
package hisense.fdp.almp.worker.parser.seqstr.multi_protocol.config;

import hisense.fdp.almp.core.config.IAdapterModelCfg;

import java.io.Serializable;
import java.util.Map;

/**
 * 基于逗号分隔字符串的解析模型配置
 */
public class SeqStrMultiProtocolModelCfg implements IAdapterModelCfg, Serializable {

    /**
     * 设备名称
     */
    private String ADAPTER_MODEL_NAME;

    /**
     * 设备描述
     */

    private String ADAPTER_MODEL_DESC;
    /**
     * 存在关系验证规则
     */
    private Map<String, String> EXISTS_VALID_RULES;
    /**
     * 协议
     */
    private Map<String, SeqStrMultiProtocol> PROTOCOL_MAP;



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

    public Map<String, String> getEXISTS_VALID_RULES() {
        return EXISTS_VALID_RULES;
    }

    public void setEXISTS_VALID_RULES(Map<String, String> EXISTS_VALID_RULES) {
        this.EXISTS_VALID_RULES = EXISTS_VALID_RULES;
    }

    /**
     * Each value bundles one protocol's command item, version item and field items.
     */
    public Map<String, SeqStrMultiProtocol> getPROTOCOL_MAP() {
        return PROTOCOL_MAP;
    }

    public void setPROTOCOL_MAP(Map<String, SeqStrMultiProtocol> PROTOCOL_MAP) {
        this.PROTOCOL_MAP = PROTOCOL_MAP;
    }


}
