/*
 * Holds one connected peripheral's id, name, descriptor and type, all set by the constructor;
 * getters read them back, and only type can be changed later, through setType.
 */
package com.cloud.cyber.bean;

/**
 * 已连接外设信息，type: 2 键盘 4 鼠标 5 手柄 6 其他
 */
public class DeviceBean {
    private int id;
    private String name;
    private String descriptor;
    private int type;

    public DeviceBean(int id, String name, String descriptor, int type) {
        this.id = id;
        this.name = name;
        this.descriptor = descriptor;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
