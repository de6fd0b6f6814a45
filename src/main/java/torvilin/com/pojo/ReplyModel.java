package torvilin.com.pojo;

/**
 * One reply to a comment. Arguments run id, user_id, post_id, comment_id.
 */
public class ReplyModel {

    private String id, user_id, post_id, comment_id, comment_status, comment_message, dates, name, profile_image;

    public ReplyModel(String id, String user_id, String post_id, String comment_id, String comment_status,
                      String comment_message, String dates, String name, String profile_image) {
        this.id = id;
        this.user_id = user_id;
        this.post_id = post_id;
        this.comment_id = comment_id;
        this.comment_status = comment_status;
        this.comment_message = comment_message;
        this.dates = dates;
        this.name = name;
        this.profile_image = profile_image;
    }

    public String getComment_message() {
        return comment_message;
    }

    public String getDates() {
        return dates;
    }

    public String getName() {
        return name;
    }

    public String getProfile_image() {
        return profile_image;
    }
}
