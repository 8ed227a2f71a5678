/*
 * Empty message class with no fields; only its type carries meaning.
 */
package cn.valronor.gloud.event;

public class HideFloatBallMsg {
}
