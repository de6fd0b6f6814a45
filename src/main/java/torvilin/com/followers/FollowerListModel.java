/*
 * Holds one listed user's profile fields as strings from the server; the constructor stores them
 * as given and only is_mutual_friend can change afterwards.
 */
package torvilin.com.followers;

/**
 * One user in the list. is_mutual_friend is this user's relation to the viewer.
 */
public class FollowerListModel {

    /**
     * Counts, flags and dates are kept as strings, not parsed numbers.
     */
    private String user_id, name, about_us, profile_image, profile_cover, city, area, followers_count,
            follow_count, verified, datetime, is_mutual_friend;

    public FollowerListModel(String id, String name, String about_us, String profile_image, String profile_cover,
                             String city, String area, String followers_count, String follow_count, String verified,
                             String datetime, String is_mutual_friend) {
        // The id argument is stored as user_id, which getUser_id returns.
        this.user_id = id;
        this.name = name;
        this.about_us = about_us;
        this.profile_image = profile_image;
        this.profile_cover = profile_cover;
        this.city = city;
        this.area = area;
        this.followers_count = followers_count;
        this.follow_count = follow_count;
        this.verified = verified;
        this.datetime = datetime;
        this.is_mutual_friend = is_mutual_friend;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getFollowers_count() {
        return followers_count;
    }

    public String getFollow_count() {
        return follow_count;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getIs_mutual_friend() {
        return is_mutual_friend;
    }

    /**
     * The only setter, so a row's relation to the viewer can be updated in place, e.g. after a
     * friend request, without rebuilding the model.
     */
    public void setIs_mutual_friend(String is_mutual_friend) {
        this.is_mutual_friend = is_mutual_friend;
    }
}
