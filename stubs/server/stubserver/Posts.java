// Stand-in for the app's PHP backend: posts, feeds, reactions and comments.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stubserver.BackendServer.obj;

final class Posts {

    /** Notification types: a reaction, a comment, a reply (on the post's owner's post). */
    static final String NOTE_REACTION = "1", NOTE_COMMENT = "2", NOTE_REPLY = "3";

    private final Store s;

    Posts(Store s) {
        this.s = s;
    }

    void routes(Map<String, BackendServer.Handler> m) {
        m.put("get_post_record", this::postRecord);
        m.put("get_post_record_by_category", r -> feed(r, p -> category(p, r.get("category_ids"))));
        m.put("get_user_all_record", r -> userPosts(r, r.get("user_id"), r.get("user_id")));
        m.put("get_user_profile_record", r -> userPosts(r, r.get("user_id"), r.get("viewer_user_id")));
        m.put("new_post_message", this::postMessage);
        m.put("save_post", this::savePost);
        m.put("report_post", this::reportPost);
        m.put("share_post_count", this::share);
        m.put("update_post_category", this::updateCategory);
        m.put("test_emoji_like", this::likePost);
        m.put("get_post_like_user_list", this::likeUsers);
        m.put("get_comment_record", this::commentRecord);
        m.put("test_post_comment", this::postComment);
        m.put("test_comment_like", this::likeComment);
        m.put("report_comments", this::reportComment);
    }

    private static boolean category(Store.Post p, String id) {
        return id.isEmpty() || id.equals("0") || Store.inCsv(p.categories, id);
    }

    /** request_from 2: one user's posts; 3: the social tab; else the category feed. */
    private Map<String, Object> postRecord(BackendServer.Req r) {
        return switch (r.get("request_from")) {
            case "2" -> userPosts(r, r.get("user_id"), "");
            case "3" -> feed(r, p -> p.type.equals("1") && category(p, r.get("category_ids")));
            default -> feed(r, p -> category(p, r.get("category_ids")));
        };
    }

    /** A feed page of visible posts; an unknown or blocked viewer is logged out (login_status "1"). */
    private Map<String, Object> feed(BackendServer.Req r, Predicate<Store.Post> filter) {
        String viewer = r.get("user_id");
        Store.User u = s.user(viewer);
        if (!viewer.isEmpty() && (u == null || Store.blocked(u))) {
            return obj("login_status", "1", "status", "0", "body", List.of());
        }
        List<Object> rows = new ArrayList<>();
        for (Store.Post p : Store.page(s.posts(p -> p.visibility.equals("1") && filter.test(p)), r.get("page"))) {
            rows.add(s.postRow(p, viewer));
        }
        return obj("login_status", "0", "status", rows.isEmpty() ? "0" : "1", "body", rows);
    }

    private Map<String, Object> userPosts(BackendServer.Req r, String owner, String viewer) {
        List<Object> rows = new ArrayList<>();
        for (Store.Post p : Store.page(s.posts(p -> p.userId.equals(owner) && p.visibility.equals("1")), r.get("page"))) {
            rows.add(s.postRow(p, viewer));
        }
        return Store.list(rows);
    }

    private Map<String, Object> postMessage(BackendServer.Req r) {
        String action = r.get("action");
        if (action.equals("insert")) {
            Store.User u = s.user(r.get("user_id"));
            if (u == null || Store.blocked(u)) {
                return obj("status", "0", "message", u == null ? "Unknown user" : "Blocked by admin");
            }
            Store.Post p = new Store.Post();
            p.id = s.newId();
            p.userId = u.id;
            p.message = r.get("message");
            p.datetime = Store.dateOf(r);
            p.msgImageType = r.get("msgImageType").isEmpty() ? "0" : r.get("msgImageType");
            p.type = r.get("post_type").isEmpty() ? "1" : r.get("post_type");
            p.categories = r.get("category_ids");
            s.posts.put(p.id, p);
            return obj("status", "1", "message", "Post submitted", "post_id", p.id);
        }
        Store.Post p = s.posts.get(r.get("post_id"));
        if (p == null) {
            return obj("status", "0", "msg", "Post not found");
        }
        switch (action) {
            case "edit" -> p.message = r.get("message");
            case "delete" -> p.visibility = r.get("visibility").isEmpty() ? "3" : r.get("visibility");
            case "publish_post", "trash_post" -> {
                if (!Store.isAdmin(s.user(r.get("user_id")))) {
                    return obj("status", "0", "msg", "Only an admin can do this");
                }
                p.visibility = action.equals("publish_post") ? "1" : "0";
                p.approvedBy = action.equals("publish_post") ? r.get("user_id") : "";
            }
            default -> {
                return obj("status", "0", "msg", "Unknown action");
            }
        }
        return obj("status", "1", "msg", switch (action) {
            case "edit" -> "Post updated";
            case "delete" -> "Post deleted";
            case "publish_post" -> "Post published";
            default -> "Post hidden";
        });
    }

    private Map<String, Object> savePost(BackendServer.Req r) {
        if (s.user(r.get("user_id")) == null || !s.posts.containsKey(r.get("post_id"))) {
            return obj("status", "0", "msg", "Post not saved");
        }
        s.keep("saved_posts", r);
        return obj("status", "1", "msg", "Post saved");
    }

    private Map<String, Object> reportPost(BackendServer.Req r) {
        if (!s.posts.containsKey(r.get("post_id"))) {
            return obj("status", "0", "msg", "Post not found");
        }
        s.keep("post_reports", r);
        return obj("status", "1", "msg", "Post reported");
    }

    private Map<String, Object> share(BackendServer.Req r) {
        Store.Post p = s.posts.get(r.get("post_id"));
        if (p == null) {
            return obj("status", "0", "msg", "Post not found");
        }
        s.keep("shares", r);
        return obj("status", "1", "msg", "Share counted");
    }

    private Map<String, Object> updateCategory(BackendServer.Req r) {
        Store.Post p = s.posts.get(r.get("post_id"));
        if (p == null) {
            return obj("status", "0", "msg", "Post not found");
        }
        p.categories = r.get("category_ids");
        return obj("status", "1", "msg", "Category updated");
    }

    private Map<String, Object> likePost(BackendServer.Req r) {
        Store.Post p = s.posts.get(r.get("post_id"));
        Store.User u = s.user(r.get("user_id"));
        if (p == null || u == null) {
            return obj("status", "0");
        }
        String code = r.get("status");
        if (Store.react(p.reactions, u.id, code, Store.dateOf(r)) && !code.isEmpty() && !code.equals("0")) {
            s.notifyUser(p.userId, u.id, p.id, NOTE_REACTION);
        }
        return obj("status", "1");
    }

    /** A page of the users who reacted to a post, with is_mutual_friend relative to the viewer. */
    private Map<String, Object> likeUsers(BackendServer.Req r) {
        Store.Post p = s.posts.get(r.get("post_id"));
        List<Object> rows = new ArrayList<>();
        if (p != null) {
            for (Map.Entry<String, Store.Reaction> e : p.reactions.entrySet()) {
                Store.User u = s.user(e.getKey());
                if (u != null) {
                    Map<String, Object> row = s.userRow(u);
                    row.put("datetime", e.getValue().datetime());
                    row.put("is_mutual_friend", s.mutual(r.get("user_id"), u.id));
                    rows.add(row);
                }
            }
        }
        return Store.list(Store.page(rows, r.get("page")));
    }

    /** Top-level comments of a post, oldest first, each with its replies. */
    private Map<String, Object> commentRecord(BackendServer.Req r) {
        List<Object> rows = new ArrayList<>();
        for (Store.Comment c : s.comments.values()) {
            if (c.postId.equals(r.get("post_id")) && c.parentId.isEmpty() && c.visibility.equals("1")) {
                rows.add(s.commentRow(c, r.get("user_id")));
            }
        }
        return Store.list(rows);
    }

    private Map<String, Object> postComment(BackendServer.Req r) {
        String action = r.get("action");
        Store.User u = s.user(r.get("user_id"));
        if (action.equals("insert") || action.equals("insert_reply")) {
            Store.Post p = s.posts.get(r.get("post_id"));
            Store.Comment parent = s.comments.get(r.get("comment_id"));
            if (u == null || p == null || action.equals("insert_reply") && parent == null) {
                return obj("status", "0", "msg", "Comment not saved");
            }
            Store.Comment c = new Store.Comment();
            c.id = s.newId();
            c.parentId = parent == null ? "" : parent.parentId.isEmpty() ? parent.id : parent.parentId;
            c.postId = p.id;
            c.userId = u.id;
            c.message = r.get("comment_message");
            c.status = r.get("comment_status").isEmpty() ? "1" : r.get("comment_status");
            c.datetime = Store.dateOf(r);
            s.comments.put(c.id, c);
            s.notifyUser(p.userId, u.id, p.id, parent == null ? NOTE_COMMENT : NOTE_REPLY);
            return obj("status", "1", "id", c.id, "msg", "Comment saved");
        }
        Store.Comment c = s.comments.get(r.get("comment_id"));
        if (c == null || u == null || !(c.userId.equals(u.id) || Store.isAdmin(u))) {
            return obj("status", "0", "msg", "Comment not changed");
        }
        switch (action) {
            case "edit" -> c.message = r.get("comment_message");
            case "delete" -> c.visibility = r.get("visibility").isEmpty() ? "0" : r.get("visibility");
            default -> {
                return obj("status", "0", "msg", "Unknown action");
            }
        }
        return obj("status", "1", "msg", action.equals("edit") ? "Comment updated" : "Comment deleted");
    }

    private Map<String, Object> likeComment(BackendServer.Req r) {
        Store.Comment c = s.comments.get(r.get("comment_id"));
        Store.User u = s.user(r.get("user_id"));
        if (c == null || u == null) {
            return obj("status", "0");
        }
        Store.react(c.reactions, u.id, r.get("status"), Store.dateOf(r));
        return obj("status", "1");
    }

    private Map<String, Object> reportComment(BackendServer.Req r) {
        if (!s.comments.containsKey(r.get("comment_id"))) {
            return obj("status", "0", "msg", "Comment not found");
        }
        s.keep("comment_reports", r);
        return obj("status", "1", "msg", "Comment reported");
    }
}
