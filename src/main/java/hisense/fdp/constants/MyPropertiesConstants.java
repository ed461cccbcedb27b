package hisense.fdp.constants;

import hisense.fdp.utils.PropertyUtil;

/**
 * my.properties 中的常量
 */
public class MyPropertiesConstants {

    /**
     * 设备编号，my_device_sn
     */
    public static final String DEVICE_SN = new PropertyUtil().loadProperties("my.properties").getProperty("my_device_sn");
}
