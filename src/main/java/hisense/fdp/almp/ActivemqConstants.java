/*
 * Holds message-queue constants: two timeouts in milliseconds, the key under which target-system
 * output data is read, and three enums whose members each carry a string code. The two static
 * lookups turn such a code back into its enum member by scanning values() in declaration order and
 * stopping at the first match.
 */
package hisense.fdp.almp;

import hisense.fdp.utils.StringUtils;

/**
 * Activemq消息队列系统中常量
 * 
 */
public class ActivemqConstants {
	
	/**
	 * 检查mqtt在线状态的时间限制，时间单位为毫秒
	 */
	public static final long MQ_CHECK_CONNECTED_STATUS_TIMEOUT = 2000L;

	/**
	 * 检查mqtt是否连接成功的最大时间，需要大约3秒钟
	 */
	public static final long MQ_CHECK_CONNECTED_STATUS_GET_MAXTIME = 3000L;

	/**
	 * mq类型常量
	 */
	public enum DestinationType {
		TOPIC("1"),
		QUEUE("2");
		private String code;
		private DestinationType(String code) {
			this.code = code;
		}
		public String getCode() {
			return code;
		}

	}

	/**
	 * mq输入、输出常量
	 */
	public enum InoutPutType {
		INPUT("1"),
		OUTPUT("2");
		private String code;
		private InoutPutType(String code) {
			this.code = code;
		}
		public String getCode() {
			return code;
		}

	}
	/**
	 * 消息格式常量
	 */
	public enum DestMessageFormat {
		MAP2STRING("1"),// 将消息的每个属性分别区分出来，属性名则使用消息的key值，将属性值转换为字符串，用“，”分隔
		MAP2JSON("2"),// 将消息的每个都转换为json的格式数据
		MAP2XML("3"),// 将消息的每个属性分别区分出来，属性名则使用消息的key值，将属性值转换为字符串，用XML来表现
		STR_OF_TRANSPARENT_TRANSMISSION("4"),
 		MAP2STRING_BY_KEY_DATA("5");

		private String code;
		private DestMessageFormat(String code) {
			this.code = code;
		}
		public String getCode() {
			return code;
		}

	}


	/**
	 * 读取目标消息的数据字段名称
	 * 目标系统输出的数据的key
	 */
	public static final String MQ_OUTPUT_DATA_KEY_NAME = "_DATA_";

	/**
	 * 根据消息格式枚举的code获取消息格式
	 * @param code
	 * @return
	 */
	public static DestMessageFormat getDestMessageFormat(String code){
		// An empty code yields null, and so does any code that no member has. The match is exact
		// with no trimming, so "2" gives MAP2JSON but " 2" gives null.
		if(StringUtils.isEmpty(code)){
			return null;
		}
		DestMessageFormat result = null;
		for(DestMessageFormat e : DestMessageFormat.values()){
			if(e.getCode().equals(code)){
				result = e;
				break;
			}
		}
		return result;
	}

	/**
	 * 根据mq类型枚举的code获取mq类型
	 * @param val
	 * @return
	 */
	public static DestinationType getDestinationType(String val) {
		// This is the same scan as getDestMessageFormat: "1" gives TOPIC, "2" gives QUEUE, and
		// anything else gives null.
		if (StringUtils.isEmpty(val)) {
			return null;
		}
		DestinationType result = null;
		for (DestinationType e : DestinationType.values()) {
			if (e.getCode().equals(val)) {
				result = e;
				break;
			}
		}
		return result;
	}
}
