package cn.valronor.gloud.bean;

/**
 * Minutes played in youth mode on one day ("yyyy-MM-dd").
 */
public class YouthModelBean {
    /**
     * The day is text in the form "yyyy-MM-dd"; value is its minutes.
     */
    private String key;
    private int value;

    public YouthModelBean(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }
}
