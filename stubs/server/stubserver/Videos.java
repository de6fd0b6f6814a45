// Stand-in for the app's PHP backend: video links, uploaded images and videos, view counts.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.obj;

final class Videos {

    private final Store s;

    Videos(Store s) {
        this.s = s;
    }

    void routes(Map<String, BackendServer.Handler> m) {
        m.put("final_post_video", this::postVideo);
        m.put("final_get_video_link_details", this::videoLinks);
        m.put("post_image_videos", this::upload);
        m.put("get_video_details", this::uploads);
        m.put("video_view_count", this::viewCount);
    }

    /** Answers "0" for success. INSERT: an admin posts a link; UPDATE_STATUS: sets a link's status ("1" hidden). */
    private Map<String, Object> postVideo(BackendServer.Req r) {
        if (r.get("action").equals("UPDATE_STATUS")) {
            Store.Video v = s.videos.get(r.get("id"));
            if (v == null) {
                return obj("status", "1", "msg", "Video not found");
            }
            v.status = r.get("status").equals("1") ? "1" : "0";
            return obj("status", "0", "msg", "Video updated");
        }
        if (!r.get("action").equals("INSERT")) {
            return obj("status", "1", "msg", "Unknown action");
        }
        Store.User u = s.user(r.get("user_id"));
        if (Store.blocked(u)) {
            return obj("status", "3", "msg", "Blocked by admin");
        }
        if (!Store.isAdmin(u)) {
            return obj("status", "1", "msg", "Only an admin can post videos");
        }
        if (r.get("url_link").isEmpty()) {
            return obj("status", "1", "msg", "Enter a video link");
        }
        Store.Video v = new Store.Video();
        v.id = s.newId();
        v.userId = u.id;
        v.message = r.get("message");
        v.datetime = Store.dateOf(r);
        v.link = r.get("url_link");
        s.videos.put(v.id, v);
        return obj("status", "0", "msg", "Uploaded successfully");
    }

    /** action ADMIN: every link with its status; otherwise the shown links. Newest first. */
    private Map<String, Object> videoLinks(BackendServer.Req r) {
        boolean all = r.get("action").equals("ADMIN");
        List<Object> rows = new ArrayList<>();
        for (Store.Video v : s.videos.values()) {
            if (all || v.status.equals("0")) {
                rows.add(0, obj("image_path", v.link, "id", v.id, "user_id", v.userId, "message", v.message,
                        "datetime", v.datetime, "total_views", v.views, "status", v.status));
            }
        }
        return obj("status", "1", "body", rows);
    }

    /** An image or video (file part "file", optional) with a message, kept as a post of the sender. */
    private Map<String, Object> upload(BackendServer.Req r) {
        Store.User u = s.userByNumber(r.get("number"));
        BackendServer.Upload file = r.files.get("file");
        boolean hasFile = file != null && file.data().length > 0;
        if (u == null || Store.blocked(u) || !hasFile && r.get("message").isEmpty()) {
            return obj("status", "0", "msg", "Not uploaded");
        }
        Store.Post p = new Store.Post();
        p.id = s.newId();
        p.userId = u.id;
        p.message = r.get("message");
        p.datetime = Store.dateOf(r);
        p.type = r.get("postType").equals("0") ? "0" : "1";
        if (hasFile) {
            p.image = s.keepFile(file);
            p.media = BackendServer.typeOf(file).startsWith("video/") ? "1" : "0";
        }
        s.posts.put(p.id, p);
        return obj("status", "1", "msg", "Uploaded successfully");
    }

    /** The uploaded images and videos, newest first; image_video "1" marks a video. */
    private Map<String, Object> uploads(BackendServer.Req r) {
        List<Object> rows = new ArrayList<>();
        for (Store.Post p : s.posts(p -> !p.media.isEmpty() && p.visibility.equals("1"))) {
            rows.add(obj("image_path", p.image, "id", p.id, "user_id", p.userId, "message", p.message,
                    "datetime", p.datetime, "image_video", p.media, "total_views", p.views));
        }
        return obj("status", "1", "body", rows);
    }

    private Map<String, Object> viewCount(BackendServer.Req r) {
        Store.Video v = s.videos.get(r.get("video_id"));
        Store.Post p = s.posts.get(r.get("video_id"));
        if (v != null) {
            v.views++;
        } else if (p != null) {
            p.views++;
        } else {
            return obj("status", "0");
        }
        return obj("status", "1", "total_views", v != null ? v.views : p.views);
    }
}
