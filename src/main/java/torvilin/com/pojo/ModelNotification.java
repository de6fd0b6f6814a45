/*
 * Stores one notification record as eight strings, all set by the constructor and each exposed
 * through a getter and setter. No value is checked or parsed, so null or empty input passes
 * through unchanged.
 */
package torvilin.com.pojo;

/**
 * equals and hashCode are not overridden, so two instances holding the same values stay distinct
 * in hash-based collections.
 */
public class ModelNotification {

    private String id;
    private String userId;
    private String relative_UserID;
    private String postID;
    private String relative_User_Name;
    private String relative_User_Profile;
    /**
     * type and dateTime are raw strings, and callers decide how to read or format them.
     */
    private String type;
    private String dateTime;

  /**
   * The parameters follow the field order; all eight are Strings, so passing them in the wrong
   * order still compiles.
   */
  public ModelNotification(String id, String userId, String relative_UserID, String postID, String relative_User_Name, String relative_User_Profile, String type, String dateTime) {
        this.id = id;
        this.userId = userId;
        this.relative_UserID = relative_UserID;
        this.postID = postID;
        this.relative_User_Name = relative_User_Name;
        this.relative_User_Profile = relative_User_Profile;
        this.type = type;
        this.dateTime = dateTime;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRelative_UserID() {
        return relative_UserID;
    }

    public void setRelative_UserID(String relative_UserID) {
        this.relative_UserID = relative_UserID;
    }

    public String getPostID() {
        return postID;
    }

    public void setPostID(String postID) {
        this.postID = postID;
    }

    public String getRelative_User_Name() {
        return relative_User_Name;
    }

    public void setRelative_User_Name(String relative_User_Name) {
        this.relative_User_Name = relative_User_Name;
    }

    public String getRelative_User_Profile() {
        return relative_User_Profile;
    }

    public void setRelative_User_Profile(String relative_User_Profile) {
        this.relative_User_Profile = relative_User_Profile;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
