/*
 * Immutable message holding one boolean, read through isShowDelay.
 */
package cn.valronor.gloud.event;

public class ShowDelay {

    private boolean isShowDelay;
    public ShowDelay(boolean isShow) {
        this.isShowDelay = isShow;
    }

    public boolean isShowDelay() {
        return isShowDelay;
    }
}
