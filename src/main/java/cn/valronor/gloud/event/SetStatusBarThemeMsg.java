/*
 * Carries one light-or-not flag, stored in a package-private field.
 */
package cn.valronor.gloud.event;

public class SetStatusBarThemeMsg {

    boolean isLight;

    public SetStatusBarThemeMsg(boolean isLight) {
        this.isLight = isLight;
    }

    public boolean isLight() {
        return isLight;
    }
}
