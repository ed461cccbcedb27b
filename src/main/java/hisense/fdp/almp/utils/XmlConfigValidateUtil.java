/*
 * Checks that an adapter model name is unique across five configuration locations: engine, input,
 * output, worker and translate. nameValidate builds each location from ROOT_CLASS_LOADER_PATH plus
 * a per-type path and asks nameCount how many name elements there match. It requires exactly one
 * hit in the location for the given type and none in the other four. nameCount parses either a
 * single XML file or every xml file in a directory with dom4j, counting elements whose trimmed
 * text equals the name.
 */
package hisense.fdp.almp.utils;

import hisense.fdp.almp.core.config.constants.AlmpAdapterCfgConstants;
import hisense.fdp.almp.core.config.constants.AlmpEnvConstants;

import java.io.File;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * xml配置检验工具（如检验Adapter名称是否有重名）
 *
 */
public class XmlConfigValidateUtil {
	private static final Logger logger = LoggerFactory.getLogger(XmlConfigValidateUtil.class);
	/**
	 * 【功能描述】:校验规则：若配置文件中的Adapter名称存在（判断ADAPTER_MODEL_NAME是否重复），则返回false
	 *
	 * @param name
	 * @param type ，engine、input、output、worker、translate
	 * @return boolean
	 */
	public static boolean nameValidate(String name, String type) {
		// 校验ADAPTER_MODEL_NAME，名字只能在所给类型的配置中出现一次
		String engineFileBasic = AlmpEnvConstants.ROOT_CLASS_LOADER_PATH + AlmpEnvConstants.ENGINE_PATH;
		// Locations are checked in a fixed order and the method stops at the first failure, so
		// later files are not read. For example, type "worker" with counts 0,0,0,1,0 passes, while
		// type "input" with the name once in input and once in output fails at output.
		int engineNameCount =nameCount(engineFileBasic, name);
		if("engine".equals(type)){
			if(engineNameCount != 1){
				return false;
			}
		}else{
			if(engineNameCount != 0){
				return false;
			}
		}

		String inputFileBasic = AlmpEnvConstants.ROOT_CLASS_LOADER_PATH + AlmpEnvConstants.INPUT_PATH;
		int inputNameCount =nameCount(inputFileBasic, name);
		if("input".equals(type)){
			if(inputNameCount != 1){
				return false;
			}
		}else{
			if(inputNameCount != 0){
				return false;
			}
		}

		String outputFileBasic = AlmpEnvConstants.ROOT_CLASS_LOADER_PATH + AlmpEnvConstants.OUTPUT_PATH;
		int outputNameCount =nameCount(outputFileBasic, name);
		if("output".equals(type)){
			if(outputNameCount != 1){
				return false;
			}
		}else{
			if(outputNameCount != 0){
				return false;
			}
		}

		String workerFileBasic = AlmpEnvConstants.ROOT_CLASS_LOADER_PATH + AlmpEnvConstants.WORKER_PATH;
		int workerNameCount =nameCount(workerFileBasic, name);
		if("worker".equals(type)){
			if(workerNameCount != 1){
				return false;
			}
		}else{
			if(workerNameCount != 0){
				return false;
			}
		}

		String translateFileBasic = AlmpEnvConstants.ROOT_CLASS_LOADER_PATH + AlmpEnvConstants.TRANSLATE_PATH;
		int translateNameCount =nameCount(translateFileBasic, name);
		if("translate".equals(type)){
			if(translateNameCount != 1){
				return false;
			}
		}else{
			if(translateNameCount != 0){
				return false;
			}
		}
		// Reached only when the given type's location has one match and every other location has
		// none. For a type outside the five, any name found nowhere passes.
		return true;
	}

	public  static int  nameCount(String basePath, String inputName){
		int num = 0;
		SAXReader reader = new SAXReader();
		// 禁用外部实体，防止XXE
		try {
			// These features are set before any read, so they apply to every file this reader
			// parses. If the parser rejects a feature, only a warning is logged and reading
			// continues.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			logger.warn("禁用XML外部实体失败 : {}", e.getMessage());
		}
		File baseFile = new File(basePath);
		// 设置为目录时
		if (baseFile.isDirectory()) {
			String[] files = baseFile.list();
			for (String file : files) {
				// Only names ending in "xml" are read. The directory and file name are joined by
				// plain concatenation, so basePath must end with a separator for the file to be
				// found.
				if (file.endsWith("xml")) {
					try {
						Document document = reader.read(basePath + file);
						Element root = document.getRootElement();
						// The "//" XPath searches every depth of the document, so a name element
						// nested anywhere counts, and several in one file each add one.
						List<Element> nameElements = root.selectNodes(String.format("//%s", AlmpAdapterCfgConstants.ADAPTER_XML_4_MODEL_NAME));
						for (Element element : nameElements) {
							final String name = element.getTextTrim();
							// Element text is trimmed but inputName is not; a null inputName
							// throws NullPointerException once any name element is found.
							if (inputName.equals(name)) {
								num++;
							}
						}
					} catch (DocumentException e) {
						// A file that fails to parse is logged and skipped, so its names are not
						// counted while the rest of the directory still is.
						logger.error("读取配置文件 {} 异常 : {}", basePath + file, e.getMessage());
					}
				}
			}
			return num;
		} else {
			try {
				// When the path is not a directory it is read as a single file. A file that cannot
				// be read logs an error and yields 0, which nameValidate treats as no occurrence.
				Document document = reader.read(baseFile);
				Element root = document.getRootElement();
				List<Element> nameElements = root.selectNodes(String.format("//%s", AlmpAdapterCfgConstants.ADAPTER_XML_4_MODEL_NAME));
				for (Element element : nameElements) {
					final String name = element.getTextTrim();
					if (inputName.equals(name)) {
						num++;
					}
				}
				return num;
			} catch (DocumentException e) {
				logger.error("读取配置文件 {} 异常 : {}", basePath, e.getMessage());
			}
		}
		return num;
	}
}
