/*
 * Runs a string-data pipeline made of one input, one string worker, a list of outputs and a list
 * of translators, all set through setters. startProcess spawns one thread per component init call,
 * starting outputs first, then the worker, the input and each translator. It returns true at once
 * without joining these threads, so the init calls may overlap and complete in any order.
 * stopProcess closes the components synchronously.
 */
package hisense.fdp.almp.core.engine;

import hisense.fdp.almp.core.config.engine.EngineCfg;
import hisense.fdp.almp.core.input.IInput;
import hisense.fdp.almp.core.output.IOutput;
import hisense.fdp.almp.core.translate.ITranslate;
import hisense.fdp.almp.core.worker.IStringWorker;

import java.util.List;

/**
 * 字符串数据处理引擎
 */
public class StringEngine implements IEngineProcess{
	private IStringWorker strWorker;
	
	private IInput input;
	
	/**
	 * Must be non-null for both startProcess and stopProcess, since both iterate it without a
	 * check; an empty list starts and closes nothing.
	 */
	private List<IOutput> outputs;
	
	private List<ITranslate> translates ;
	
	private EngineCfg engineCfg;
	
	
	/**
	 * 按输出、处理、输入、转换的顺序逐个启动线程
	 */
	@Override
	public boolean startProcess()
	{
		for (final IOutput output : outputs){
			Thread outputThread = new Thread(new Runnable(){
				@Override
				public void run()
				{
					output.init();
				}
			},"引擎启动线程<Output>:"+output.getName());
			outputThread.start();
		}
		
			Thread detectorThread = new Thread(new Runnable(){
				@Override
				public void run()
				{
					strWorker.init();
				}
			},"引擎启动线程<Worker>:"+ strWorker.getName());
			detectorThread.start();
		
			Thread inputThread = new Thread(new Runnable(){
				@Override
				public void run()
				{
					input.init();
				}
			},"引擎启动线程<Input>:"+ input.getName());
			inputThread.start();
		
		for (final ITranslate translate : translates){
			Thread translateThread = new Thread(new Runnable(){
				@Override
				public void run()
				{
					translate.init();
				}
			},"引擎启动线程<Translate>:"+ translate.getName());
			translateThread.start();
		}
		
		return true;
	}

	@Override
	public boolean stopProcess()
	{
		// Stops on the caller's thread in the order input, worker, outputs; translators are left
		// running.
		input.close();
		strWorker.destroy();
		for (IOutput output : outputs){
			output.close();
		}
		return true;
	}

	public IStringWorker getStrWorker()
	{
		return strWorker;
	}

	public void setStrWorker(IStringWorker strWorker)
	{
		this.strWorker = strWorker;
	}

	public IInput getInput()
	{
		return input;
	}

	public void setInput(IInput input)
	{
		this.input = input;
	}

	public List<IOutput> getOutputs()
	{
		return outputs;
	}

	public void setOutputs(List<IOutput> outputs)
	{
		this.outputs = outputs;
	}

	/**
	 * @return the translates
	 */
	public List<ITranslate> getTranslates() {
		return translates;
	}

	/**
	 * @param translates the translates to set
	 */
	public void setTranslates(List<ITranslate> translates) {
		this.translates = translates;
	}

	@Override
	public EngineCfg getEngineCfg() {
		return engineCfg;
	}

	public void setEngineCfg(EngineCfg engineCfg) {
		this.engineCfg = engineCfg;
	}
	
}
