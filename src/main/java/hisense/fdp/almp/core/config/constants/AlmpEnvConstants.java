/*
 * Loads directory settings once, when the class is first initialized. The static block reads the
 * environment properties by key into public static path fields, then prefixes five of them with
 * the class-loader root to form absolute directories. Every field is public, static and not final,
 * so any later assignment changes the value for all readers.
 */
package hisense.fdp.almp.core.config.constants;

import hisense.fdp.utils.PropertyUtil;

import java.util.Properties;

/**
 * 环境配置文件 基本环境配置信息
 * 
 * 
 */
public class AlmpEnvConstants {

	/**
	 * This field must stay above the static block, because static initializers run in textual
	 * order and the block calls it.
	 */
	public static PropertyUtil propertyUtil= new PropertyUtil();
	
	/*
	 * 目录配置常量对应字段
	 */
	private static final String S_ENGINE_PATH = "engine_path";
	private static final String S_INPUT_PATH = "input_path";
	private static final String S_WORKER_PATH = "worker_path";
	private static final String S_OUTPUT_PATH = "output_path";
	private static final String S_JDBC_PATH = "jdbc_path";	
	private static final String S_TIMESTEN_PATH = "timesten_path";
	private static final String S_THREAD_CONFIG_PATH = "thread_config_path";
	private static final String S_INPUT_XLSFILE4PING_PATH = "input_xlsfile4ping_path";
	private static final String S_TRANSLATE_PATH = "translate_path";

	/*
	 * 目录配置常量
	 */
	public static String JDBC_PATH ;
	public static String TIMESTEN_PATH;
	public static String INPUT_PATH;
	public static String OUTPUT_PATH;
	public static String WORKER_PATH;
	public static String ENGINE_PATH;
	public static String THREAD_CONFIG_PATH;
	public static String INPUT_XLSFILE4PING_PATH;
	public static String TRANSLATE_PATH;

	/*
	 * 绝对路径目录常量
	 */	

	public static String INPUT_ABSOLUTE_DIR;
	public static String WORKER_ABSOLUTE_DIR;
	public static String OUTPUT_ABSOLUTE_DIR;
	public static String TRANSLATE_ABSOLUTE_DIR;
	public static String ENGINE_ABSOLUTE_DIR;
	
	public static String ROOT_CLASS_LOADER_PATH;

	static {
		// A key absent from these properties leaves its field null, since Properties.getProperty
		// returns null for missing keys.
		Properties env = propertyUtil.loadEnvProperties();
		ROOT_CLASS_LOADER_PATH = propertyUtil.getRootClassLoaderPath();

		JDBC_PATH = env.getProperty(S_JDBC_PATH);
		TIMESTEN_PATH = env.getProperty(S_TIMESTEN_PATH);
		INPUT_PATH = env.getProperty(S_INPUT_PATH);
		OUTPUT_PATH = env.getProperty(S_OUTPUT_PATH);
		WORKER_PATH = env.getProperty(S_WORKER_PATH);
		ENGINE_PATH = env.getProperty(S_ENGINE_PATH);
		THREAD_CONFIG_PATH = env.getProperty(S_THREAD_CONFIG_PATH);
		INPUT_XLSFILE4PING_PATH = env.getProperty(S_INPUT_XLSFILE4PING_PATH);
		TRANSLATE_PATH = env.getProperty(S_TRANSLATE_PATH);

		// Concatenation turns null into the text "null", so a missing root or property gives a
		// path such as "/app/null" instead of an error.
		INPUT_ABSOLUTE_DIR = ROOT_CLASS_LOADER_PATH + INPUT_PATH;
		WORKER_ABSOLUTE_DIR = ROOT_CLASS_LOADER_PATH + WORKER_PATH;
		OUTPUT_ABSOLUTE_DIR = ROOT_CLASS_LOADER_PATH + OUTPUT_PATH;
		TRANSLATE_ABSOLUTE_DIR = ROOT_CLASS_LOADER_PATH + TRANSLATE_PATH;
		// Plain concatenation adds no separator, so either the root must end with one or the
		// property must start with one: root "/app/" plus "input" gives "/app/input". JDBC_PATH,
		// TIMESTEN_PATH, THREAD_CONFIG_PATH and INPUT_XLSFILE4PING_PATH get no absolute form.
		ENGINE_ABSOLUTE_DIR = ROOT_CLASS_LOADER_PATH + ENGINE_PATH;
	}
}
