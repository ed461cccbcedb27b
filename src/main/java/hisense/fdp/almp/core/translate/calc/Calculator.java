/*
 * Evaluates an arithmetic string with exp4j; each call builds a new expression, so no state
 * carries over between calls.
 */
package hisense.fdp.almp.core.translate.calc;

import net.objecthunter.exp4j.ExpressionBuilder;

/**
 * 四则运算表达式计算
 */
public class Calculator {

    /**
     * 计算表达式的值，如 "(1.5+2)*3"；无法解析时抛出异常
     */
    public double calculate(String expression) {
        return new ExpressionBuilder(expression).build().evaluate();
    }
}
