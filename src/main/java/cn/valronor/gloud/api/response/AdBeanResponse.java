package cn.valronor.gloud.api.response;

import java.util.List;

/**
 * The pop-up ads: code "0" with the list to show in turn.
 */
public class AdBeanResponse {
    private String code;
    private String msg;
    /**
     * The ads come in the order they are shown. The list may be null when the answer carries none,
     * so check it before iterating.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One ad: its picture and what a tap does (toastType outer, sign, newHand or openPage). */
    public static class DataBean {
        private String pic;
        private String toastType;
        private String outerLink;
        private String pageName;

        public String getPic() {
            return pic;
        }

        public String getToastType() {
            return toastType;
        }

        public String getOuterLink() {
            return outerLink;
        }

        public String getPageName() {
            return pageName;
        }
    }
}
