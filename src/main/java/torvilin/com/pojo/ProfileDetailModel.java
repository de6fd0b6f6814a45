package torvilin.com.pojo;

/**
 * One post on a profile page. emoji_likes is null when the row came without emoji_status.
 */
public class ProfileDetailModel {

    private String post_type, id, post_id, user_id, message, dates, image_path, like_status, total_likes,
            emoji_likes, profile_image, name, total_comments, share_count, msgImageType;
    private boolean ellipsize;

    public ProfileDetailModel(String post_type, String id, String post_id, String user_id, String message,
                              String post_datetime, String image_path, String like_status, String total_likes,
                              String emoji_status, String profile_image, String name, boolean ellipsize,
                              String total_comments, String total_share, String msgImageType) {
        this.post_type = post_type;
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
        this.share_count = total_share;
        this.msgImageType = msgImageType;
    }

    public ProfileDetailModel(String post_type, String id, String post_id, String user_id, String message,
                              String post_datetime, String image_path, String like_status, String total_likes,
                              String profile_image, String name, boolean ellipsize, String total_comments,
                              String total_share, String msgImageType) {
        this(post_type, id, post_id, user_id, message, post_datetime, image_path, like_status, total_likes,
                null, profile_image, name, ellipsize, total_comments, total_share, msgImageType);
    }

    public String getPostType() {
        return post_type;
    }

    public String getPost_id() {
        return post_id;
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
}
