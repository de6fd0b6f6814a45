package torvilin.com.pojo;

/**
 * One reply to a comment: a comment in its callers' argument order (id, user_id, post_id, comment_id).
 */
public class ReplyModel extends CommentModel {

    public ReplyModel(String id, String user_id, String post_id, String comment_id, String comment_status,
                      String comment_message, String dates, String name, String profile_image) {
        super(id, comment_id, post_id, user_id, comment_status, comment_message, dates, name, profile_image);
    }
}
