/*
 * Immutable message holding a single keep-time int, set at construction.
 */
package cn.valronor.gloud.event;

public class KeepTimeStatusUpdateMsg {
    private int keepTime;
    public KeepTimeStatusUpdateMsg(int keepTime) {
        this.keepTime=keepTime;
    }

    public int getKeepTime() {
        return keepTime;
    }
}
