/*
 * Serializable bean describing one configured model: its name and description, a run flag, and a
 * name, type and status for each of three stages (input, worker and output). It also holds a map
 * of worker results to translate, and EngineCfgList carries a list of these beans. Every type and
 * status field starts at 1, and the setters store values with no range check.
 */
package hisense.fdp.almp.core.config.engine;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class EngineCfg implements Serializable {

	/**
	 * 本组件模型名称
	 */
	private String ADAPTER_MODEL_NAME;

	/**
	 * 本组件文件描述
	 * 
	 */
	private String ADAPTER_MODEL_DESC;

	/**
	 * 本组件文件执行状态
	 * 
	 * 
	 */
	private int ENGINE_STATUS = 1;

	/**
	 * input组件名称
	 */
	private String INPUT_NAME;

	/**
	 * input类型
	 */
	private int INPUT_TYPE = 1;

	/**
	 * input状态，默认为启用
	 */
	private byte INPUT_STATUS = 1;

	/**
	 * worker组件名称
	 */
	private String WORKER_NAME;

	/**
	 * worker类型
	 */
	private int WORKER_TYPE = 1;

	/**
	 * worker状态，默认为启用
	 */
	private byte WORKER_STATUS = 1;

	/**
	 * worker组件返回的结果，将要使用translate组件进行翻译 key为输出结果 value为值的下标位置
	 */
	private Map<String, String> TRANSLATE_NAME_POSITION_CFG = new TreeMap<String, String>();

	/**
	 * output组件名称
	 */
	private String OUTPUT_NAME;

	/**
	 * output类型
	 */
	private int OUTPUT_TYPE = 1;

	/**
	 * output状态，默认为启用
	 */
	private byte OUTPUT_STATUS = 1;

	/**
	 * 获取模型名称
	 * 
	 * @return
	 */
	public String getADAPTER_MODEL_NAME() {
		return ADAPTER_MODEL_NAME;
	}

	/**
	 * 设置模型名称
	 * 
	 * @param aDAPTER_MODEL_NAME
	 */
	public void setADAPTER_MODEL_NAME(String aDAPTER_MODEL_NAME) {
		ADAPTER_MODEL_NAME = aDAPTER_MODEL_NAME;
	}

	/**
	 * 获取输出状态标志
	 * 
	 * @return
	 */
	public byte getOUTPUT_STATUS() {
		return OUTPUT_STATUS;
	}

	/**
	 * 设置输出状态标志
	 * 
	 * @param oUTPUT_STATUS
	 */
	public void setOUTPUT_STATUS(byte oUTPUT_STATUS) {
		OUTPUT_STATUS = oUTPUT_STATUS;
	}

	/**
	 * 获取模型描述
	 */
	public String getADAPTER_MODEL_DESC() {
		return ADAPTER_MODEL_DESC;
	}

	/**
	 * 设置模型描述
	 * 
	 * @param ADAPTER_MODEL_DESC
	 */
	public void setADAPTER_MODEL_DESC(String ADAPTER_MODEL_DESC) {
		this.ADAPTER_MODEL_DESC = ADAPTER_MODEL_DESC;
	}

	/**
	 * 获取执行状态，如果为1,表示执行，为0，则不执行，默认为1
	 * 
	 * @return
	 */
	public int getENGINE_STATUS() {
		// Only 0 and 1 are documented, yet setENGINE_STATUS stores any int, so keeping to that
		// range is up to the callers.
		return ENGINE_STATUS;
	}

	/**
	 * 设置执行状态，如果为1,表示执行，为0，则不执行，默认为1
	 * 
	 * @param ENGINE_STATUS
	 *            : 值应为二值：0或1,ENGINE_STATUS
	 * 
	 */
	public void setENGINE_STATUS(int ENGINE_STATUS) {
		this.ENGINE_STATUS = ENGINE_STATUS;
	}

	public String getINPUT_NAME() {
		return INPUT_NAME;
	}

	public void setINPUT_NAME(String iNPUT_NAME) {
		INPUT_NAME = iNPUT_NAME;
	}

	public int getINPUT_TYPE() {
		return INPUT_TYPE;
	}

	public void setINPUT_TYPE(int iNPUT_TYPE) {
		INPUT_TYPE = iNPUT_TYPE;
	}

	public byte getINPUT_STATUS() {
		return INPUT_STATUS;
	}

	/**
	 * The status fields are byte while the type fields are int, so passing a literal needs a cast,
	 * as in setINPUT_STATUS((byte) 0).
	 */
	public void setINPUT_STATUS(byte iNPUT_STATUS) {
		INPUT_STATUS = iNPUT_STATUS;
	}

	public String getWORKER_NAME() {
		return WORKER_NAME;
	}

	public void setWORKER_NAME(String wORKER_NAME) {
		WORKER_NAME = wORKER_NAME;
	}

	public int getWORKER_TYPE() {
		return WORKER_TYPE;
	}

	public void setWORKER_TYPE(int wORKER_TYPE) {
		WORKER_TYPE = wORKER_TYPE;
	}

	public byte getWORKER_STATUS() {
		return WORKER_STATUS;
	}

	public void setWORKER_STATUS(byte wORKER_STATUS) {
		WORKER_STATUS = wORKER_STATUS;
	}

	public String getOUTPUT_NAME() {
		return OUTPUT_NAME;
	}

	public void setOUTPUT_NAME(String oUTPUT_NAME) {
		OUTPUT_NAME = oUTPUT_NAME;
	}

	public int getOUTPUT_TYPE() {
		return OUTPUT_TYPE;
	}

	public void setOUTPUT_TYPE(int oUTPUT_TYPE) {
		OUTPUT_TYPE = oUTPUT_TYPE;
	}

	/**
	 * Returns the live map rather than a copy, so callers that add entries change this
	 * configuration directly. The default TreeMap keeps its keys in sorted order.
	 */
	public Map<String, String> getTRANSLATE_NAME_POSITION_CFG() {
		return TRANSLATE_NAME_POSITION_CFG;
	}

	public void setTRANSLATE_NAME_POSITION_CFG(Map<String, String> tRANSLATE_NAME_POSITION_CFG) {
		// Replaces the map reference itself, so the sorted order holds only if the caller passes a
		// sorted map. Passing null makes the getter return null.
		TRANSLATE_NAME_POSITION_CFG = tRANSLATE_NAME_POSITION_CFG;
	}

}
