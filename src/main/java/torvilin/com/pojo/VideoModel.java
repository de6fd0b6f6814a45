/*
 * Plain holder for one media post. Every value is a String and is set once, except status, which
 * has a setter. The seven-argument constructor is used for rows that carry no status.
 */
package torvilin.com.pojo;

/**
 * One video or image post. image_path is the picture shown for it and image_video the media
 * link or type; status is null for rows built without it.
 */
public class VideoModel {

    /**
     * video_count holds the total_views argument, so getVideo_count returns the view count.
     */
    private String id, user_id, message, image_path, datetime, image_video, video_count, status;

    public VideoModel(String id, String user_id, String message, String image_path, String datetime,
                      String image_video, String total_views, String status) {
        this.id = id;
        this.user_id = user_id;
        this.message = message;
        this.image_path = image_path;
        this.datetime = datetime;
        this.image_video = image_video;
        this.video_count = total_views;
        this.status = status;
    }

    public VideoModel(String id, String user_id, String message, String image_path, String datetime,
                      String image_video, String total_views) {
        // The status is null until setStatus is called.
        this(id, user_id, message, image_path, datetime, image_video, total_views, null);
    }

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getMessage() {
        return message;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getImage_video() {
        return image_video;
    }

    public String getVideo_count() {
        return video_count;
    }

    public String getStatus() {
        return status;
    }

    /**
     * This is the only setter, so status is the only value that can change after building.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
