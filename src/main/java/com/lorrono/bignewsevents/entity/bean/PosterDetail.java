/*
 * Reads one post under the post key. Inside this class the nested PostBean shadows the package's
 * PostBean page class, so post here is a single post, not a page of posts. Unlike the list item,
 * it has created_at instead of updated_at and no setters.
 */
package com.lorrono.bignewsevents.entity.bean;

/**
 * One post with its pictures and the signed-in user's like: {"post":{...}}.
 */
public class PosterDetail {
    private PostBean post;

    public PostBean getPost() {
        return post;
    }

    public static class PostBean {
        private int id;
        private String title;
        private String content;
        private String pictures;
        private boolean liked;
        private int likings_count;
        private int comments_count;
        private String created_at;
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

        public boolean isLiked() {
            return liked;
        }

        public int getLikings_count() {
            return likings_count;
        }

        public int getComments_count() {
            return comments_count;
        }

        public String getCreated_at() {
            return created_at;
        }

        public CreatorBean getCreator() {
            return creator;
        }

        public GroupBean getGroup() {
            return group;
        }
    }
}
