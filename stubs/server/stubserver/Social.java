// Stand-in for the app's PHP backend: friends and followers, search, notifications, profile reports.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.BackendServer.obj;

final class Social {

    /** Notification type of a friend request (the push TYPE that opens the friend-request page). */
    static final String NOTE_FRIEND_REQUEST = "7";

    private final Store s;

    Social(Store s) {
        this.s = s;
    }

    void routes(Map<String, BackendServer.Handler> m) {
        m.put("friend_request", this::friendRequest);
        m.put("get_search_record", this::search);
        m.put("get_notification_record", this::notifications);
        m.put("get_notification_like_record", this::notifiedPost);
        m.put("get_notification_count_status", this::notificationCount);
        m.put("report_profile", this::reportProfile);
    }

    /** Actions: is_mutual_friend_status, get_followers_list, send_friend_request, accept_friend_request, cancel_friend_request. */
    private Map<String, Object> friendRequest(BackendServer.Req r) {
        String action = r.get("action");
        if (action.equals("get_followers_list")) {
            if (s.user(r.get("user_id")) == null) {
                return obj("status", "0", "body", List.of());
            }
            List<Object> rows = new ArrayList<>();
            for (Store.User u : s.friendsOf(r.get("user_id"), r.get("request_from").equals("1"))) {
                Map<String, Object> row = s.userRow(u);
                row.put("is_mutual_friend", s.mutual(r.get("login_user_id"), u.id));
                rows.add(row);
            }
            return Store.list(rows);
        }
        String me = r.get("user_id"), other = r.get("searched_id");
        if (s.user(me) == null || s.user(other) == null || me.equals(other)) {
            return obj("status", "0", "message", "Unknown user");
        }
        Store.Friendship f = s.friendship(me, other);
        switch (action) {
            case "is_mutual_friend_status" -> {
                return obj("status", "1", "is_mutual_friend", s.mutual(me, other));
            }
            case "send_friend_request" -> {
                if (f == null) {
                    f = new Store.Friendship();
                    f.from = me;
                    f.to = other;
                    s.friendships.add(f);
                    s.notifyUser(other, me, "", NOTE_FRIEND_REQUEST);
                } else if (f.to.equals(me)) {
                    f.accepted = true;
                }
            }
            case "accept_friend_request" -> {
                if (f == null || !f.to.equals(me)) {
                    return obj("status", "0", "message", "No friend request", "is_mutual_friend", s.mutual(me, other));
                }
                f.accepted = true;
            }
            case "cancel_friend_request" -> s.friendships.remove(f);
            default -> {
                return obj("status", "0", "message", "Unknown action");
            }
        }
        return obj("status", "1", "message", "Saved", "is_mutual_friend", s.mutual(me, other));
    }

    /** Visible users other than the searcher whose number or stored name contains the search text. */
    private Map<String, Object> search(BackendServer.Req r) {
        String text = r.get("search_string").toLowerCase(Locale.ROOT);
        List<Object> rows = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            if (!u.id.equals(r.get("user_id")) && u.visibility.equals("1") && matches(u, text)) {
                rows.add(s.userRow(u));
            }
        }
        return obj("status", "1", "body", rows);
    }

    static boolean matches(Store.User u, String lowerText) {
        return u.number.contains(lowerText) || u.name.toLowerCase(Locale.ROOT).contains(lowerText);
    }

    /** The user's notifications, newest first, a page at a time; a later empty page ends the list. */
    private Map<String, Object> notifications(BackendServer.Req r) {
        List<Store.Notification> mine = new ArrayList<>();
        for (Store.Notification n : s.notifications) {
            if (n.to.equals(r.get("user_id"))) {
                mine.add(0, n);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Store.Notification n : Store.page(mine, r.get("page"))) {
            Store.User actor = s.user(n.from);
            rows.add(obj("id", n.id, "post_user_id", n.to, "relative_user_id", n.from, "post_id", n.postId,
                    "name", actor == null ? "" : actor.name, "profile_image", actor == null ? "" : actor.image,
                    "type", n.type, "datetime", n.datetime));
        }
        return obj("status", rows.isEmpty() && Store.pageNumber(r.get("page")) > 1 ? "0" : "1", "body", rows);
    }

    /** The post a notification is about (action get_like), while it is shown. */
    private Map<String, Object> notifiedPost(BackendServer.Req r) {
        Store.Post p = s.posts.get(r.get("post_id"));
        boolean shown = p != null && p.visibility.equals("1");
        return Store.list(shown ? List.of(s.postRow(p, r.get("user_id"))) : List.of());
    }

    /** Actions: get_new_notification_count (unread count) and update_new_notofication_count_to_zero. */
    private Map<String, Object> notificationCount(BackendServer.Req r) {
        String me = r.get("user_id");
        if (s.user(me) == null) {
            return obj("status", "0", "count", "0");
        }
        boolean reset = r.get("action").equals("update_new_notofication_count_to_zero");
        if (!reset && !r.get("action").equals("get_new_notification_count")) {
            return obj("status", "0", "count", "0");
        }
        int unread = 0;
        for (Store.Notification n : s.notifications) {
            if (n.to.equals(me) && !n.read) {
                n.read |= reset;
                unread++;
            }
        }
        return obj("status", "1", "count", reset ? 0 : unread);
    }

    private Map<String, Object> reportProfile(BackendServer.Req r) {
        if (s.user(r.get("report_user_id")) == null) {
            return obj("status", "0", "msg", "Unknown user");
        }
        s.keep("profile_reports", r);
        return obj("status", "1", "msg", "Profile reported");
    }
}
