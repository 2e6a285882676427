package com.almevan.mansour.goodmood.Models;

import java.util.List;

/**
 * Reply to set/rest_password; unlike the others, its error text is a top-level title.
 */
public class ResetPassword {

    private String type;
    /**
     * Error text is read from this top-level title, not from data.
     */
    private String title;
    private List<DataBean> data;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public static class DataBean {
        private String title;
    }
}
