package torvilin.com.search;

import torvilin.com.followers.FollowerListModel;

/**
 * One user found by a search: the followers row, without a relation to the viewer.
 */
public class SearchModel extends FollowerListModel {

    public SearchModel(String id, String name, String about_us, String profile_image, String profile_cover,
                       String city, String area, String followers_count, String follow_count, String verified,
                       String datetime) {
        super(id, name, about_us, profile_image, profile_cover, city, area, followers_count, follow_count, verified,
                datetime, null);
    }
}
