/*
 * Adds nothing to a feed post. The arguments go unchanged to MainModel's 16-argument form, so
 * emoji_likes is "", the follow and followers counts are null, and verified is "0". Being its own
 * type lets code tell the user's own posts apart from other feed rows.
 */
package torvilin.com.pojo;

/**
 * One of the user's own posts: a feed post, made by MainModel's 16-argument form.
 */
public class UserAllPostModel extends MainModel {

    public UserAllPostModel(String id, String post_id, String user_id, String message, String post_datetime,
                            String image_path, String like_status, String total_likes, String profile_image,
                            String name, boolean ellipsize, String total_comments, String post_type,
                            String total_share, String msgImageType, String newsLocation) {
        super(id, post_id, user_id, message, post_datetime, image_path, like_status, total_likes, profile_image,
                name, ellipsize, total_comments, post_type, total_share, msgImageType, newsLocation);
    }
}
