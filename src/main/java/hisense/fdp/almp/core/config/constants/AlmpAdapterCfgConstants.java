package hisense.fdp.almp.core.config.constants;

/**
 * xml常量
 * 
 */
public class AlmpAdapterCfgConstants {

	/**
	 * xml文件头
	 */
	public static final String ADAPTER_XML_4_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";
	/**
	 * 对应的bean EngineCfgList
	 */
	public static final String ADAPTER_XML_4_ADAPTER_ELEMENT_NAME = "ADAPTER_CFG";
	/**
	 * 对应的bean EngineCfg
	 */
	public static final String ADAPTER_XML_4_ADAPTER_MODEL_ELEMENT_NAME = "ADAPTER_MODEL_CFG";

	/**
	 * 工程引擎名称
	 */
	public static final String ADAPTER_XML_4_ADAPTER_NAME = "ADAPTER_NAME";
	/**
	 * 组件jar全路径名称
	 */
	public static final String ADAPTER_XML_4_ADAPTER_PATH = "ADAPTER_PATH";
	/**
	 * 组件模型路径
	 */
	public static final String ADAPTER_XML_4_ADAPTER_MODEL_PATH = "ADAPTER_MODEL_PATH";
	
	
	/**
	 * 组件模型名称
	 */
	public static final String ADAPTER_XML_4_MODEL_NAME = "ADAPTER_MODEL_NAME";
	
	/**
	 * 组件模型描述
	 */
	public static final String ADAPTER_XML_4_MODEL_DESC = "ADAPTER_MODEL_DESC";


	/**
	 * 平台发送给终端的消息队列
	 */
	public static final String MY_HB_MQ_OUTPUT = "MY_HB_MQ_OUTPUT";

}
