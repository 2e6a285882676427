package com.almevan.mansour.goodmood.Models;

import java.util.List;

/**
 * Reply to set/favourite; an error carries data[0].title.
 */
public class SetFavourite {

    private String type;
    private List<DataBean> data;

    public String getType() {
        return type;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
