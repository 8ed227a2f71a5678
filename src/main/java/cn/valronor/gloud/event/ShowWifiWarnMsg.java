/*
 * Empty message class with no data; only its type tells it apart.
 */
package cn.valronor.gloud.event;

public class ShowWifiWarnMsg {
}
