/*
 * Message carrying one install path, set in the constructor and read through getInstallPath.
 */
package cn.valronor.gloud.event;

public class AppInstallMsg {
    private String installPath;

    public AppInstallMsg(String installPath) {
        this.installPath = installPath;
    }

    public String getInstallPath() {
        return installPath;
    }
}
