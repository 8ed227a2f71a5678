/*
 * Marker interface with no methods, used as the bound for view types.
 */
package cn.valronor.gloud.base;

public interface BaseView {

}
