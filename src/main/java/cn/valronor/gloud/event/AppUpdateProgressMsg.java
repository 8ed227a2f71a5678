/*
 * Immutable progress message. The constructor takes the current progress first and the total
 * second, which is the reverse of the field declaration order.
 */
package cn.valronor.gloud.event;

public class AppUpdateProgressMsg {

    private int totalProgress, progress;
    public AppUpdateProgressMsg(int progress, int totalProgress) {
        this.totalProgress=totalProgress;
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public int getTotalProgress() {
        return totalProgress;
    }
}
