/*
 * Read-only holder for the favourites reply: a type string and a list of items with id, name, type
 * and title, filled by field name during JSON parsing. Unlike the menu item, an entry has no
 * favourite flag.
 */
package com.almevan.mansour.goodmood.Models;

import java.util.List;

/**
 * Reply to get/favourite: the user's favourite items.
 */
public class GetFavouriteModel {

    private String type;
    private List<DataBean> data;

    public String getType() {
        return type;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String type;
        private String title;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }
    }
}
