/*
 * Message holding one playable time value, fixed at construction, with no setter.
 */
package cn.valronor.gloud.event;

public class CountDownFloadballMsg {

    private int playableTime;
    public CountDownFloadballMsg(int time) {
        this.playableTime=time;
    }

    public int getPlayableTime() {
        return playableTime;
    }
}
