/*
 * Holds a payment result: order id, integer order status and a request URL, each with a plain
 * getter and setter. Status codes are not interpreted here; callers decide what each value means.
 */
package com.privilin.hmcloudgame.entity;

public class PayResult {

    private String order_id;
    private int order_status;
    private String request_url;


    public String getOrder_id() {
        return order_id;
    }

    public int getOrder_status() {
        return order_status;
    }

    public String getRequest_url() {
        return request_url;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public void setRequest_url(String request_url) {
        this.request_url = request_url;
    }
}
