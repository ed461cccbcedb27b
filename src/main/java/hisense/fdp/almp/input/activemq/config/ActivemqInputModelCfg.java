/*
 * Describes one ActiveMQ input model: the broker address, a source destination and its type, the
 * two encodings, a send destination with its delivery mode and format, the login user and
 * password, and an idle timeout. Both destination types default to the code of
 * ActivemqConstants.DestinationType.TOPIC, and both encodings default to UTF-8. Every other field
 * stays at its Java default until its setter runs. Instances compare by ADAPTER_MODEL_NAME, so a
 * list of models can be sorted by name.
 */
package hisense.fdp.almp.input.activemq.config;

import hisense.fdp.almp.ActivemqConstants;
import hisense.fdp.almp.core.config.IAdapterModelCfg;

public class ActivemqInputModelCfg implements IAdapterModelCfg,Comparable<ActivemqInputModelCfg> {
    // 具体适配器模型配置的名称
    private String ADAPTER_MODEL_NAME   ;
    // 具体适配器模型配置的描述
    private String ADAPTER_MODEL_DESC   ;
    //    ActiveMq服务器地址
    private String SERVER_STR;
    //    ActiveMq消息源的类型QUEUE/TOPIC
    private String SOURCE_DESTINATION_TYPE = ActivemqConstants.DestinationType.TOPIC.getCode();
    //    ActiveMq订阅源名称
    private String SOURCE_DESTINATION_ID;
    //    ActiveMq消息编码
    private String FROM_ENCODE = "UTF-8";
    //    目标编码
    private String TO_ENCODE = "UTF-8";
    //    ActiveMq的目标类型QUEUE/TOPIC
    private String DEST_DESTINATION_TYPE = ActivemqConstants.DestinationType.TOPIC.getCode();
    //    ActiveMq的发送目标名称
    private String DEST_DESTINATION_ID;
    //    ActiveMq的投递模式
    private int DEST_DELIVERY_MODE;
    //    发送给ActiveMq的消息格式
    private String DEST_MESSAGE_FORMAT;
    //    客户端连接ActiveMq的用户名
    private String USER;
    //    客户端连接ActiveMq的密码
    private String PASSWORD;
    //    当管道中没有数据时的超时时间
    private Long TIMEOUT;

    @Override
    public String getADAPTER_MODEL_NAME() {
        return ADAPTER_MODEL_NAME;
    }

    @Override
    public void setADAPTER_MODEL_NAME(String ADAPTER_MODEL_NAME) {
        this.ADAPTER_MODEL_NAME = ADAPTER_MODEL_NAME;
    }

    @Override
    public String getADAPTER_MODEL_DESC() {
        return ADAPTER_MODEL_DESC;
    }

    @Override
    public void setADAPTER_MODEL_DESC(String ADAPTER_MODEL_DESC) {
        this.ADAPTER_MODEL_DESC = ADAPTER_MODEL_DESC;
    }

    public String getSERVER_STR() {
        return SERVER_STR;
    }

    public void setSERVER_STR(String SERVER_STR) {
        this.SERVER_STR = SERVER_STR;
    }

    /**
     * Returns the TOPIC code unless a setter replaced it; the setter stores any string as given,
     * without checking it against the known destination types.
     */
    public String getSOURCE_DESTINATION_TYPE() {
        return SOURCE_DESTINATION_TYPE;
    }

    public void setSOURCE_DESTINATION_TYPE(String SOURCE_DESTINATION_TYPE) {
        this.SOURCE_DESTINATION_TYPE = SOURCE_DESTINATION_TYPE;
    }

    public String getSOURCE_DESTINATION_ID() {
        return SOURCE_DESTINATION_ID;
    }

    public void setSOURCE_DESTINATION_ID(String SOURCE_DESTINATION_ID) {
        this.SOURCE_DESTINATION_ID = SOURCE_DESTINATION_ID;
    }

    /**
     * Defaults to UTF-8, as TO_ENCODE does, so when neither is set the two encodings are the same.
     */
    public String getFROM_ENCODE() {
        return FROM_ENCODE;
    }

    public void setFROM_ENCODE(String FROM_ENCODE) {
        this.FROM_ENCODE = FROM_ENCODE;
    }

    public String getTO_ENCODE() {
        return TO_ENCODE;
    }

    public void setTO_ENCODE(String TO_ENCODE) {
        this.TO_ENCODE = TO_ENCODE;
    }

    public String getDEST_DESTINATION_TYPE() {
        return DEST_DESTINATION_TYPE;
    }

    public void setDEST_DESTINATION_TYPE(String DEST_DESTINATION_TYPE) {
        this.DEST_DESTINATION_TYPE = DEST_DESTINATION_TYPE;
    }

    public String getDEST_DESTINATION_ID() {
        return DEST_DESTINATION_ID;
    }

    public void setDEST_DESTINATION_ID(String DEST_DESTINATION_ID) {
        this.DEST_DESTINATION_ID = DEST_DESTINATION_ID;
    }

    /**
     * The field is a primitive int, so a model that was never given a mode reports 0 rather than
     * an unset marker.
     */
    public int getDEST_DELIVERY_MODE() {
        return DEST_DELIVERY_MODE;
    }

    public void setDEST_DELIVERY_MODE(int DEST_DELIVERY_MODE) {
        this.DEST_DELIVERY_MODE = DEST_DELIVERY_MODE;
    }

    public String getDEST_MESSAGE_FORMAT() {
        return DEST_MESSAGE_FORMAT;
    }

    public void setDEST_MESSAGE_FORMAT(String DEST_MESSAGE_FORMAT) {
        this.DEST_MESSAGE_FORMAT = DEST_MESSAGE_FORMAT;
    }

    public String getUSER() {
        return USER;
    }

    public void setUSER(String USER) {
        this.USER = USER;
    }

    public String getPASSWORD() {
        return PASSWORD;
    }

    public void setPASSWORD(String PASSWORD) {
        this.PASSWORD = PASSWORD;
    }

    /**
     * The field is a boxed Long, so this returns null when no timeout was configured; unboxing
     * that null into a long at the call site throws NullPointerException.
     */
    public Long getTIMEOUT() {
        return TIMEOUT;
    }

    public void setTIMEOUT(Long TIMEOUT) {
        this.TIMEOUT = TIMEOUT;
    }

    @Override
    public int compareTo(ActivemqInputModelCfg o) {
        // Uses String.compareTo, which orders by UTF-16 code units: "B" (66) sorts before "a"
        // (97). Both names must be non-null, because a null on either side throws
        // NullPointerException.
        return this.ADAPTER_MODEL_NAME.compareTo(o.getADAPTER_MODEL_NAME());
    }
}
