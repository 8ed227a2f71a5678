/*
 * Holds a playable time value that is set in the constructor and can be replaced later through
 * setPlayableTime.
 */
package cn.valronor.gloud.event;

public class CutDownInGaming {
    private int playableTime;

    public CutDownInGaming(int time) {
        this.playableTime=time;
    }

    public int getPlayableTime() {
        return playableTime;
    }

    public void setPlayableTime(int time) {
        playableTime=time;
    }
}
