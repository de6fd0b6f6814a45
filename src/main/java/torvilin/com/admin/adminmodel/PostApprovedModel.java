package torvilin.com.admin.adminmodel;

/**
 * One post approved by an admin, with that admin's name.
 */
public class PostApprovedModel {

    private String id, post_id, user_id, message, dates, image_path, like_status, total_likes, profile_image,
            name, total_comments, post_type, visibility, msgImageType, category_ids, approved_admin_name;
    private boolean ellipsize;

    public PostApprovedModel(String id, String post_id, String user_id, String message, String post_datetime,
                             String image_path, String like_status, String total_likes, String profile_image,
                             String name, String total_comments, String post_type, String visibility,
                             String msgImageType, String category_ids, String approved_admin_name) {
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
        this.total_comments = total_comments;
        this.post_type = post_type;
        this.visibility = visibility;
        this.msgImageType = msgImageType;
        this.category_ids = category_ids;
        this.approved_admin_name = approved_admin_name;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getMsgImageType() {
        return msgImageType;
    }

    public String getDates() {
        return dates;
    }

    public String getApproved_admin_name() {
        return approved_admin_name;
    }

    public String getCategory_ids() {
        return category_ids;
    }

    public void setEllipsize(boolean ellipsize) {
        this.ellipsize = ellipsize;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getProfile_image() {
        return profile_image;
    }
}
