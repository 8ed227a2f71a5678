/*
 * Immutable message holding one int time, set at construction.
 */
package cn.valronor.gloud.event;

public class LongTimeNoOperateMsg {
    private int time;
    public LongTimeNoOperateMsg(int i) {
        this.time=i;
    }

    public int getTime() {
        return time;
    }
}
