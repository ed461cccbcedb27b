/*
 * Builds processing engines from configuration and starts or stops them. initCfg reads the engine
 * list from ENGINE_ABSOLUTE_DIR with JAXB and checks the names of every engine. Then, for each
 * engine with status 1, it scans the input, output, worker and translate XML directories for a
 * matching model element and creates each component class by reflection. It wires these into a
 * BinaryEngine (worker type 1) or StringEngine (worker type 2) kept in engineCfgMap under the
 * engine name. All state is static and shared, and initCfg must run before start.
 */
package hisense.fdp.almp.core.engine;

import hisense.fdp.almp.core.IComponent;
import hisense.fdp.almp.core.config.IAdapterModelCfg;
import hisense.fdp.almp.core.config.constants.AlmpAdapterCfgConstants;
import hisense.fdp.almp.core.config.constants.AlmpEnvConstants;
import hisense.fdp.almp.core.config.engine.EngineCfg;
import hisense.fdp.almp.core.config.engine.EngineCfgList;
import hisense.fdp.almp.core.input.IInput;
import hisense.fdp.almp.core.output.IOutput;
import hisense.fdp.almp.core.translate.ITranslate;
import hisense.fdp.almp.core.worker.IBinaryWorker;
import hisense.fdp.almp.core.worker.IStringWorker;
import hisense.fdp.almp.utils.XmlConfigValidateUtil;
import hisense.fdp.almp.utils.XmlTool;
import hisense.fdp.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.xml.bind.JAXB;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one shared instance, but every map it uses is static, so all callers share the same
 * engines and caches.
 */
public class EngineManager {
	private static final Logger logger = LoggerFactory.getLogger(EngineManager.class);
	//单例
	static EngineManager instance = new EngineManager();
	
	//引擎名到引擎对象的映射
	public static ConcurrentMap<String, IEngineProcess> engineCfgMap = new ConcurrentHashMap<String, IEngineProcess>();
	//引擎配置文件内容
	public static EngineCfgList engcfg = null;
	//组件名到组件模型配置的映射
	public static ConcurrentMap<String,IAdapterModelCfg> modelCfgMap = new ConcurrentHashMap<String,IAdapterModelCfg>();
	/**
	 * Translates keyed by engine name plus position, e.g. "E1_out"; entries from every engine
	 * built so far stay here, and the key omits the translate name.
	 */
	static Map<String,ITranslate> translateMap = new HashMap<String,ITranslate>();
	/**
	 * XPath relative to a file's root element; it names the class to instantiate for every model
	 * element in that file.
	 */
	static final String COMPONENT_PATH = String.format("./%s", AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_PATH);
	/**
	 * XPath relative to the root element giving the model path handed to XmlTool.JAXBunmarshal.
	 */
	static final String MODEL_PATH = String.format("./%s", AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_MODEL_PATH);
	/**
	 * The leading "//" matches model elements at any depth, so one file may define several
	 * components.
	 */
	static final String MODEL_ELEMENT_NAME = String.format("//%s", AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_MODEL_ELEMENT_NAME);
	/**
	 * XPath relative to a single model element; its trimmed text is compared with the requested
	 * component name.
	 */
	static final String MODEL_NAME_ELEMENT_NAME = String.format("./%s", AlmpAdapterCfgConstants.ADAPTER_XML_4_MODEL_NAME);
	
	public static EngineManager getInstance(){
		return instance;
	}
	
	/**
	 * 初始化引擎,读取配置文件
	 * @return 配置校验失败时返回false
	 */
	public boolean initCfg(){
		// Any unmarshalling exception is not caught here and reaches the caller.
		engcfg = JAXB.unmarshal(new File(AlmpEnvConstants.ENGINE_ABSOLUTE_DIR), EngineCfgList.class);
		
		//参数校验
		for (EngineCfg eng : engcfg.getADAPTER_MODEL_CFG()) {
			String engineName = eng.getADAPTER_MODEL_NAME();
			String inputAdapterName = eng.getINPUT_NAME();
			String tmpOutputName = eng.getOUTPUT_NAME();
			// A null output list is rejected here, which lets the second pass split it without a
			// null check.
			if(tmpOutputName == null){
				logger.error("tmpOutputName == null");
				return false;
			}
			// Comma separated, so "outA, outB" gives ["outA", " outB"]; the spaces are trimmed
			// when each name is checked and when it is looked up.
			List<String> outputNames = Arrays.asList(tmpOutputName.split(","));			
			String detectorName = eng.getWORKER_NAME();
			Map<String,String> translateNPMap = eng.getTRANSLATE_NAME_POSITION_CFG();
				
			if(!XmlConfigValidateUtil.nameValidate(engineName, "engine")){
				logger.error("引擎名 {} 不是唯一或者无效，引擎终止启动",engineName);
				return false;
			}
			if(!XmlConfigValidateUtil.nameValidate(inputAdapterName, "input")){
				logger.error("输入名 {} 不是唯一或者无效，引擎终止启动",inputAdapterName);
				return false;
			}
			for(String outputAdapterName : outputNames){
				if(!XmlConfigValidateUtil.nameValidate(outputAdapterName.trim(), "output")){
					logger.error("输出名 {} 不是唯一或者无效，引擎终止启动",outputAdapterName);
					return false;
				}
			}
			if(!XmlConfigValidateUtil.nameValidate(detectorName, "worker")){
				logger.error("检测名 {} 不是唯一或者无效，引擎终止启动",detectorName);
				return false;
			}
			// Translates are optional; a null or empty map passes the check.
			if(translateNPMap != null && translateNPMap.entrySet().size() > 0){
				for(String translateName : translateNPMap.keySet()){
					if(!XmlConfigValidateUtil.nameValidate(translateName, "translate")){
						logger.error("协议转换名 {} 不是唯一或者无效，引擎终止启动",translateName);
						return false;
					}
				}
			}
		}
		
		// Second pass builds only engines whose status is 1; others stay out of engineCfgMap.
		for (EngineCfg eng : engcfg.getADAPTER_MODEL_CFG()) {
			if(eng.getENGINE_STATUS() != 1){
				continue;
			}
			String engineName = eng.getADAPTER_MODEL_NAME();
			String inputAdapterName = eng.getINPUT_NAME();
			String tmpOutputName = eng.getOUTPUT_NAME();
			List<String> outputNames = Arrays.asList(tmpOutputName.split(","));			
			String detectorName = eng.getWORKER_NAME();
						
			IInput input = inputConfigInit(inputAdapterName);
			List<IOutput> outputs = outputConfigInit(outputNames);
			IComponent detector = detectorConfigInit(detectorName);
			// Fills translateMap under keys engineName_position; the loop below then reads back
			// this engine's entries, e.g. {"tA":"in"} for engine "E1" is looked up as "E1_in".
			translateConfigInit(engineName,eng.getTRANSLATE_NAME_POSITION_CFG());
			// translateMap is static and holds the translates of every engine set up so far, so
			// only this engine's keys (engine name plus position) are taken from it.
			List<ITranslate> translates = new ArrayList<ITranslate>();
			if(eng.getTRANSLATE_NAME_POSITION_CFG() != null && eng.getTRANSLATE_NAME_POSITION_CFG().size() > 0){
				for(String translatePosition : eng.getTRANSLATE_NAME_POSITION_CFG().values()){
					ITranslate translate = translateMap.get(engineName + "_" + translatePosition);
					// Two names mapped to the same position share one key, so the same translate
					// could be found twice; the contains check keeps it once.
					if(translate != null && !translates.contains(translate)){
						translates.add(translate);
					}
				}
			}else{
				logger.info("引擎中 无协议转换配置");
			}				
			//如果output存在当前检测相关，进行关联
			if (input != null && outputs != null && outputs.size() > 0
					&& detector != null) {	
				// A failed cast below or a failing setter is logged, and the engine is then left
				// out of engineCfgMap.
				try{
					//给相关联属性赋值
					input.setName(engineName + "_" + inputAdapterName);
					
					for (IOutput output : outputs) {
						// output.getName() here is the model name set in initComponentByModel, so
						// an output "outA" in engine "E1" becomes "E1_outA".
						String realOutputName = engineName + "_" + output.getName();
						output.setName(realOutputName);
						// A translate is attached to this output only if some configured position
						// equals the output's name.
						if(translateMap.containsKey(realOutputName)){
							output.setTranslate(translateMap.get(realOutputName));
						}
					}
					
					// The worker class must implement IBinaryWorker; a type other than 1 or 2
					// registers nothing and logs nothing.
					if (eng.getWORKER_TYPE() == 1) {

						IBinaryWorker binWorker = (IBinaryWorker) detector;
						// Uses the configured worker name rather than the component's own name, so
						// a translate whose position equals that name is bound to this worker.
						String realDetectorName = engineName + "_" + detectorName;
						binWorker.setName(realDetectorName);
						if(translateMap.containsKey(realDetectorName)){
							binWorker.setTranslate(translateMap.get(realDetectorName));
						}
						// Links run both ways: the worker knows its input and outputs, and each of
						// them holds the worker back.
						binWorker.setInput(input);
						binWorker.setOutputList(outputs);
						input.setWorker(binWorker);
						for (IOutput output : outputs) {
							output.setWorker(binWorker);
						}

						BinaryEngine engine = new BinaryEngine();
						engine.setBinWorker(binWorker);
						engine.setInput(input);
						engine.setOutputList(outputs);
						engine.setTranslate(translates);
						engine.setEngineCfg(eng);
						// Registered under the engine name; start and stop find engines only
						// through this map.
						engineCfgMap.put(eng.getADAPTER_MODEL_NAME(), engine);

					} else if (eng.getWORKER_TYPE() == 2) {

						// Same wiring as the binary branch, for components that implement
						// IStringWorker.
						IStringWorker strWorker = (IStringWorker) detector;
						String realDetectorName = engineName + "_" + detectorName;
						strWorker.setName(realDetectorName);
						if(translateMap.containsKey(realDetectorName)){
							strWorker.setTranslate(translateMap.get(realDetectorName));
						}
						strWorker.setInput(input);
						strWorker.setOutputList(outputs);
						input.setWorker(strWorker);
						for (IOutput output : outputs) {
							output.setWorker(strWorker);
						}

						StringEngine engine = new StringEngine();
						engine.setInput(input);
						engine.setOutputs(outputs);
						engine.setStrWorker(strWorker);
						engine.setTranslates(translates);
						engine.setEngineCfg(eng);
						engineCfgMap.put(eng.getADAPTER_MODEL_NAME(), engine);
					}			
				}catch(Exception e){
					logger.error("引擎初始化出错 {}",e);
				}
			} else {
				// Reports the first missing piece in the order input, outputs, worker; the engine
				// is not registered.
				if (input == null) {
					logger.error("Input {} 配置文件错误，无法初始化 Input 对象{} 该引擎启动失败", inputAdapterName,engineName);
				} else if (outputs == null || outputs.size() < 1) {
					logger.error("Output {} 配置文件错误，无法初始化 Output 对象，{} 该引擎启动失败", StringUtils.getStringByList(outputNames),engineName);
				} else if (detector == null) {
					logger.error("Parse {} 配置文件错误，无法初始化 Detector 对象{} 该引擎启动失败", detectorName,engineName);
				} 
			}
		}
		// Returns true even when some engines failed to build; only name-check failures return
		// false.
		return true;
	}
	
	public boolean start(){
		// Re-checks status at start time, since engineCfgMap is public and can hold entries not
		// made by initCfg.
		for(IEngineProcess eng : EngineManager.engineCfgMap.values()){
			if(eng.getEngineCfg().getENGINE_STATUS() == 1)
				eng.startProcess();
		}
		return true;
	}
	
	public boolean stop(){
		// Stops every registered engine whatever its status.
		for(IEngineProcess eng : EngineManager.engineCfgMap.values()){
			eng.stopProcess();
		}
		return true;
	}

	/**
	 * 根据传入的配置名,查找输入配置文件中对应<ADAPTER_MODEL_CFG>node的名称是否相同，
	 * 相同则根据<ADAPTER_MODEL_PATH>配置生成模型对象，<ADAPTER_PATH>配置生成输入对象		
	 * 并调用setModelCfg方法，完成输入对象的初始化工作	
	 * 		
	 * @param name
	 * @return
	 */
	public IInput inputConfigInit(String name) {
		// The file path is built by concatenation, so INPUT_ABSOLUTE_DIR must end with a
		// separator; returns null if the directory is missing or no element matches.
		File baseFile = new File(AlmpEnvConstants.INPUT_ABSOLUTE_DIR);
		if (!baseFile.isDirectory()) {
			logger.error("配置文件路径[{}]不存在！", AlmpEnvConstants.INPUT_ABSOLUTE_DIR);
			return null;
		}
		
		SAXReader reader = new SAXReader();
		// File.list gives no fixed order, so if two files define the same name, which one wins
		// depends on the listing.
		for (String filePath : baseFile.list()) {
			if (!filePath.endsWith("xml")) {
				continue;
			}
			Document document;
			String inputAbsolutePath = AlmpEnvConstants.INPUT_ABSOLUTE_DIR + filePath;
			try {
				// A file that cannot be parsed is logged and skipped; the scan goes on with the
				// next file.
				document = reader.read(inputAbsolutePath);
			} catch (DocumentException e) {
				logger.error("加载配置文件[{}]失败！", inputAbsolutePath, e);
				continue;
			}

			Element rootElement = document.getRootElement();
			@SuppressWarnings("unchecked")
			List<Element> nodes = rootElement.selectNodes(MODEL_ELEMENT_NAME);
			for (Element ele : nodes) {
				String configName = ((Element) ele.selectSingleNode(MODEL_NAME_ELEMENT_NAME)).getTextTrim();
				if (!name.equals(configName)) {
					continue;
				}

				// Both paths come from the file root rather than the matched element, so all model
				// elements in one file share the same class and model path.
				String modelPath = ((Element) rootElement.selectSingleNode(MODEL_PATH)).getTextTrim();
				String componentPath = ((Element) rootElement.selectSingleNode(COMPONENT_PATH)).getTextTrim();
				// Only logs; initComponentByModel repeats this check and decides the outcome.
				if(StringUtils.isEmpty(modelPath) || StringUtils.isEmpty(componentPath)){
					logger.error("配置文件[{}]格式错误！缺少节点：{}、{}!", inputAbsolutePath, AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_PATH, AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_MODEL_PATH);
				}
	
				// The first matching element ends the search: a failed creation returns null
				// without trying later files.
				IInput input = (IInput) initComponentByModel(name, ele, inputAbsolutePath, modelPath, componentPath);
				if (input == null) {
					logger.error("基于配置文件[{}]中的组件路径[{}]创建实例失败！请检查配置文件是否合法！", inputAbsolutePath, componentPath);
					return null;
				}
				
				return input;
			}
		}
		return null;
	}

	/**
	 * 依次按名称生成IOutput对象，生成失败的名称记录日志后跳过
	 * @param names
	 * @return
	 */
	public List<IOutput> outputConfigInit(List<String> names) {
		// Names that fail are skipped, so ["outA", "outB"] with outB missing still yields [outA];
		// initCfg rejects the engine only when the list is empty.
		List<IOutput> outputs = new ArrayList<IOutput>();
		for (String name : names) {
			name = name.trim();
			IOutput output = outputConfigInit(name);
			if (output == null) {
				logger.error("生成组件[{}]失败！", name);
				continue;
			}
			outputs.add(output);
		}
		return outputs;
	}
	
	/**
	 * Trims again because this overload can be called directly with untrimmed names; the lookup
	 * then follows the same steps as inputConfigInit.
	 */
	public IOutput outputConfigInit(String name) {
		File baseFile = new File(AlmpEnvConstants.OUTPUT_ABSOLUTE_DIR);
		if (!baseFile.isDirectory()) {
			logger.error("配置文件路径[{}]不存在！", AlmpEnvConstants.OUTPUT_ABSOLUTE_DIR);
			return null;
		}
		
		SAXReader reader = new SAXReader();
		name = name.trim();
		for (String filePath : baseFile.list()) {
			if (!filePath.endsWith("xml")) {
				continue;
			}
			Document document;
			String outputAbsolutePath = AlmpEnvConstants.OUTPUT_ABSOLUTE_DIR + filePath;
			try {
				document = reader.read(outputAbsolutePath);
			} catch (DocumentException e) {
				logger.error("加载配置文件[{}]失败！", outputAbsolutePath, e);
				continue;
			}

			Element rootElement = document.getRootElement();
			@SuppressWarnings("unchecked")
			List<Element> nodes = rootElement.selectNodes(MODEL_ELEMENT_NAME);
			for (Element ele : nodes) {
				String configName = ((Element) ele.selectSingleNode(MODEL_NAME_ELEMENT_NAME)).getTextTrim();
				if (!name.equals(configName)) {
					continue;
				}

				String modelPath = ((Element) rootElement.selectSingleNode(MODEL_PATH)).getTextTrim();
				String componentPath = ((Element) rootElement.selectSingleNode(COMPONENT_PATH)).getTextTrim();
				
				if(StringUtils.isEmpty(modelPath) || StringUtils.isEmpty(componentPath)){
					logger.error("配置文件[{}]格式错误！缺少节点：{}、{}!", outputAbsolutePath, AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_PATH, AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_MODEL_PATH);
				}

				IOutput output = (IOutput) initComponentByModel(name, ele, outputAbsolutePath, modelPath, componentPath);
				if (output == null) {
					logger.error("基于配置文件[{}]中的组件路径[{}]创建实例失败！请检查配置文件是否合法！", outputAbsolutePath, componentPath);
					return null;
				}
				
				return output;
			}		
		}
		return null;
	}

	/**
	 * Returns a plain IComponent; initCfg casts it to the binary or string worker type based on
	 * the engine's worker type.
	 */
	public IComponent detectorConfigInit(String name) {
		File baseFile = new File(AlmpEnvConstants.WORKER_ABSOLUTE_DIR);
		if (!baseFile.isDirectory()) {
			logger.error("配置文件路径[{}]不存在！", AlmpEnvConstants.WORKER_ABSOLUTE_DIR);
			return null;
		}
		
		SAXReader reader = new SAXReader();
		for (String filePath : baseFile.list()) {
			if (!filePath.endsWith("xml")) {
				continue;
			}
			Document document;
			String workerAbsolutePath = AlmpEnvConstants.WORKER_ABSOLUTE_DIR + filePath;
			try {
				document = reader.read(workerAbsolutePath);
			} catch (DocumentException e) {
				logger.error("加载配置文件[{}]失败！", workerAbsolutePath, e);
				continue;
			}

			Element rootElement = document.getRootElement();
			@SuppressWarnings("unchecked")
			List<Element> nodes = rootElement.selectNodes(MODEL_ELEMENT_NAME);
			for (Element ele : nodes) {
				String configName = ((Element) ele.selectSingleNode(MODEL_NAME_ELEMENT_NAME)).getTextTrim();
				if (!name.equals(configName)) {
					continue;
				}

				String modelPath = ((Element) rootElement.selectSingleNode(MODEL_PATH)).getTextTrim();
				String componentPath = ((Element) rootElement.selectSingleNode(COMPONENT_PATH)).getTextTrim();
				if(StringUtils.isEmpty(modelPath) || StringUtils.isEmpty(componentPath)){
					logger.error("配置文件[{}]格式错误！缺少节点：{}、{}!", workerAbsolutePath, AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_PATH, AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_MODEL_PATH);
				}
	
				IComponent detector = initComponentByModel(name, ele, workerAbsolutePath, modelPath, componentPath);
				if (detector == null) {
					logger.error("基于配置文件[{}]中的组件路径[{}]创建实例失败！请检查配置文件是否合法！", workerAbsolutePath, componentPath);
					return null;
				}
				
				return detector;
			}
		}
		return null;
	}

	/**
	 * Writes into translateMap instead of returning a value, so initCfg reads the results back by
	 * key after this call.
	 */
	private void translateConfigInit(String engineName,Map<String, String> translateNPMap) {
		//translateNPMap translateName,PositionCfg
		File baseFile = new File(AlmpEnvConstants.TRANSLATE_ABSOLUTE_DIR);
		if (!baseFile.isDirectory()) {
			logger.error("配置文件路径[{}]不存在！", AlmpEnvConstants.TRANSLATE_ABSOLUTE_DIR);
			return;
		}
		
		// An empty or null map means this engine has no translates; note that the directory check
		// above runs first and logs even then.
		if(translateNPMap == null || translateNPMap.entrySet().size() <= 0)
			return;
		
		SAXReader reader = new SAXReader();
		for (Map.Entry<String,String> entry : translateNPMap.entrySet()) {
			String translateName = entry.getKey();
			String translatePosition = entry.getValue();
			
			// Unlike the other lookups, this one does not stop at the first match: every matching
			// element in every file is built, and the last one stored under a key replaces the
			// earlier ones.
			for (String filePath : baseFile.list()) {
				if (!filePath.endsWith("xml")) {
					continue;
				}
				Document document;
				String translateAbsolutePath = AlmpEnvConstants.TRANSLATE_ABSOLUTE_DIR + filePath;
				try {
					document = reader.read(translateAbsolutePath);
				} catch (DocumentException e) {
					logger.error("加载配置文件[{}]失败！", translateAbsolutePath, e);
					continue;
				}

				Element rootElement = document.getRootElement();
				@SuppressWarnings("unchecked")
				List<Element> nodes = rootElement.selectNodes(MODEL_ELEMENT_NAME);
				for (Element ele : nodes) {
					String configName = ((Element) ele.selectSingleNode(MODEL_NAME_ELEMENT_NAME)).getTextTrim();
					if (!translateName.equals(configName)) {
						continue;
					}

					String modelPath = ((Element) rootElement.selectSingleNode(MODEL_PATH)).getTextTrim();
					String componentPath = ((Element) rootElement.selectSingleNode(COMPONENT_PATH)).getTextTrim();
					if(StringUtils.isEmpty(modelPath) || StringUtils.isEmpty(componentPath)){
						logger.error("配置文件[{}]格式错误！缺少节点：{}、{}!", translateAbsolutePath, AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_PATH, AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_MODEL_PATH);
					}

					ITranslate translate = (ITranslate) initComponentByModel(translateName,ele, translateAbsolutePath, modelPath, componentPath);
					if (translate == null) {
						logger.error("基于配置文件[{}]中的组件路径[{}]创建实例失败！请检查配置文件是否合法！", translateAbsolutePath, componentPath);
						continue;
					}
					//以引擎名和位置区分不同引擎下的相同translate
					translate.setName(engineName + "_" + translateName + "_" + translatePosition);
					// modelCfgMap holds this name's config, since initComponentByModel just filled
					// it or found it cached.
					translate.setModelConfig( modelCfgMap.get(translateName));
					translateMap.put(engineName + "_" + translatePosition, translate);
				}
			}
		}		
	}
	
	/**
	 * 在给定组件的cfg和model节点后，执行组件对象生成操作
	 * @param componentName
	 * @param root
	 * @param absolutePath
	 * @param modelPath
	 * @param componentPath
	 * @return
	 */
	private IComponent initComponentByModel(String componentName,Element root,String absolutePath, String modelPath, String componentPath) {
		
		if(StringUtils.isEmpty(modelPath) || StringUtils.isEmpty(componentPath)){
			logger.error("配置文件[{}]格式错误！缺少节点：{}、{}!", absolutePath, AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_PATH, AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_MODEL_PATH);
		}
		
		// Model configs are cached by component name, so the first one read is reused by every
		// later engine, and all components with that name get the same IAdapterModelCfg object.
		if(!modelCfgMap.containsKey(componentName)){
			IAdapterModelCfg modelCfg = XmlTool.JAXBunmarshal(root, modelPath);
			if(null == modelCfg){
				logger.error("基于配置文件[{}]中的模型路径[{}]反序列化失败！请检查配置文件是否合法！", absolutePath, modelPath);
				return null;
			}
			modelCfgMap.put(componentName, modelCfg);
		}

		// A new instance is made on every call, so engines never share component objects, only
		// their model configs.
		IComponent component  = createComponentInstance(componentPath);		
		
		// 读取配置文件中的组件路径锁指定的组件，若创建失败，则直接返回不处理
		if (component == null) {
			logger.error("基于配置文件[{}]中的组件路径[{}]创建实例失败！请检查配置文件是否合法！", absolutePath, componentPath);
			return null;
		}
		
		IAdapterModelCfg modelCfg = modelCfgMap.get(componentName);
		// This name is later replaced with an engine-prefixed one in initCfg for inputs, outputs,
		// workers and translates.
		component.setName(modelCfg.getADAPTER_MODEL_NAME());
		component.setModelCfg(modelCfg);
		
		return component;
	}
	
	@SuppressWarnings("unchecked")
	private <T> T createComponentInstance(String componentPath){		
		Class<T> componentClass = null;
		T component = null;
		try {
			// componentPath must be a fully qualified class name with an accessible no-argument
			// constructor; the listed failures are logged and give null. An exception thrown by
			// the constructor itself is not among those caught, and a class of the wrong type only
			// fails at the caller's cast.
			componentClass = (Class<T>) Class.forName(componentPath);
			component = componentClass.newInstance();
		} catch (ClassNotFoundException e) {
			logger.error("ClassNotFoundException", e);
		} catch (InstantiationException e) {
			logger.error("InstantiationException", e);
		} catch (IllegalAccessException e) {
			logger.error("IllegalAccessException", e);
		}
		return component;
	}
}
