/*
 * Declares fetching an upload token and publishing a post into a group.
 */
package com.lorrono.bignewsevents.module.community.presenter;

public interface PosterPublishContract {
    void getUpLoadToken();
    void publishPoster(int groupID, String title, String detail, String file);
}
