/*
 * Maps protocol field codes to enums: DataType uses integer codes 1 to 8, and IsMust uses the
 * strings "1" and "0". Both lookups log the problem and return null for a null or empty argument
 * rather than throwing.
 */
package hisense.fdp.almp;

import hisense.fdp.utils.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 协议中使用到的常量
 * 
 */
public class ProtocolConstants {
	/**
	 * 日志对象
	 */
	private static final Logger log = LoggerFactory.getLogger(ProtocolConstants.class);
	
	/**
	 * 返回元素名称
	 */
	public static final String RESPID = "respID";
	

	/**
	 * 数据类型枚举
	 *
	 */
	public enum DataType {
		INTEGER(1),// 整型
		STRING(2),// 字符型
		FLOAT(3),// float型
		DOUBLE(4),// double型
		BOOLEAN(5),// boolean型
		DATE(6),// date型
		TIMESTAMP(7),// timestamp型
		CHILDPROTOCOL(8);// 子协议
		private Integer code;
		private DataType(Integer code) {
			this.code = code;
		}
		public Integer getCode() {
			return code;
		}
	}
	
	/**
	 * 是否必输常量
	 */
	public enum IsMust {
		YES("1"),// 是
		NO("0");// 否
		private String code;
		private IsMust(String code) {
			this.code = code;
		}
		public String getCode() {
			return code;
		}

	}
	
	/**
	 * 根据数据类型枚举的code获取数据类型
	 * @param obj
	 * @return
	 */
	public static DataType getDataType(Object obj){
		if(obj==null){
			log.error("【ProtocolConstants】:【获取数据类型】传入的参数值为空！");
			return null;
		}
		Integer code = null;
		// Strings are trimmed and then parsed, so " 8 " gives CHILDPROTOCOL. A non-numeric string
		// throws NumberFormatException from Integer.valueOf, while other types such as Long are
		// logged and rejected with null.
		if(obj instanceof String){
			code = Integer.valueOf(obj.toString().trim());
		}else if(obj instanceof Integer){
			code = (Integer) obj;
		}else{
			log.error("【ProtocolConstants】:【获取数据类型】传入的参数类型有误，允许传入的数据类型为：Integer/String！");
			return null;
		}
		// A numeric code outside 1 to 8 ends the scan with null and writes no log entry.
		DataType result = null;
		for(DataType e : DataType.values()){
			if(e.getCode().equals(code)){
				result = e;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 根据是否必输枚举的code获取是否必输
	 * @param code
	 * @return
	 */
	public static IsMust getIsMust(String code){
		if(StringUtils.isEmpty(code)){
			log.error("【ProtocolConstants】:【获取数据类型】传入的参数值为空！");
			return null;
		}
		// Trimming lets " 1" match YES here, unlike the untrimmed lookups in ActivemqConstants.
		code = code.trim();
		IsMust result = null;
		for(IsMust e : IsMust.values()){
			if(e.getCode().equals(code)){
				result = e;
				break;
			}
		}
		return result;
	}
}
