/*
 * Carries one boolean; its false initializer is always overwritten by the constructor argument.
 */
package cn.valronor.gloud.event;

public class InitHomeRes {

    private boolean isInitHomeRes = false;
    public InitHomeRes(boolean is) {
        this.isInitHomeRes = is;
    }

    public boolean isInitHomeRes() {
        return isInitHomeRes;
    }
}
