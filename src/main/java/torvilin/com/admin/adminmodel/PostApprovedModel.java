/*
 * Carries an approved post as an AdminModel plus the approving admin's name, read through its one
 * getter.
 */
package torvilin.com.admin.adminmodel;

import torvilin.com.pojo.AdminModel;

/**
 * One post approved by an admin: an admin-list post with that admin's name.
 */
public class PostApprovedModel extends AdminModel {

    private String approved_admin_name;

    public PostApprovedModel(String id, String post_id, String user_id, String message, String post_datetime,
                             String image_path, String like_status, String total_likes, String profile_image,
                             String name, String total_comments, String post_type, String visibility,
                             String msgImageType, String category_ids, String approved_admin_name) {
        // All arguments but approved_admin_name go to AdminModel in their order, with the fixed
        // false added between name and total_comments.
        super(id, post_id, user_id, message, post_datetime, image_path, like_status, total_likes, profile_image,
                name, false, total_comments, post_type, visibility, msgImageType, category_ids);
        this.approved_admin_name = approved_admin_name;
    }

    public String getApproved_admin_name() {
        return approved_admin_name;
    }
}
