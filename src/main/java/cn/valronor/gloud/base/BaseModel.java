/*
 * Marker interface with no methods, used as the bound for model types.
 */
package cn.valronor.gloud.base;

public interface BaseModel {
}
