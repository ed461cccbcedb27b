/*
 * Reads one process's CPU percent and resident memory through a single shared Sigar instance;
 * access to it is serialised by synchronized.
 */
package hisense.fdp.utils;

import java.util.HashMap;
import java.util.Map;

import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;

/**
 * 通过sigar获取进程的CPU与内存使用情况
 */
public class Top {

    /**
     * 同一个Sigar对象前后两次采样之间的CPU使用率
     */
    private static final Sigar SIGAR = new Sigar();

    /**
     * @param pid 进程号
     * @return "Cpu"：CPU使用率（百分比），"Mem"：常驻内存（字节）
     */
    public static synchronized Map<String, Object> getCpuMemInfo(long pid) throws SigarException {
        Map<String, Object> result = new HashMap<>();
        // Sigar reports a fraction, so 0.125 becomes "12.50" in the default locale; Cpu is stored
        // as a String and Mem as a long byte count.
        result.put("Cpu", String.format("%.2f", SIGAR.getProcCpu(pid).getPercent() * 100));
        result.put("Mem", SIGAR.getProcMem(pid).getResident());
        return result;
    }
}
