/*
 * Reads one page of posts with its paging counters. Inside this class the nested MetaBean shadows
 * the package's MetaBean of the same name. So meta here has total_pages, total_counts,
 * current_page and current_count. Moving or removing the nested class would quietly switch meta to
 * the other type.
 */
package com.lorrono.bignewsevents.entity.bean;

import java.util.List;

/**
 * One page of posts: {"posts":[...],"meta":{...}}.
 */
public class PostBean {
    private List<PostsBean> posts;
    private MetaBean meta;

    public List<PostsBean> getPosts() {
        return posts;
    }

    public MetaBean getMeta() {
        return meta;
    }

    /**
     * Paging counters, read as sent; the class offers getters only.
     */
    public static class MetaBean {
        private int total_pages;
        private int total_counts;
        private int current_page;
        private int current_count;

        public int getTotal_pages() {
            return total_pages;
        }

        public int getTotal_counts() {
            return total_counts;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public int getCurrent_count() {
            return current_count;
        }
    }

    /**
     * One post of a list. pictures holds the picture URLs joined by a full-width comma "，".
     */
    public static class PostsBean {
        private int id;
        private String title;
        private String content;
        /**
         * Split on the full-width comma "，" to get the URLs. For example, "a.jpg，b.jpg" gives two,
         * while an ASCII comma does not separate them.
         */
        private String pictures;
        private int priority;
        private boolean liked;
        private int likings_count;
        private int comments_count;
        private String updated_at;
        /**
         * The author and the post's group come nested inside each post.
         */
        private CreatorBean creator;
        private GroupBean group;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPictures() {
            return pictures;
        }

        public int getPriority() {
            return priority;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public int getLikings_count() {
            return likings_count;
        }

        public void setLikings_count(int likings_count) {
            this.likings_count = likings_count;
        }

        public int getComments_count() {
            return comments_count;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public CreatorBean getCreator() {
            return creator;
        }

        public GroupBean getGroup() {
            return group;
        }
    }
}
