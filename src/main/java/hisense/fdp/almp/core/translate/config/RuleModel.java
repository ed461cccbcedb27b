/*
 * Enumerates four rule kinds, each bound to a fixed string code "1" through "4".
 */
package hisense.fdp.almp.core.translate.config;

public enum RuleModel {
	SQL("1"),KV("2"),CALC("3"),STR("4");
	   private String code;
	   RuleModel(String code){this.code=code;}
	   public String getCode(){return code;}
}
