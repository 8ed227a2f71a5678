/*
 * Holds the two string fields of an order-creation reply, a callback URL and an order id; its
 * setters return the same object so calls can be chained.
 */
package com.privilin.hmcloudgame.entity;

public class CreateOrderResp {

    private String callback_url;
    private String order_id;

    public String getCallback_url() {
        return callback_url;
    }

    public String getOrder_id() {
        return order_id;
    }

    public CreateOrderResp setCallback_url(String callback_url) {
        this.callback_url = callback_url;
        return this;
    }

    public CreateOrderResp setOrder_id(String order_id) {
        this.order_id = order_id;
        return this;
    }
}
