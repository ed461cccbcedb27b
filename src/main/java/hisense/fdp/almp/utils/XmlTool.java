/*
 * Reads and edits an XML configuration file that holds adapter model entries, and converts between
 * those entries and JAXB-bound Java objects. The write path has three steps: insertData marshals
 * an object and splices its body in just before the root's closing tag, delElement removes entries
 * by name through dom4j, and updateXml runs delete and then insert. The read methods
 * (getConfigsMap, getConfigByName, getListConfigs, getParseConfigList, JAXBunmarshal) each
 * serialize an entry element compactly, prepend a header constant, and unmarshal the result into a
 * class. Every SAXReader created here goes through disableExternalEntities before read. Most
 * failures are logged and returned as false or null rather than thrown.
 */
package hisense.fdp.almp.utils;

import hisense.fdp.almp.core.config.IAdapterModelCfg;
import hisense.fdp.almp.core.config.constants.AlmpAdapterCfgConstants;
import hisense.fdp.utils.DatabaseUtil;
import hisense.fdp.utils.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXB;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class XmlTool {

    /**
     * The only static state in the class, shared by every method for error and warning output.
     */
    private static final Logger logger = LoggerFactory.getLogger(XmlTool.class);

    // 禁止解析外部实体
    private static void disableExternalEntities(SAXReader reader) {
        // The features are set in order, so if the parser rejects one, the later ones are not
        // attempted; only a warning is logged and the caller still goes on to read the file.
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            logger.warn("SAXException", e);
        }
    }

    /**
     * Builds a JAXB context for the object's runtime class. A null argument throws
     * NullPointerException at getClass, and the catch turns that into a null result, just like any
     * marshalling failure.
     */
    public static String Object2XmlString (Object obj) {
        String result = null;
        try {
            JAXBContext context = JAXBContext.newInstance (obj.getClass());
            Marshaller marshaller = context.createMarshaller();
            // Unformatted output puts the document on one line; fragment=false keeps the XML
            // declaration, whose standalone attribute is then stripped.
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, false);
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            marshaller.setProperty(Marshaller.JAXB_FRAGMENT, false);

            StringWriter writer = new StringWriter();
            marshaller.marshal(obj, writer);
            
            // 去掉standalone="yes"内容
            result = writer.toString().replaceAll(" standalone=\"yes\"", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means marshalling failed; the stack trace is printed rather than logged.
        return result;
    }

    // 将对象插入到配置文件中
    public static boolean insertData(File file, Object object) {

        // 获取字符串
        StringWriter stringWriter = new StringWriter();
        // JAXB.marshal writes formatted output: the declaration on the first line, the root start
        // tag on the second, child lines, then the root end tag on the last line. The loop below
        // depends on this layout.
        JAXB.marshal(object, stringWriter);
        String string = stringWriter.toString();

        // 将字符串以行解析输出
        String[] strList = string.split("\n");
        // 如果字符串格式长度小于等于3,不对
        if (strList.length <= 3)
            return false;
        // The copied child lines are rewrapped in the model element's tags instead of the object's
        // own root tag.
        String cfg = String.format("\n<%s>\n", AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_MODEL_ELEMENT_NAME);
        int len = strList.length;
        for (int i = 2; i < len - 1; i++) {
            cfg += strList[i] + "\n";
        }
        // 尾部加上根标签
        cfg += String.format("</%s>\n", AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_MODEL_ELEMENT_NAME);

        // Closing tag of the adapter root element; the new entry is placed directly before it.
        String tail = String.format("</%s>", AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_ELEMENT_NAME);

        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        BufferedWriter writer = null;
        try {
            // Reads the whole file into memory, skipping empty lines and normalizing line ends to
            // CRLF. Copying stops at the first line containing the closing tag: text before the
            // tag on that line is kept, and anything after it is dropped, including later lines.
            // If the tag never appears, the whole file is copied.
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            // 使用bufferreader便于按行读取
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (StringUtils.isEmpty(line))
                    continue;
                int tmpIndex = line.indexOf(tail);
                if (tmpIndex > -1) {
                    stringBuilder.append(line.substring(0, tmpIndex)).append("\r\n");
                    break;
                } else {
                    stringBuilder.append(line).append("\r\n");
                }
            }
            // In both cases the new entry and then the closing tag go last, so a file missing the
            // tag ends up with one.
            stringBuilder.append(cfg).append(tail);
            bufferedReader.close();
            inputStreamReader.close();
            // Opening the output stream truncates the file, so this must come after the content
            // has been fully buffered in stringBuilder. If an IOException happens after this
            // point, the file may be left truncated or partly written.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer = new BufferedWriter(outputStreamWriter);
            writer.write(stringBuilder.toString());
            writer.close();
        } catch (IOException e) {
            logger.error("添加数据出错！{}", e.getMessage());
            return false;
        } finally {
            // Closes the streams again on every path, covering exceptions thrown before the
            // explicit close calls.
            DatabaseUtil.closeIgnoreException(bufferedReader);
            DatabaseUtil.closeIgnoreException(writer);
        }
        return true;
    }

    /**
     * Parses the file, selects name elements at the fixed path root/model/name, and detaches from
     * the root the model element of every match. The path is absolute, so only model entries
     * directly under the root are examined. When nothing matches, the file is still rewritten and
     * true is returned.
     */
    public static boolean delElement(File file, String cfgName) {

        SAXReader saxReader = new SAXReader();
        disableExternalEntities(saxReader);
        Document document = null;
        try {
            document = saxReader.read(file);
        } catch (DocumentException e) {
            logger.error("加载配置文件出错：{}", e.getMessage());
            return false;
        }
        List<?> list = document
                .selectNodes(String.format("/%s/%s/%s", AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_ELEMENT_NAME, AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_MODEL_ELEMENT_NAME, AlmpAdapterCfgConstants.ADAPTER_XML_4_MODEL_NAME));
        Iterator<?> iterator = list.iterator();
        while (iterator.hasNext()) {
            Element tmpEle = (Element) iterator.next();
            String name = tmpEle.getTextTrim();
            if (cfgName.equals(name)) {
                // Every match is removed, not just the first, so duplicate names are all deleted.
                document.getRootElement().remove(tmpEle.getParent());
            }
        }
        // Pretty printing reformats the entire file, not only the region that changed.
        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setEncoding("UTF-8");
        XMLWriter writer;
        FileOutputStream outputStream = null;
        try {
            // The file is truncated here, before the document is written; a write failure below
            // leaves it empty or partial.
            outputStream = new FileOutputStream(file);
            writer = new XMLWriter(outputStream, format);
        } catch (UnsupportedEncodingException e) {
            logger.error("删除配置出错：{}", e.getMessage());
            return false;
        } catch (FileNotFoundException e) {
            logger.error("删除配置出错：{}", e.getMessage());
            return false;
        }
        try {
            writer.write(document);
        } catch (IOException e) {
            logger.error("删除配置出错：{}", e.getMessage());
            // The output stream is closed explicitly only on this path; on the success path,
            // closing the writer below closes it.
            DatabaseUtil.closeIgnoreException(outputStream);
            return false;
        }
        try {
            writer.close();
        } catch (IOException e) {
            logger.error("删除配置出错: {}", e.getMessage());
            return false;
        }
        return true;
    }

    // 先删除再添加数据
    public static boolean updateXml(File file, String name, Object object) {
        // 先删除它的子配置项
        boolean isDel = delElement(file, name);
        // 为true表示成功删除
        if (isDel) {
            // 再添加该子配置
            boolean isAdd = insertData(file, object);
            if (isAdd)
                return true;
        }

        return false;
    }

    /*************************************
     * @description 读取配置文件中所有的配置项
     * @param file
     * @return 包含所有配置项的map
     *************************************/
    public static Map<String, Object> getConfigsMap(File file) {
        // Collects model elements anywhere in the document and reads the class name from the first
        // model-path element. Each entry is unmarshalled into that class and keyed by its trimmed
        // name child. If the model-path element or a name child is absent, getTextTrim is called
        // on null and the NullPointerException propagates. A JAXB binding failure also propagates,
        // because only ClassNotFoundException is caught.
        SAXReader saxReader = new SAXReader();
        disableExternalEntities(saxReader);
        Document document = null;
        try {
            document = saxReader.read(file);
        } catch (DocumentException e1) {
            e1.printStackTrace();
            logger.error("读取配置信息失败：{}", e1.getMessage());
            return null;
        }
        
        // LinkedHashMap keeps document order. With duplicate names, the later entry's object
        // replaces the earlier one, while the key keeps its first position.
        Map<String, Object> cfgMap = new LinkedHashMap<>();
        @SuppressWarnings("unchecked")
        List<Element> cfgElements = (List<Element>)document.selectNodes( String.format("//%s", AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_MODEL_ELEMENT_NAME));
        String modelClassPath = ((Element)document.selectSingleNode(String.format("//%s", AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_MODEL_PATH))).getTextTrim();
        Object obj = null;
        //以下过程为获取元素转换为字符串然后再 JAXB 解析为对应对象
        for(Element cfgElement : cfgElements){
            String name = ((Element)cfgElement.selectSingleNode(String.format("./%s", AlmpAdapterCfgConstants.ADAPTER_XML_4_MODEL_NAME))).getTextTrim();
            Class<?> modelClass = null;
            try {
                modelClass = Class.forName(modelClassPath);           
                OutputFormat outputFormat = OutputFormat.createCompactFormat();
                outputFormat.setEncoding("UTF-8");
                StringWriter stringWriter = new StringWriter();
                XMLWriter xmlWriter = new XMLWriter(stringWriter, outputFormat);
                try {
                    xmlWriter.write(cfgElement);
                    xmlWriter.close();
                } catch (IOException e) {
                    logger.error("读取配置信息失败：{}", e.getMessage());
                    return null;
                }
                //XML文档开头部分
                String xmlStr = AlmpAdapterCfgConstants.ADAPTER_XML_4_HEADER + stringWriter.toString();
                // The header constant is prepended because the serialized element alone has no XML
                // declaration.
                obj = JAXB.unmarshal(new StringReader(xmlStr), modelClass);
                
                cfgMap.put(name, obj);
            } catch (ClassNotFoundException e) {
                logger.error("读取配置信息失败：{}", e.getMessage());
                return null;
            } 
        }
        
        return cfgMap;
    }

    // 根据名字返回名字对应的配置实体对象 
    public static Object getConfigByName(File file, String cfgName, Class<?> clazz) {
        // Returns the first entry whose trimmed name equals cfgName, unmarshalled into the
        // caller's clazz rather than the class named in the file. Returns null when nothing
        // matches or conversion fails. The model-path lookup below is still evaluated, so a file
        // without that element throws NullPointerException before any entry is examined.
        SAXReader saxReader = new SAXReader();
        disableExternalEntities(saxReader);
        Document document = null;
        try {
            document = saxReader.read(file);
        } catch (DocumentException e1) {
            e1.printStackTrace();
            logger.error("读取配置信息失败：{}", e1.getMessage());
            return null;
        }
        
        @SuppressWarnings("unchecked")
        List<Element> cfgElements = (List<Element>)document.selectNodes( String.format("//%s", AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_MODEL_ELEMENT_NAME));
        // 模型路径节点必须存在,此处不使用其值
        ((Element)document.selectSingleNode(String.format("//%s", AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_MODEL_PATH))).getTextTrim();
        
        Object obj = null;
        for(Element cfgElement : cfgElements){
            // A model element without a name child throws NullPointerException here, outside the
            // try block.
            String name = ((Element)cfgElement.selectSingleNode(String.format("./%s", AlmpAdapterCfgConstants.ADAPTER_XML_4_MODEL_NAME))).getTextTrim();
            //找到配置节点
            if(cfgName.equals(name)){
                try {
                    OutputFormat outputFormat = OutputFormat.createCompactFormat();
                    outputFormat.setEncoding("UTF-8");
                    StringWriter stringWriter = new StringWriter();
                    XMLWriter xmlWriter = new XMLWriter(stringWriter, outputFormat);
                    try {
                        xmlWriter.write(cfgElement);
                        xmlWriter.close();
                    } catch (IOException e) {
                        logger.error("读取配置信息失败：{}", e.getMessage());
                        return null;
                    }
                    //XML文档开头部分
                    String xmlStr = AlmpAdapterCfgConstants.ADAPTER_XML_4_HEADER + stringWriter.toString();
                    // Here, unlike the list and map readers, the surrounding catch of Exception
                    // also turns JAXB's runtime binding errors into a null result.
                    obj = JAXB.unmarshal(new StringReader(xmlStr), clazz);
                    
                    return obj;                   
                } catch (Exception e) {
                    logger.error("读取配置信息失败：{}", e.getMessage());
                    return null;
                } 
            }
        }
        
        return null;
    }

    // 返回配置对象列表
    @SuppressWarnings("unchecked")
    public static List<Object> getListConfigs(File file) {
        // Behaves like getConfigsMap but returns objects in document order. Entries with duplicate
        // names are all kept, and an empty list means no model elements were found.
        SAXReader saxReader = new SAXReader();
        disableExternalEntities(saxReader);
        Document document = null;
        try {
            document = saxReader.read(file);
        } catch (DocumentException e1) {
            e1.printStackTrace();
            logger.error("读取配置信息失败：{}", e1.getMessage());
            return null;
        }
        
        List<Object> objects = new ArrayList<>();
        List<Element> cfgElements = (List<Element>)document.selectNodes( String.format("//%s", AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_MODEL_ELEMENT_NAME));
        String modelClassPath = ((Element)document.selectSingleNode(String.format("//%s", AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_MODEL_PATH))).getTextTrim();
        Object obj = null;
        //以下过程为获取元素转换为字符串然后再 JAXB 解析为对应对象
        for(Element cfgElement : cfgElements){
            Class<?> modelClass = null;
            try {
                modelClass = Class.forName(modelClassPath);           
                OutputFormat outputFormat = OutputFormat.createCompactFormat();
                outputFormat.setEncoding("UTF-8");
                StringWriter stringWriter = new StringWriter();
                XMLWriter xmlWriter = new XMLWriter(stringWriter, outputFormat);
                try {
                    xmlWriter.write(cfgElement);
                    xmlWriter.close();
                } catch (IOException e) {
                    logger.error("读取配置信息失败：{}", e.getMessage());
                    return null;
                }
                //XML文档开头部分
                String xmlStr = AlmpAdapterCfgConstants.ADAPTER_XML_4_HEADER + stringWriter.toString();
                // A binding failure is not caught here and propagates out of the method.
                obj = JAXB.unmarshal(new StringReader(xmlStr), modelClass);
                
                objects.add(obj);
            } catch (ClassNotFoundException e) {
                logger.error("读取配置信息失败：{}", e.getMessage());
                return null;
            } 
        }
        return objects;
    }

    /**
     * Same steps and results as getListConfigs: parse, resolve the class from the model-path
     * element, unmarshal each entry in document order, and return null on parse, class-loading or
     * serialization errors.
     */
    public static List<Object> getParseConfigList(File file) {
        SAXReader saxReader = new SAXReader();
        disableExternalEntities(saxReader);
        Document document = null;
        try {
            document = saxReader.read(file);
        } catch (DocumentException e1) {
            e1.printStackTrace();
            logger.error("读取配置信息失败：{}", e1.getMessage());
            return null;
        }
        
        List<Object> objects = new ArrayList<>();
        @SuppressWarnings("unchecked")
        List<Element> cfgElements = (List<Element>)document.selectNodes( String.format("//%s", AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_MODEL_ELEMENT_NAME));
        String modelClassPath = ((Element)document.selectSingleNode(String.format("//%s", AlmpAdapterCfgConstants.ADAPTER_XML_4_ADAPTER_MODEL_PATH))).getTextTrim();
        Object obj = null;
        //以下过程为获取元素转换为字符串然后再 JAXB 解析为对应对象
        for(Element cfgElement : cfgElements){
            Class<?> modelClass = null;
            try {
                modelClass = Class.forName(modelClassPath);           
                OutputFormat outputFormat = OutputFormat.createCompactFormat();
                outputFormat.setEncoding("UTF-8");
                StringWriter stringWriter = new StringWriter();
                XMLWriter xmlWriter = new XMLWriter(stringWriter, outputFormat);
                try {
                    xmlWriter.write(cfgElement);
                    xmlWriter.close();
                } catch (IOException e) {
                    logger.error("读取配置信息失败：{}", e.getMessage());
                    return null;
                }
                //XML文档开头部分
                String xmlStr = AlmpAdapterCfgConstants.ADAPTER_XML_4_HEADER + stringWriter.toString();
                obj = JAXB.unmarshal(new StringReader(xmlStr), modelClass);

                objects.add(obj);
            } catch (ClassNotFoundException e) {
                logger.error("读取配置信息失败：{}", e.getMessage());
                return null;
            } 
        }

        return objects;
    }

    /**
     *  @description : 解析配置文件中节点
     * @param element 目标节点
     * @return 实体类对象
     */
    public static IAdapterModelCfg JAXBunmarshal(Element element, String modelClassPath) {
        // Converts one already-parsed element into the class named by modelClassPath. If that
        // class does not implement IAdapterModelCfg, the cast throws ClassCastException, which is
        // not caught. A null result means the class was not found or serialization failed.
        Class<?> modelClass = null;
        try {
            modelClass = Class.forName(modelClassPath);           
            OutputFormat outputFormat = OutputFormat.createCompactFormat();
            outputFormat.setEncoding("UTF-8");
            StringWriter stringWriter = new StringWriter();
            XMLWriter xmlWriter = new XMLWriter(stringWriter, outputFormat);
            // Unlike the loops above, a write failure is handled by the outer catch, so the logged
            // message carries the full exception.
            xmlWriter.write(element);
            xmlWriter.close();
            //XML文档开头部分
            String xmlStr = AlmpAdapterCfgConstants.ADAPTER_XML_4_HEADER + stringWriter.toString();
            return (IAdapterModelCfg) JAXB.unmarshal(new StringReader(xmlStr), modelClass);
        } catch (ClassNotFoundException e) {
            logger.error("ClassNotFoundException", e);
        } catch (IOException e) {
            logger.error("IOException", e);
         }
        return null;
    }
}
