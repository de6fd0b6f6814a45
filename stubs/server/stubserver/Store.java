// Stand-in for the app's PHP backend: the in-memory data it keeps (users, posts, comments,
// reactions, friendships, notifications, video links, uploaded files, kept records) and the row
// shapes the app parses. Text the app sends encoded is stored and returned unchanged.
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;

import static stubserver.BackendServer.obj;

final class Store {

    static final int PAGE_SIZE = 20;
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class User {
        String id, name, number, password, about = "", image = "", cover = "", area = "", work = "";
        String datetime, visibility = "1", verified = "0", token = "";
        boolean admin;
    }

    /** A post; uploaded media are posts too (media "0" image, "1" video; "" for a text post). */
    static final class Post {
        String id, userId, message, datetime, image = "", type = "1", msgImageType = "0", categories = "";
        String visibility = "1", approvedBy = "", media = "";
        int views;
        final Map<String, Reaction> reactions = new LinkedHashMap<>();
    }

    /** A comment (parentId "") or a reply (parentId = the top-level comment's id). */
    static final class Comment {
        String id, parentId, postId, userId, message, status, datetime, visibility = "1";
        final Map<String, Reaction> reactions = new LinkedHashMap<>();
    }

    record Reaction(String code, String datetime) {
    }

    static final class Friendship {
        String from, to;
        boolean accepted;
    }

    static final class Notification {
        String id, to, from, postId, type, datetime;
        boolean read;
    }

    static final class Video {
        String id, userId, message, datetime, link, status = "0";
        int views;
    }

    final String baseUrl;
    private int nextId = 1;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final List<Friendship> friendships = new ArrayList<>();
    final List<Notification> notifications = new ArrayList<>();
    final Map<String, Video> videos = new LinkedHashMap<>();
    final Map<String, BackendServer.Upload> files = new HashMap<>();
    /** Kept records by kind (post_reports, saved_posts, shares, ...): the sent params plus id. */
    final Map<String, List<Map<String, String>>> records = new HashMap<>();

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** One id sequence for every kind of row but users (numbered at registration). */
    String newId() {
        return String.valueOf(nextId++);
    }

    static String now() {
        return LocalDateTime.now().format(FORMAT);
    }

    /** The sent datetime, or now when none was sent. */
    static String dateOf(BackendServer.Req r) {
        return r.get("datetime").isEmpty() ? now() : r.get("datetime");
    }

    /** Keeps the request's params as a record of the given kind and returns it. */
    Map<String, String> keep(String kind, BackendServer.Req r) {
        Map<String, String> rec = new LinkedHashMap<>(r.params);
        rec.put("id", newId());
        rec.put("datetime", dateOf(r));
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(rec);
        return rec;
    }

    List<Map<String, String>> records(String kind) {
        return records.getOrDefault(kind, List.of());
    }

    /** Stores an uploaded file and returns the URL it is served back at. */
    String keepFile(BackendServer.Upload u) {
        String name = u.fileName() == null ? "" : u.fileName();
        int dot = name.lastIndexOf('.');
        String stored = newId() + (dot >= 0 ? name.substring(dot).replaceAll("[^A-Za-z0-9.]", "") : "");
        files.put(stored, new BackendServer.Upload(name, BackendServer.typeOf(u), u.data()));
        return baseUrl + "/files/" + stored;
    }

    User user(String id) {
        return id == null ? null : users.get(id);
    }

    User userByNumber(String number) {
        for (User u : users.values()) {
            if (u.number.equals(number)) {
                return u;
            }
        }
        return null;
    }

    /** Admin when the soltavan.admins setting lists the number, or an admin made the user one. */
    static boolean isAdmin(User u) {
        if (u == null) {
            return false;
        }
        for (String n : System.getProperty("soltavan.admins", "").split(",")) {
            if (!u.number.isEmpty() && n.trim().equals(u.number)) {
                return true;
            }
        }
        return u.admin;
    }

    static boolean blocked(User u) {
        return u != null && u.visibility.equals("0");
    }

    // ---- friendships ----

    Friendship friendship(String a, String b) {
        for (Friendship f : friendships) {
            if (f.from.equals(a) && f.to.equals(b) || f.from.equals(b) && f.to.equals(a)) {
                return f;
            }
        }
        return null;
    }

    /** 0 none, 1 friends, 2 the viewer sent a request, 3 the other user sent the viewer one. */
    String mutual(String viewer, String other) {
        Friendship f = friendship(viewer, other);
        if (f == null) {
            return "0";
        }
        return f.accepted ? "1" : f.from.equals(viewer) ? "2" : "3";
    }

    /** Friends (request_from 1) or followers, the users with a pending request to them (0). */
    List<User> friendsOf(String userId, boolean friends) {
        List<User> out = new ArrayList<>();
        for (Friendship f : friendships) {
            if (friends && f.accepted && (f.from.equals(userId) || f.to.equals(userId))) {
                out.add(user(f.from.equals(userId) ? f.to : f.from));
            } else if (!friends && !f.accepted && f.to.equals(userId)) {
                out.add(user(f.from));
            }
        }
        out.removeIf(u -> u == null);
        return out;
    }

    // ---- notifications ----

    /** A notification for {@code to} about what {@code from} did, never for one's own act. */
    void notifyUser(String to, String from, String postId, String type) {
        if (to == null || to.equals(from) || user(to) == null) {
            return;
        }
        Notification n = new Notification();
        n.id = newId();
        n.to = to;
        n.from = from;
        n.postId = postId;
        n.type = type;
        n.datetime = now();
        notifications.add(n);
    }

    // ---- reactions ----

    /** Sets or (code "0") removes a reaction; true when the user had none before. */
    static boolean react(Map<String, Reaction> reactions, String userId, String code, String datetime) {
        boolean fresh = !reactions.containsKey(userId);
        if (code.isEmpty() || code.equals("0")) {
            reactions.remove(userId);
        } else {
            reactions.put(userId, new Reaction(code, datetime));
        }
        return fresh;
    }

    /** The codes present, ascending, as "1,3". */
    static String emojiStatus(Map<String, Reaction> reactions) {
        TreeSet<String> codes = new TreeSet<>();
        reactions.values().forEach(x -> codes.add(x.code()));
        return String.join(",", codes);
    }

    static String likeStatus(Map<String, Reaction> reactions, String viewer) {
        Reaction x = viewer == null ? null : reactions.get(viewer);
        return x == null ? "0" : x.code();
    }

    // ---- lists ----

    /** The posts matching the filter, newest first. */
    List<Post> posts(Predicate<Post> filter) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts.values()) {
            if (filter.test(p)) {
                out.add(p);
            }
        }
        Collections.reverse(out);
        return out;
    }

    /** The given page ("1" first) of a list, PAGE_SIZE rows each. */
    static <T> List<T> page(List<T> all, String page) {
        int from = (pageNumber(page) - 1) * PAGE_SIZE;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    /** The page number sent, 1 when none or not a number. */
    static int pageNumber(String page) {
        try {
            return Math.max(1, Integer.parseInt(page.trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    static boolean inCsv(String csv, String id) {
        for (String s : csv.split(",")) {
            if (s.trim().equals(id)) {
                return true;
            }
        }
        return false;
    }

    // ---- row shapes ----

    /** A user row: the login USER keys plus list and admin keys; those no request of the app fills are "". */
    Map<String, Object> userRow(User u) {
        return obj("id", u.id, "user_id", u.id, "name", u.name, "username", "", "number", u.number,
                "about_us", u.about, "profile_image", u.image, "profile_cover", u.cover,
                "follow_count", friendsOf(u.id, true).size(), "followers_count", friendsOf(u.id, false).size(),
                "country", "", "state", "", "city", "", "area", u.area, "work", u.work,
                "ans_first", "", "ans_second", "", "ans_third", "",
                "datetime", u.datetime, "visibility", u.visibility, "verified", u.verified,
                "admin", isAdmin(u) ? "0" : "1");
    }

    /** A post row with every key any post list reads; like_status is the viewer's reaction; no image is "NULL". */
    Map<String, Object> postRow(Post p, String viewer) {
        User a = user(p.userId);
        User approver = user(p.approvedBy);
        int comments = 0;
        for (Comment c : this.comments.values()) {
            Comment parent = this.comments.get(c.parentId);
            if (c.postId.equals(p.id) && c.visibility.equals("1") && (parent == null || parent.visibility.equals("1"))) {
                comments++;
            }
        }
        int shares = 0;
        for (Map<String, String> s : records("shares")) {
            if (p.id.equals(s.get("post_id"))) {
                shares++;
            }
        }
        return obj("id", p.id, "post_id", p.id, "user_id", p.userId, "message", p.message,
                "post_datetime", p.datetime, "datetime", p.datetime, "image_path", p.image.isEmpty() ? "NULL" : p.image,
                "like_status", likeStatus(p.reactions, viewer), "total_likes", p.reactions.size(),
                "emoji_status", emojiStatus(p.reactions), "total_comments", comments, "total_share", shares,
                "post_type", p.type, "msgImageType", p.msgImageType, "newsLocation", "",
                "category_ids", p.categories, "visibility", p.visibility,
                "approved_admin_name", approver == null ? "" : approver.name,
                "name", a == null ? "" : a.name, "profile_image", a == null ? "" : a.image,
                "profile_cover", a == null ? "" : a.cover, "about_us", a == null ? "" : a.about,
                "follow_count", a == null ? 0 : friendsOf(a.id, true).size(),
                "followers_count", a == null ? 0 : friendsOf(a.id, false).size(),
                "verified", a == null ? "0" : a.verified);
    }

    /** A comment or reply row; top-level comments carry their visible replies. */
    Map<String, Object> commentRow(Comment c, String viewer) {
        User a = user(c.userId);
        Map<String, Object> row = obj("id", c.id, "comment_id", c.parentId, "post_id", c.postId,
                "user_id", c.userId, "comment_status", c.status, "comment_message", c.message,
                "datetime", c.datetime, "name", a == null ? "" : a.name, "profile_image", a == null ? "" : a.image,
                "comment_like_status", likeStatus(c.reactions, viewer),
                "comment_total_likes", c.reactions.size(), "emoji_status", emojiStatus(c.reactions));
        if (c.parentId.isEmpty()) {
            List<Object> replies = new ArrayList<>();
            for (Comment r : comments.values()) {
                if (r.parentId.equals(c.id) && r.visibility.equals("1")) {
                    replies.add(commentRow(r, viewer));
                }
            }
            row.put("replies", replies);
            row.put("reply_count", replies.size());
        }
        return row;
    }

    /** {"status":"1","body":rows}, or status "0" with [] when there are none. */
    static Map<String, Object> list(List<?> rows) {
        return obj("status", rows.isEmpty() ? "0" : "1", "body", rows);
    }
}
