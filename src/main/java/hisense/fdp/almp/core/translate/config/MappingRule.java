/*
 * Bean for one translation rule; which of expression or mapping is read depends on mappingModel,
 * and nothing here checks that the matching field is filled.
 */
package hisense.fdp.almp.core.translate.config;

import java.util.Map;

/**
 * 一条翻译规则：SQL、KV规则使用mapping，CALC、STR规则使用expression
 */
public class MappingRule {
    private String name;
    private RuleModel mappingModel;
    /**
     * SQL规则为查询语句（第一列为原值，第二列为翻译值），CALC、STR规则为含${key}的表达式
     */
    private String expression;
    /**
     * Pairs of original value and translated value; null until set.
     */
    private Map<String, String> mapping;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RuleModel getMappingModel() {
        return mappingModel;
    }

    public void setMappingModel(RuleModel mappingModel) {
        this.mappingModel = mappingModel;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public Map<String, String> getMapping() {
        return mapping;
    }

    public void setMapping(Map<String, String> mapping) {
        this.mapping = mapping;
    }
}
