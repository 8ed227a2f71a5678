/*
 * Immutable pair of an event name and a message string, both set in the constructor and only read
 * afterwards.
 */
package cn.valronor.gloud.event;

public class SendEvent2RNMsg {
    private String eventName;
    private String msg;

    public SendEvent2RNMsg(String eventName, String msg) {
        this.eventName = eventName;
        this.msg = msg;
    }

    public String getEventName() {
        return eventName;
    }

    public String getMsg() {
        return msg;
    }
}
