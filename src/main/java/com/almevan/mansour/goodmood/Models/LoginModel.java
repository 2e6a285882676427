/*
 * Parsed login reply: a type string and a list whose entries carry the user's profile fields (id,
 * name, mobile, email, type, office id, location, about, avatar), a session value and a title.
 * Every field is a read-only String filled by name from JSON, apart from one field that is mapped
 * by annotation.
 */
package com.almevan.mansour.goodmood.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to check/login: data[0] is the user (its "static" is the session token), or the error
 * title.
 */
public class LoginModel {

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
        private String mobile;
        private String email;
        private String type;
        private String office_id;
        private String location;
        private String about;
        private String avatar;
        @SerializedName("static")
        private String staticX;
        private String title;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getType() {
            return type;
        }

        public String getOffice_id() {
            return office_id;
        }

        public String getLocation() {
            return location;
        }

        public String getAbout() {
            return about;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getStaticX() {
            return staticX;
        }

        public String getTitle() {
            return title;
        }
    }
}
