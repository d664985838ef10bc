/*
 * Reads the server's error answer; errors is a list, so one answer can carry several messages,
 * each in its detail.
 */
package com.lorrono.bignewsevents.entity;

import java.util.List;

/**
 * An error answer of the server: {"errors":[{"detail":"..."}]}.
 */
public class Errors {
    private List<ErrorBean> errors;

    public List<ErrorBean> getErrors() {
        return errors;
    }

    public static class ErrorBean {
        private String detail;

        public String getDetail() {
            return detail;
        }
    }
}
