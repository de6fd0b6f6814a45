/*
 * Takes post_type first and rearranges the rest into MainModel's full form. Location and both
 * follow counts are null, and verified is "0". The shorter constructor passes null as
 * emoji_status, whereas MainModel's own short forms pass "", so emoji_likes can be null here and
 * code reading it must allow for that.
 */
package torvilin.com.pojo;

/**
 * One post on a profile page: a feed post in the profile rows' argument order. emoji_likes is null
 * when the row came without emoji_status.
 */
public class ProfileDetailModel extends MainModel {

    public ProfileDetailModel(String post_type, String id, String post_id, String user_id, String message,
                              String post_datetime, String image_path, String like_status, String total_likes,
                              String emoji_status, String profile_image, String name, boolean ellipsize,
                              String total_comments, String total_share, String msgImageType) {
        super(id, post_id, user_id, message, post_datetime, image_path, like_status, total_likes, emoji_status,
                profile_image, name, ellipsize, total_comments, post_type, total_share, msgImageType, null,
                null, null, "0");
    }

    public ProfileDetailModel(String post_type, String id, String post_id, String user_id, String message,
                              String post_datetime, String image_path, String like_status, String total_likes,
                              String profile_image, String name, boolean ellipsize, String total_comments,
                              String total_share, String msgImageType) {
        // For example, a profile row without emoji_status gets emoji_likes null, while the same
        // row built through UserAllPostModel gets "".
        this(post_type, id, post_id, user_id, message, post_datetime, image_path, like_status, total_likes,
                null, profile_image, name, ellipsize, total_comments, total_share, msgImageType);
    }
}
