/*
 * Holds one post for the feed screens. Like status, like count and the ellipsize flag have setters
 * so that a row can be updated in place; every other value stays as built. The two shorter
 * constructors both end in the 20-argument one and fill the values they lack with fixed defaults:
 * emoji_likes "", follow and followers counts null, and verified "0". Subclasses choose the form
 * that matches the fields their server rows carry.
 */
package torvilin.com.pojo;

/**
 * One post of a feed. Every value is a String except the ellipsize flag.
 */
public class MainModel {

    /**
     * Some fields take different names from their parameters: dates holds post_datetime,
     * emoji_likes holds emoji_status, share_count holds total_share, and location holds
     * newsLocation.
     */
    private String id, post_id, user_id, message, dates, image_path, like_status, total_likes, emoji_likes,
            profile_image, name, total_comments, post_type, share_count, msgImageType, location,
            follow_count, followers_count, verified;
    /**
     * This is the only non-String value; it is set at construction and through setEllipsize.
     */
    private boolean ellipsize;

    public MainModel(String id, String post_id, String user_id, String message, String post_datetime,
                     String image_path, String like_status, String total_likes, String emoji_status,
                     String profile_image, String name, boolean ellipsize, String total_comments,
                     String post_type, String total_share, String msgImageType, String newsLocation,
                     String follow_count, String followers_count, String verified) {
        this.id = id;
        this.post_id = post_id;
        this.user_id = user_id;
        this.message = message;
        this.dates = post_datetime;
        this.image_path = image_path;
        this.like_status = like_status;
        this.total_likes = total_likes;
        this.emoji_likes = emoji_status;
        this.profile_image = profile_image;
        this.name = name;
        this.ellipsize = ellipsize;
        this.total_comments = total_comments;
        this.post_type = post_type;
        this.share_count = total_share;
        this.msgImageType = msgImageType;
        this.location = newsLocation;
        this.follow_count = follow_count;
        this.followers_count = followers_count;
        this.verified = verified;
    }

    /**
     * Rows without reactions, counts or the verified flag: no reaction icons and no badge.
     */
    public MainModel(String id, String post_id, String user_id, String message, String post_datetime,
                     String image_path, String like_status, String total_likes, String profile_image,
                     String name, boolean ellipsize, String total_comments, String post_type,
                     String total_share, String msgImageType, String newsLocation) {
        // Keeps the full form's order but drops emoji_status and the last three values. Two
        // adjacent String arguments swapped by a caller still compile, so callers must keep this
        // exact order.
        this(id, post_id, user_id, message, post_datetime, image_path, like_status, total_likes, "",
                profile_image, name, ellipsize, total_comments, post_type, total_share, msgImageType,
                newsLocation, null, null, "0");
    }

    /**
     * A notification's post: no id, like status, type or location; the message is kept as sent.
     */
    public MainModel(String user_id, String post_id, String name, String profile_image, String image_path,
                     String message, String msgImageType, String total_likes, String total_comments,
                     String total_share, String datetime) {
        // The arguments arrive in a different order (user_id before post_id, message after
        // image_path) and are rearranged here into the full form's order. The id, like status,
        // post type and location are null, and ellipsize is false.
        this(null, post_id, user_id, message, datetime, image_path, null, total_likes, "", profile_image,
                name, false, total_comments, null, total_share, msgImageType, null, null, null, "0");
    }

    public String getPost_id() {
        return post_id;
    }

    public String getPostType() {
        return post_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getMessage() {
        return message;
    }

    public String getDates() {
        return dates;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getLike_status() {
        return like_status;
    }

    /**
     * The value is stored as given; any change to the like count is left to the caller through
     * setTotal_likes.
     */
    public void setLike_status(String like_status) {
        this.like_status = like_status;
    }

    public String getTotal_likes() {
        return total_likes;
    }

    public void setTotal_likes(String total_likes) {
        this.total_likes = total_likes;
    }

    public String getEmoji_likes() {
        return emoji_likes;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getName() {
        return name;
    }

    public void setEllipsize(boolean ellipsize) {
        this.ellipsize = ellipsize;
    }

    public String getTotalComments() {
        return total_comments;
    }

    public String getShareCount() {
        return share_count;
    }

    public String getMsgImageType() {
        return msgImageType;
    }

    public String getLocation() {
        return location;
    }

    /**
     * This is null for rows built by either shorter constructor.
     */
    public String getFollow_count() {
        return follow_count;
    }

    public String getFollowers_count() {
        return followers_count;
    }

    /**
     * This returns "0" for rows built by either shorter constructor.
     */
    public String getIsVerified() {
        return verified;
    }
}
