/*
 * Serializable holder for a JS bundle version string, which defaults to "1000" until it is set.
 */
package cn.valronor.gloud.hotfix;

import java.io.Serializable;

public class PluginInfo implements Serializable {

    private static final long serialVersionUID = -6846034858002233878L;
    private String jsBundleVersion = "1000";

    public String getJsBundleVersion() {
        return jsBundleVersion;
    }

    public void setJsBundleVersion(String jsBundleVersion) {
        this.jsBundleVersion = jsBundleVersion;
    }
}
