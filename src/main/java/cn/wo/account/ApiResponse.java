/*
 * Data holder for a paged reply: a numeric code and message, plus a PageData with page number,
 * total, count and a list of ResponseItem entries, each carrying label, value, text, weight and
 * tag. It has no logic, and every accessor reads or writes its field directly.
 */
package cn.wo.account;

import java.util.List;

public class ApiResponse {

    private int code;

    private String message;

    private PageData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public PageData getData() {
        return data;
    }

    public void setData(PageData data) {
        this.data = data;
    }

    /**
     * Page section of the reply; getItems returns the stored list reference itself, which is null
     * unless a list has been assigned.
     */
    public static class PageData {

        private int page;

        private int total;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Declared after its accessors, but it is an ordinary field like page and total.
         */
        private int count;

        private List<ResponseItem> items;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<ResponseItem> getItems() {
            return items;
        }

        public void setItems(List<ResponseItem> items) {
            this.items = items;
        }
    }

    /**
     * One entry in PageData's list; int fields are 0 and String fields are null when never set.
     */
    public static class ResponseItem {

        private String label;

        private int value;

        private String text;

        private int weight;

        private String tag;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public String getText() {
            return text;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getWeight() {
            return weight;
        }

        public String getTag() {
            return tag;
        }
    }
}
