package torvilin.com.pojo;

/**
 * One post in the admin list. category_ids is null when the row came without it.
 */
public class AdminModel {

    private String id, post_id, user_id, message, dates, image_path, like_status, total_likes, profile_image,
            name, total_comments, post_type, visibility, msgImageType, category_ids;
    private boolean ellipsize;

    public AdminModel(String id, String post_id, String user_id, String message, String post_datetime,
                      String image_path, String like_status, String total_likes, String profile_image,
                      String name, boolean ellipsize, String total_comments, String post_type,
                      String visibility, String msgImageType, String category_ids) {
        this.id = id;
        this.post_id = post_id;
        this.user_id = user_id;
        this.message = message;
        this.dates = post_datetime;
        this.image_path = image_path;
        this.like_status = like_status;
        this.total_likes = total_likes;
        this.profile_image = profile_image;
        this.name = name;
        this.ellipsize = ellipsize;
        this.total_comments = total_comments;
        this.post_type = post_type;
        this.visibility = visibility;
        this.msgImageType = msgImageType;
        this.category_ids = category_ids;
    }

    public AdminModel(String id, String post_id, String user_id, String message, String post_datetime,
                      String image_path, String like_status, String total_likes, String profile_image,
                      String name, boolean ellipsize, String total_comments, String post_type,
                      String visibility, String msgImageType) {
        this(id, post_id, user_id, message, post_datetime, image_path, like_status, total_likes, profile_image,
                name, ellipsize, total_comments, post_type, visibility, msgImageType, null);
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

    public String getProfile_image() {
        return profile_image;
    }

    public String getName() {
        return name;
    }

    public void setEllipsize(boolean ellipsize) {
        this.ellipsize = ellipsize;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getMsgImageType() {
        return msgImageType;
    }

    public String getCategory_ids() {
        return category_ids;
    }
}
