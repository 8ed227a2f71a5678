/*
 * Pairs a name with a list of view descriptions, as a plain data holder with no logic of its own.
 */
package com.caltetix.remote.bean;

import java.util.List;

public class CyberStickBean {

    private String name;
    private List<CyberStickViewBean> viewList;

    public CyberStickBean() {
    }

    public CyberStickBean(String name, List<CyberStickViewBean> viewList) {
        this.name = name;
        // The list is kept by reference, so later changes to the caller's list show through
        // getViewList.
        this.viewList = viewList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CyberStickViewBean> getViewList() {
        return viewList;
    }

    public void setViewList(List<CyberStickViewBean> viewList) {
        this.viewList = viewList;
    }
}
