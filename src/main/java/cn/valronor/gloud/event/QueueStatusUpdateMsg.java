/*
 * Immutable message holding a single queue number, set at construction.
 */
package cn.valronor.gloud.event;

public class QueueStatusUpdateMsg {
    private int queueNum;
    public QueueStatusUpdateMsg(int queueNum) {
        this.queueNum=queueNum;
    }

    public int getQueueNum() {
        return queueNum;
    }
}
