/*
 * Empty request type with no fields or methods, carrying no data.
 */
package cn.valronor.gloud.api.request;

public class PlayableTimeRequest {
}
