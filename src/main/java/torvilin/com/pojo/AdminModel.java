/*
 * Extends a feed post with a visibility that can be changed after building and a category list
 * that cannot. Both constructors pass null for the share count and location, so those MainModel
 * getters return null here. The shorter constructor also leaves category_ids null.
 */
package torvilin.com.pojo;

/**
 * One post in the admin list: a feed post with its visibility and categories. category_ids is null
 * when the row came without it.
 */
public class AdminModel extends MainModel {

    private String visibility, category_ids;

    public AdminModel(String id, String post_id, String user_id, String message, String post_datetime,
                      String image_path, String like_status, String total_likes, String profile_image,
                      String name, boolean ellipsize, String total_comments, String post_type,
                      String visibility, String msgImageType, String category_ids) {
        // Goes through MainModel's 16-argument form, so emoji_likes is "", the follow and
        // followers counts are null, and verified is "0".
        super(id, post_id, user_id, message, post_datetime, image_path, like_status, total_likes, profile_image,
                name, ellipsize, total_comments, post_type, null, msgImageType, null);
        this.visibility = visibility;
        this.category_ids = category_ids;
    }

    public AdminModel(String id, String post_id, String user_id, String message, String post_datetime,
                      String image_path, String like_status, String total_likes, String profile_image,
                      String name, boolean ellipsize, String total_comments, String post_type,
                      String visibility, String msgImageType) {
        this(id, post_id, user_id, message, post_datetime, image_path, like_status, total_likes, profile_image,
                name, ellipsize, total_comments, post_type, visibility, msgImageType, null);
    }

    public String getVisibility() {
        return visibility;
    }

    /**
     * Visibility is the only value this subclass lets callers change after building.
     */
    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getCategory_ids() {
        return category_ids;
    }
}
