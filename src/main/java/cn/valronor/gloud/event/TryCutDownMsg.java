/*
 * Immutable message holding a single playable time value, set at construction.
 */
package cn.valronor.gloud.event;

public class TryCutDownMsg {
    private int playableTime;

    public TryCutDownMsg(int time) {
        this.playableTime=time;
    }

    public int getPlayableTime() {
        return playableTime;
    }
}
