/*
 * Rewrites fields of a Map record according to named mapping rules. init takes the rule set from
 * the model config and replaces each rule with the same-named rule read from MappingConfig.xml
 * through JAXB. It fills SQL rules with lookup tables queried over a pooled JDBC connection and
 * drops rules the file does not define. translateVal then applies each remaining rule to the
 * record field named by its key: SQL and KV rules swap a value through the lookup table, CALC
 * rules evaluate an arithmetic expression, and STR rules build a string. CALC and STR rules first
 * fill their ${field} placeholders from the same record.
 */
package hisense.fdp.almp.core.translate;

import hisense.fdp.almp.core.config.IAdapterModelCfg;
import hisense.fdp.almp.core.config.constants.AlmpEnvConstants;
import hisense.fdp.almp.core.translate.calc.Calculator;
import hisense.fdp.almp.core.translate.config.MappingConfig;
import hisense.fdp.almp.core.translate.config.MappingRule;
import hisense.fdp.almp.core.translate.config.RuleModel;
import hisense.fdp.almp.core.translate.config.TranslateAdapterModelCfg;
import hisense.fdp.utils.DBCPConnectionPool;
import hisense.fdp.utils.StringUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 专门用于协议级数据转换
 *
 */
public class Translate implements ITranslate<Map<String, Object>> {
    private static final Logger logger = LoggerFactory.getLogger(Translate.class);

    /**
     * Set by setModelCfg or setModelConfig; it must be set before init, which reads its rule map.
     */
    private TranslateAdapterModelCfg modelCfg;
    private String name;

    /**
     * Keyed by record field name; after a successful init it holds only rules that exist in
     * MappingConfig.xml.
     */
    private Map<String, MappingRule> mappingRule;

    /**
     * Created only at the end of a successful init; an early return on error leaves it unset.
     */
    private Calculator calculator;

    /**
     * The reluctant match makes ${a}+${b} yield the two placeholders a and b rather than one group
     * spanning both.
     */
    private Pattern pattern = Pattern.compile("\\$\\{(.+?)\\}");

    @Override
    public void init() {
        //1.解析MappingConfig.xml
        MappingConfig mappingConfig = JAXB.unmarshal(new File(AlmpEnvConstants.ROOT_CLASS_LOADER_PATH + AlmpEnvConstants.TRANSLATE_PATH + "MappingConfig.xml"), MappingConfig.class);
        Map<String, MappingRule> mappingRuleMap = mappingConfig.getRuleMap();

        //2.依次处理规则
        try (Connection connection = DBCPConnectionPool.getInstance(AlmpEnvConstants.JDBC_PATH).getConnection();
             Statement statement = connection.createStatement()) {

            // The map key (the record field) and rule.getName() (the lookup name in the file) are
            // read separately and need not be equal.
            mappingRule = modelCfg.getRuleMap();
            List<String> delNames = new ArrayList<String>();
            for (Map.Entry<String, MappingRule> entry : mappingRule.entrySet()) {
                MappingRule rule = entry.getValue();
                String name = rule.getName();

                //3.根据MappingConfig.xml中的配置完成规则
                rule = mappingRuleMap.get(name);
                if (rule != null) {
                    // The query's first two columns become the lookup key and value; for example,
                    // a row ('1','ON') maps the source value "1" to "ON". For duplicate keys the
                    // last row wins, and a blank query leaves the rule without a fresh mapping.
                    if (rule.getMappingModel() == RuleModel.SQL) {
                        String sql = rule.getExpression().trim();
                        if(StringUtils.isNotEmpty(sql)) {
                            Map<String, String> mapping = new HashMap<String, String>();
                            // Reusing the one Statement for each SQL rule closes the previous
                            // ResultSet, as JDBC specifies.
                            ResultSet resultSet = statement.executeQuery(sql);
                            while (resultSet.next()) {
                                String key = resultSet.getString(1);
                                String val = resultSet.getString(2);
                                mapping.put(key, val);
                            }

                            rule.setMapping(mapping);
                        }
                    } else {
                        // Every space is removed from non-SQL expressions, so "${a} * 2" becomes
                        // "${a}*2"; null or blank expressions are kept as they are.
                        if (rule.getExpression() != null && rule.getExpression().trim().length() > 0) {
                            rule.setExpression(rule.getExpression().replaceAll(" ", ""));
                        }
                    }
                    // Replacing the value under a key that is already present leaves the key set
                    // unchanged while it is being iterated.
                    mappingRule.put(entry.getKey(), rule);//替换为配置文件中的规则
                } else {
                    logger.error("{}协议转换初始化出错 {} 无法找到对应映射配置", getLogPrefix(), name);
                    // Keys are collected here and removed after the loop, because the loop is
                    // iterating this same map.
                    delNames.add(entry.getKey());
                }
            } // for

            for (String name : delNames) {
                mappingRule.remove(name);
            }
        } catch (Exception e) {
            logger.error("{} 协议转换初始化失败: {}", getLogPrefix(), e.getMessage(), e);
            // Only failures inside the try are caught; an error from JAXB while reading
            // MappingConfig.xml above propagates to the caller.
            return;
        }

        logger.info("{} 协议转换初始化成功。", getLogPrefix());

        calculator = new Calculator();
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setModelCfg(IAdapterModelCfg modelCfg) {
        this.modelCfg = (TranslateAdapterModelCfg) modelCfg;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Mutates source in place, one rule at a time in the rule map's iteration order; a rule whose
     * model matches no case only logs an error.
     */
    @Override
    public void translateVal(Map<String, Object> source) {
        logger.debug("{}进行协议转换", getLogPrefix());
        if (mappingRule != null) {
            for (Map.Entry<String, MappingRule> entry : mappingRule.entrySet()) {
                String key = entry.getKey();
                MappingRule rule = entry.getValue();
                if (rule.getMappingModel() == RuleModel.SQL || rule.getMappingModel() == RuleModel.KV) {
                    if (source.containsKey(key)) {
                        // The cast requires the field to hold a String; a value not found in the
                        // lookup table is left unchanged.
                        String sourceVal = (String) source.get(key);
                        if (rule.getMapping().containsKey(sourceVal)) {
                            source.put(key, rule.getMapping().get(sourceVal));
                        }
                    }
                } else if (rule.getMappingModel() == RuleModel.CALC) {//计算
                    String calcExpression = rule.getExpression();
                    // For example, the expression ${a}*2 with a = 3 is passed to the calculator as
                    // 3*2, and the numeric result is stored as a Double.
                    calcExpression = prepareExpression(calcExpression, source);
                    try {
                        double calcResult = calculator.calculate(calcExpression);
                        source.put(key, calcResult);
                    } catch (Exception e) {
                        // A failed calculation skips this rule and keeps the field's previous
                        // value.
                        continue;
                    }
                } else if (rule.getMappingModel() == RuleModel.STR) {//字符串
                    String calcExpression = rule.getExpression();
                    calcExpression = prepareExpression(calcExpression, source);
                    // Every '+' and '"' is dropped, including any inside substituted values; for
                    // example, "ID-"+${no} with no = 7 becomes ID-7.
                    char[] arr = calcExpression.toCharArray();
                    StringBuilder stringBuilder = new StringBuilder();
                    for (char ch : arr) {
                        if (ch == '+') {
                            continue;
                        } else if (ch == '"') {
                            continue;
                        }
                        stringBuilder.append(ch);
                    }
                    source.put(key, stringBuilder.toString());
                } else {
                    logger.error("{} 无法识别的值转换模式", getLogPrefix());
                }
            }
        }
        logger.debug("{}协议转换执行完毕", getLogPrefix());
    }

    /**
     * Same effect as setModelCfg; both setters cast, so any other config type throws
     * ClassCastException.
     */
    @Override
    public void setModelConfig(IAdapterModelCfg modelConfig) {
        this.modelCfg = (TranslateAdapterModelCfg) modelConfig;
    }

    /**
     * Uses the name field, not the loop-local name in init.
     */
    private String getLogPrefix() {
        return  String.format("【%s】:", name);
    }

    /**
     * 用数据中对应的值替换表达式中的${key}占位符
     */
    private String prepareExpression(String expression, Map<String, Object> datas) {
        // Returns the expression unchanged when it contains no placeholder.
        Matcher m = pattern.matcher(expression);
        if (!m.find())
            return expression;

        // reset is needed because the find above has already consumed the first placeholder.
        m.reset();
        StringBuffer buffer = new StringBuffer();
        while (m.find()) {
            String group = m.group(1);
            // Placeholders whose key is absent, or any placeholder when datas is null, get no
            // appendReplacement call, so their text is copied as written by the next append.
            if (datas != null && datas.containsKey(group)) {
                // A key that is present with a null value becomes the text "null".
                String formula = String.valueOf(datas.get(group));
                // quoteReplacement keeps any $ and \ in the value literal instead of treating them
                // as group references.
                m.appendReplacement(buffer, Matcher.quoteReplacement(formula));
            }
        }
        m.appendTail(buffer);
        return buffer.toString();
    }
}
