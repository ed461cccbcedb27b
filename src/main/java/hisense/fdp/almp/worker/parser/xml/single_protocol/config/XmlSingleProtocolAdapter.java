/*
 * Carries the settings of one adapter: its name, its path, the path of its model class, and the
 * list of model configurations it offers, typed as XmlSingleProtocolAdapterModelCfg through the
 * IAdapterCfg interface. Each getter and setter only reads or writes its own field with no checks
 * or defaults, so all four fields stay null until set.
 */
package hisense.fdp.almp.worker.parser.xml.single_protocol.config;

import hisense.fdp.almp.core.config.IAdapterCfg;

import java.util.List;

@SuppressWarnings("serial")
public class XmlSingleProtocolAdapter implements IAdapterCfg<XmlSingleProtocolAdapterModelCfg> {
	
	/**
	 * 这里的适配名称是个指定的名称
	 *<adapter ADAPTER_NAME="HexSingleProtocolAdapter" />
	 */
	private String ADAPTER_NAME;
	
	/**
	 * 适配器模型的具体包路径 有可能与适配器名称不一致
	 * <adapter ADAPTER_NAME="HexSingleProtocolAdapter" ADAPTER_PATH="hexParser"/>
	 */
	private String ADAPTER_PATH;
	
	/**
	 * 这里不是具体适配协议的配置路径，而是适配协议所对应的模型类的路径
	 */
	private String ADAPTER_MODEL_PATH;
	
	
	/**
	 * Model configurations of this adapter, one entry per model; null until setADAPTER_MODEL_CFG
	 * is called.
	 */
	private List<XmlSingleProtocolAdapterModelCfg> ADAPTER_MODEL_CFG;

	
	
	@Override
	public String getADAPTER_NAME() {
		return ADAPTER_NAME;
	}

	@Override
	public void setADAPTER_NAME(String aDAPTERNAME) {
		ADAPTER_NAME = aDAPTERNAME;
	}

	@Override
	public List<XmlSingleProtocolAdapterModelCfg> getADAPTER_MODEL_CFG() {
		return ADAPTER_MODEL_CFG;
	}

	/**
	 * Stores the given list reference itself, so later changes to that list show through the
	 * getter.
	 */
	@Override
	public void setADAPTER_MODEL_CFG(
			List<XmlSingleProtocolAdapterModelCfg> aDAPTERMODELCFG) {
		ADAPTER_MODEL_CFG = aDAPTERMODELCFG;
	}

	@Override
	public String getADAPTER_MODEL_PATH() {
		return ADAPTER_MODEL_PATH;
	}

	@Override
	public void setADAPTER_MODEL_PATH(String aDAPTERMODELPATH) {
		ADAPTER_MODEL_PATH = aDAPTERMODELPATH;
	}

	@Override
	public String getADAPTER_PATH() {
		return ADAPTER_PATH;
	}

	@Override
	public void setADAPTER_PATH(String aDAPTERPATH) {
		ADAPTER_PATH = aDAPTERPATH;
	}

}
