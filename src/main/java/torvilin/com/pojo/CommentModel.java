/*
 * Holds one comment on a post as a serializable value object: its ids, status, text, date, author
 * name and image, like and reply counts, and a nested list of reply comments of the same type.
 * Every scalar value is kept as a string, so callers parse counts and flags themselves. The full
 * constructor sets every field. The shorter one leaves replyArray, likeStatus, totalLikes,
 * totalReply and emoji_likes null, so code reading those getters must handle null.
 */
package torvilin.com.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serialization reaches through replyArray, so serializing a comment also serializes all of its
 * nested replies.
 */
public class CommentModel implements Serializable {


    String id, user_id, post_id, comment_id, comment_status, comment_message, dates, name, profile_image;
    String likeStatus, totalLikes, totalReply;
    /**
     * getReplyArray returns this same list rather than a copy, so changes made through it change
     * this comment.
     */
    ArrayList<CommentModel> replyArray;
    /**
     * Unlike the other fields, which are package-private and can be reached from other classes in
     * the package, this field is reachable only through its accessors.
     */
    private String emoji_likes;

    /**
     * The parameter order is id, comment_id, post_id, user_id, which differs from the field order;
     * all of these are Strings, so a swapped argument still compiles.
     */
    public CommentModel(String id, String comment_id, String post_id,
                        String user_id, String comment_status,
                        String comment_message, String dates,
                        String name, String profile_image,
                        ArrayList<CommentModel> replyArray, String likeStatus,
                        String totalLikes, String totalReply, String emoji_likes) {
        this.id = id;
        this.user_id = user_id;
        this.post_id = post_id;
        this.comment_id = comment_id;
        this.comment_status = comment_status;
        this.comment_message = comment_message;
        this.dates = dates;
        this.name = name;
        this.profile_image = profile_image;
        this.replyArray = replyArray;
        this.likeStatus = likeStatus;
        this.totalLikes = totalLikes;
        this.totalReply = totalReply;
        this.emoji_likes = emoji_likes;
    }

    /**
     * Takes the same first nine parameters in the same order as the full constructor, so both
     * constructors can be called alike up to profile_image.
     */
    public CommentModel(
            String id, String comment_id, String post_id,
            String user_id, String comment_status,
            String comment_message, String dates,
            String name, String profile_image) {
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

    /**
     * Kept as a string; it is null when the short constructor was used and no value has been set
     * since.
     */
    public String getTotalReply() {
        return totalReply;
    }

    public void setTotalReply(String totalReply) {
        this.totalReply = totalReply;
    }

    public String getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(String likeStatus) {
        this.likeStatus = likeStatus;
    }

    public String getTotalLikes() {
        return totalLikes;
    }

    public void setTotalLikes(String totalLikes) {
        this.totalLikes = totalLikes;
    }

    public ArrayList<CommentModel> getReplyArray() {
        return replyArray;
    }

    public void setReplyArray(ArrayList<CommentModel> replyArray) {
        this.replyArray = replyArray;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getComment_status() {
        return comment_status;
    }

    public void setComment_status(String comment_status) {
        this.comment_status = comment_status;
    }


    public String getComment_message() {
        return comment_message;
    }

    public void setComment_message(String comment_message) {
        // Leaves the stored message unchanged.
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getEmoji_likes() {
        return emoji_likes;
    }

    public void setEmoji_likes(String emoji_likes) {
        this.emoji_likes = emoji_likes;
    }

}
