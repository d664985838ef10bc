/*
 * Holds the reply to a comment report request: one nested meta object with a single report_by
 * flag, read through isReport_by.
 */
package com.lorrono.bignewsevents.entity;

public class CommentReport {


    /**
     * meta : {"report_by":true}
     */

    private ReportMetaBean meta;

    public ReportMetaBean getMeta() {
        return meta;
    }

    public void setMeta(ReportMetaBean meta) {
        this.meta = meta;
    }

    /**
     * getMeta returns null until setMeta runs, so callers check it before reading report_by, which
     * starts false.
     */
    public static class ReportMetaBean {
        /**
         * report_by : true
         */

        private boolean report_by;

        public boolean isReport_by() {
            return report_by;
        }

        public void setReport_by(boolean report_by) {
            this.report_by = report_by;
        }
    }
}
