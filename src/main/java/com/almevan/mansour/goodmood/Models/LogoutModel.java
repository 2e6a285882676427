package com.almevan.mansour.goodmood.Models;

import java.util.List;

/**
 * Reply to set/logout; callers only read the type.
 */
public class LogoutModel {

    private String type;
    private List<DataBean> data;

    public String getType() {
        return type;
    }

    public static class DataBean {
        private String title;
    }
}
