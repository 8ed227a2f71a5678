/*
 * Holds paging data: current page, last page, total count and a per-page size. per_page is a
 * String while the others are ints, so callers must parse it before doing arithmetic, and nothing
 * here checks current_page against last_page.
 */
package com.privilin.hmcloudgame.entity;

public class TestData{

        private int current_page;
        private int last_page;
        private String per_page;
        private int total;

        public int getCurrent_page() {
            return current_page;
        }

        public int getLast_page() {
            return last_page;
        }

        public String getPer_page() {
            return per_page;
        }

        public int getTotal() {
            return total;
        }

        public void setCurrent_page(int current_page) {
            this.current_page = current_page;
        }

        public void setLast_page(int last_page) {
            this.last_page = last_page;
        }

        public void setPer_page(String per_page) {
            this.per_page = per_page;
        }

        public void setTotal(int total) {
            this.total = total;
        }

}
