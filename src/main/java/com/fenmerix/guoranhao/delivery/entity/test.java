/*
 * Gson maps listData by field name. The underscores in last_update_chapter_name match the JSON key
 * and must stay, and each item's fields are null when absent.
 */
package com.fenmerix.guoranhao.delivery.entity;

import java.util.List;

/**
 * Reply of the test server's /hello (TestActivity). Not a server envelope: no status is read, only
 * listData.
 */
public class test {

    private List<ListDataBean> listData;

    public List<ListDataBean> getListData() {
        return listData;
    }

    public static class ListDataBean {

        private String name;
        private String last_update_chapter_name;

        public String getName() {
            return name;
        }

        public String getLast_update_chapter_name() {
            return last_update_chapter_name;
        }
    }
}
