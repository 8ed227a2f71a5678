/*
 * Immutable message holding a single playable time value, set at construction.
 */
package cn.valronor.gloud.event;

public class FloatCountDownMsg {
    private int playableTime;

    public FloatCountDownMsg(int time) {
        this.playableTime=time;
    }

    public int getPlayableTime() {
        return playableTime;
    }
}
