/*
 * Base for upload requests: each subclass renders its payload as a JSON string and carries a
 * settable key.
 */
package cn.valronor.android.woanalysis.bean.request;

import java.io.Serializable;

public abstract class BaseRequest implements Serializable {

    protected String key;

    public abstract String getJsonString();

    public void setKey(String key) {
        this.key = key;
    }
}
