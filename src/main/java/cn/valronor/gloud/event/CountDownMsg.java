/*
 * Immutable message holding a single playable time value, set at construction.
 */
package cn.valronor.gloud.event;

public class CountDownMsg {
    private int playableTime;

    public CountDownMsg(int time) {
        this.playableTime=time;
    }

    public int getPlayableTime() {
        return playableTime;
    }
}
