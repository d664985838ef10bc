package com.lorrono.bignewsevents.entity;

import java.util.List;

/**
 * An error answer: {"errors":[{"detail":"..."}]}.
 */
public class Errors {
    private List<Error> errors;

    public List<Error> getErrors() {
        return errors;
    }

    public static class Error {
        private String detail;

        public String getDetail() {
            return detail;
        }
    }
}
