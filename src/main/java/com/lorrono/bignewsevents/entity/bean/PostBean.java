package com.lorrono.bignewsevents.entity.bean;

import java.util.List;

/**
 * A page of posts.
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
     * One post; pictures are URLs joined by the full-width comma "，".
     */
    public static class PostsBean {
        private int id;
        private String title;
        private String content;
        private String pictures;
        private String updated_at;
        private int likings_count;
        private int comments_count;
        private boolean liked;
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

        public String getUpdated_at() {
            return updated_at;
        }

        public int getLikings_count() {
            return likings_count;
        }

        public int getComments_count() {
            return comments_count;
        }

        public boolean isLiked() {
            return liked;
        }

        public CreatorBean getCreator() {
            return creator;
        }

        public GroupBean getGroup() {
            return group;
        }
    }

    public static class CreatorBean {
        private int id;
        private String name;
        private String avatar;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
