/*
 * Holds the rules read from MappingConfig.xml, keyed by rule name; the setter keeps the given map
 * reference, and the field is null until it is set.
 */
package hisense.fdp.almp.core.translate.config;

import java.util.Map;

/**
 * MappingConfig.xml：规则名称到规则内容的映射
 */
public class MappingConfig {
    private Map<String, MappingRule> ruleMap;

    public Map<String, MappingRule> getRuleMap() {
        return ruleMap;
    }

    public void setRuleMap(Map<String, MappingRule> ruleMap) {
        this.ruleMap = ruleMap;
    }
}
