/*
 * Holds the parsed reply to a menu request: a type string and a list of items, each with id, name,
 * type, title and a favourite flag, all as strings. JSON parsing fills the fields by name. Only
 * favourite has a setter, so callers can change it after parsing.
 */
package com.almevan.mansour.goodmood.Models;

import java.util.List;

/**
 * Reply to get/cold_drink: the menu items, favourite "1" or "0" for this user.
 */
public class ColdDrinksModel {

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
        private String favourite;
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

        public String getFavourite() {
            return favourite;
        }

        /**
         * Only changes this parsed object; nothing is sent anywhere from here.
         */
        public void setFavourite(String favourite) {
            this.favourite = favourite;
        }

        public String getTitle() {
            return title;
        }
    }
}
