/*
 * The two states a float ball can take, used by ShowFloatBallMsg.
 */
package cn.valronor.gloud.bean;

public enum FloatBallStatus {
    QUEUE, RESERVE
}
