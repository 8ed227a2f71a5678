/*
 * Carries one int time value, read through getTimeout rather than getTime.
 */
package cn.valronor.gloud.event;

public class GameTimeoutMsg {
    private int time;

    public GameTimeoutMsg(int time) {
        this.time = time;
    }

    public int getTimeout() {
        return this.time;
    }
}
