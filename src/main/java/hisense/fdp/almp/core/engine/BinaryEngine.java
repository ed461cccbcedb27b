/*
 * Runs a pipeline of one input, one binary worker, a list of outputs and a list of translators,
 * all injected through setters before startProcess is called. startProcess gives each component's
 * init call its own new thread, starting the output threads, then the worker, the input and the
 * translators. It never joins these threads, so the init calls may overlap and finish in any
 * order, and it returns true immediately. stopProcess tears the same components down on the
 * caller's thread.
 */
package hisense.fdp.almp.core.engine;

import hisense.fdp.almp.core.config.engine.EngineCfg;
import hisense.fdp.almp.core.input.IInput;
import hisense.fdp.almp.core.output.IOutput;
import hisense.fdp.almp.core.translate.ITranslate;
import hisense.fdp.almp.core.worker.IBinaryWorker;

import java.util.List;

/**
 * 二进制数据处理引擎
 */
public class BinaryEngine implements IEngineProcess
{
	private IBinaryWorker binWorker;
	
	private IInput input;
	
	/**
	 * Iterated without a null check in startProcess, so it must be set before starting;
	 * stopProcess skips it when it is null.
	 */
	private List<IOutput> outputList;
	
	private List<ITranslate> translates;
	
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private EngineCfg engineCfg;
	
	/**
	 * 按输出、解析、输入、转换的顺序逐个启动线程
	 */
	@Override
	public boolean startProcess()
	{
		for (final IOutput output : outputList){
			Thread thread = new Thread(new Runnable(){
				@Override
				public void run()
				{
					output.init();
				}
			},"引擎启动线程<Output>:"+output.getName());
			thread.start();
		}
		
		//解析插件
		Thread parseThread = new Thread(new Runnable(){
			@Override
			public void run()
			{
				binWorker.init();
			}
		},"引擎启动线程<Detector>:"+ binWorker.getName());
		parseThread.start();
		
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
		// Shutdown order is input, then worker, then each output; translators are not stopped,
		// since ITranslate declares no close method.
		input.close();
		binWorker.destroy();
		if (outputList!=null){
			for (IOutput output : outputList){
				output.close();
			}
		}
		return true;
	}

	public IBinaryWorker getBinWorker()
	{
		return binWorker;
	}

	/**
	 * @param binWorker
	 *            the binWorker to set
	 */
	public void setBinWorker(IBinaryWorker binWorker)
	{
		this.binWorker = binWorker;
	}

	public IInput getInput()
	{
		return input;
	}

	public void setInput(IInput input)
	{
		this.input = input;
	}

	public List<IOutput> getOutputList()
	{
		return outputList;
	}

	public void setOutputList(List<IOutput> outputList)
	{
		this.outputList = outputList;
	}

	/**
	 * @return the translates
	 */
	public List<ITranslate> getTranslate()
	{
		return translates;
	}

	/**
	 * @param translates the translates to set
	 */
	public void setTranslate(List<ITranslate> translates)
	{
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
