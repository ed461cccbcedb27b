package hisense.fdp.almp.core.engine;

import hisense.fdp.almp.core.config.engine.EngineCfg;

/**
 * Engine lifecycle; implementations return true from start and stop without reporting component
 * failures.
 */
public interface IEngineProcess
{
	/**
	 * 启动进程
	 * @return true ： 启动成功
	 */
    boolean startProcess();
    /**
     * 停止进程
     * @return true ： 停止成功
     */
    boolean stopProcess();
    /**
     * 配置
     */
    EngineCfg getEngineCfg();
}
