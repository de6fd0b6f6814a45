/*
 * Passes all twelve values to FollowerListModel in the same order and adds nothing, so any code
 * that takes a FollowerListModel also takes a liker.
 */
package torvilin.com.likes;

import torvilin.com.followers.FollowerListModel;

/**
 * One user who reacted; the same row as the followers list.
 */
public class LikeUserListModel extends FollowerListModel {

    public LikeUserListModel(String id, String name, String about_us, String profile_image, String profile_cover,
                             String city, String area, String followers_count, String follow_count, String verified,
                             String datetime, String is_mutual_friend) {
        super(id, name, about_us, profile_image, profile_cover, city, area, followers_count, follow_count, verified,
                datetime, is_mutual_friend);
    }
}
