package hisense.fdp.almp.utils;

import java.util.Map;

/**
 * 【功能描述】: 获取Adapter信息
 */

public interface GetAdapterInfo {

    /**
     * 【功能描述】: 获取Adapter的基本信息
     */
    String getAdapterBaseInfo();

    /**
     * 【功能描述】: 获取Adapter所有的信息
     */
    Map getAdapterInfo();
}
