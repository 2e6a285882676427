package com.almevan.mansour.goodmood.Models;

import java.util.List;

/**
 * Reply to set/sendNotificationlocal: data[0].order is "1" when a new order came in.
 */
public class NotiModel {

    private String type;
    private List<DataBean> data;

    public String getType() {
        return type;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A String, compared with "1", not a number.
         */
        private String order;

        public String getOrder() {
            return order;
        }
    }
}
