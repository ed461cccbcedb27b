/*
 * Reports adapter status from the static EngineManager.engineCfgMap: a count of its entries, and
 * for each engine the connected flag of its input and of each output, keyed by component name.
 */
package hisense.fdp.almp.utils;

import hisense.fdp.almp.core.engine.BinaryEngine;
import hisense.fdp.almp.core.engine.EngineManager;
import hisense.fdp.almp.core.engine.IEngineProcess;
import hisense.fdp.almp.core.engine.StringEngine;
import hisense.fdp.almp.core.input.IInput;
import hisense.fdp.almp.core.output.IOutput;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从EngineManager中获取运行中引擎的信息
 */
public class GetAdapterInfoImpl implements GetAdapterInfo {

    /**
     * 运行中的引擎数，如 "Engines:4"
     */
    @Override
    public String getAdapterBaseInfo() {
        // Counts every entry in engineCfgMap, whatever its connection state.
        return "Engines:" + EngineManager.engineCfgMap.size();
    }

    /**
     * 各引擎输入、输出组件名称到连接状态的映射
     */
    @Override
    public Map getAdapterInfo() {
        // LinkedHashMap keeps engine iteration order, with each input before its outputs; a
        // repeated name keeps its first position but takes the last flag.
        Map<String, Boolean> info = new LinkedHashMap<>();
        for (IEngineProcess engine : EngineManager.engineCfgMap.values()) {
            IInput input;
            List<IOutput> outputs;
            // Any engine that is not a StringEngine is cast to BinaryEngine; the two types name
            // their output-list getter differently.
            if (engine instanceof StringEngine) {
                input = ((StringEngine) engine).getInput();
                outputs = ((StringEngine) engine).getOutputs();
            } else {
                input = ((BinaryEngine) engine).getInput();
                outputs = ((BinaryEngine) engine).getOutputList();
            }
            info.put(input.getName(), input.isConnected());
            for (IOutput output : outputs) {
                info.put(output.getName(), output.isConnected());
            }
        }
        return info;
    }
}
