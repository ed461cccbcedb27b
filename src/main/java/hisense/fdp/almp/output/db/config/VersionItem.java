/*
 * Holds two key/value pairs, one for the protocol and one for the version, which a Protocol
 * carries alongside its table list. All four values are plain strings with no checks, so any of
 * them may be null.
 */
package hisense.fdp.almp.output.db.config;

public class VersionItem {
    // 协议key val
    private String protocolKey;
    private String protocolVal;
    // 版本key val
    private String versionKey;
    private String versionVal;


    @Override
    public String toString() {
        // Prints the fields in reverse of their declaration order, with the version value first
        // and the protocol key last.
        return "VersionItem{" + "versionVal='" + versionVal + '\'' + ", versionKey='" + versionKey + '\'' + ", protocolVal='" + protocolVal + '\'' + ", protocolKey='" + protocolKey + '\'' + '}';
    }

    public String getProtocolKey() {
        return protocolKey;
    }

    public void setProtocolKey(String protocolKey) {
        this.protocolKey = protocolKey;
    }

    public String getProtocolVal() {
        return protocolVal;
    }

    public void setProtocolVal(String protocolVal) {
        this.protocolVal = protocolVal;
    }

    public String getVersionKey() {
        return versionKey;
    }

    public void setVersionKey(String versionKey) {
        this.versionKey = versionKey;
    }

    public String getVersionVal() {
        return versionVal;
    }

    public void setVersionVal(String versionVal) {
        this.versionVal = versionVal;
    }
}
