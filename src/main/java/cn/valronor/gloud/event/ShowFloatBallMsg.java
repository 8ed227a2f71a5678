/*
 * Float-ball display request holding a FloatBallStatus, a reserve time and a current position.
 */
package cn.valronor.gloud.event;

import cn.valronor.gloud.bean.FloatBallStatus;

public class ShowFloatBallMsg {


    private FloatBallStatus floatBallStatus;
    private int reserveTime;//预约游戏时间
    private int currentPos;

    /**
     * @param reserveTime 用于预约游戏时的时间
     */
    public ShowFloatBallMsg(FloatBallStatus status, int reserveTime, int currentPos) {
        this.floatBallStatus = status;
        this.reserveTime = reserveTime;
        this.currentPos=currentPos;
    }

    public FloatBallStatus getFloatBallStatus() {
        return floatBallStatus;
    }

    public int getReserveTime() {
        return reserveTime;
    }

    public int getCurrentPos() {
        return currentPos;
    }
}
