// Stand-in for the app's PHP backend: accounts. Registration and login create and check users; the
// session the app keeps is the user_id answered here.
package stubserver;

import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.obj;

final class Accounts {

    private final Store s;

    Accounts(Store s) {
        this.s = s;
    }

    void routes(Map<String, BackendServer.Handler> m) {
        m.put("registration", this::registration);
        m.put("login", this::login);
        m.put("update_registration", this::updateRegistration);
        m.put("change_password", this::changePassword);
        m.put("save_about_us", this::saveAboutUs);
        m.put("update_profile_image", r -> image(r, true));
        m.put("update_cover_image", r -> image(r, false));
        m.put("get_user_details", this::userDetails);
        m.put("service_fcm_registration", this::fcmRegistration);
    }

    private Map<String, Object> registration(BackendServer.Req r) {
        if (r.get("number").isEmpty() || r.get("password").isEmpty()) {
            return obj("status", "0", "message", "Mobile number and password are required");
        }
        if (s.userByNumber(r.get("number")) != null) {
            return obj("status", "0", "message", "Mobile number already registered");
        }
        Store.User u = new Store.User();
        // Users are numbered on their own: the admin's user list shows its first (newest) row's id as the total.
        u.id = String.valueOf(s.users.size() + 1);
        u.name = r.get("name");
        u.number = r.get("number");
        u.password = r.get("password");
        u.datetime = Store.dateOf(r);
        s.users.put(u.id, u);
        return obj("status", "1", "message", "Registration successful", "body", List.of(s.userRow(u)));
    }

    private Map<String, Object> login(BackendServer.Req r) {
        Store.User u = s.userByNumber(r.get("number"));
        if (u == null || !u.password.equals(r.get("password"))) {
            return obj("status", "0", "message", "Invalid mobile number or password");
        }
        return obj("status", "1", "message", "Login successful", "body", List.of(s.userRow(u)));
    }

    private Map<String, Object> updateRegistration(BackendServer.Req r) {
        Store.User u = s.user(r.get("user_id"));
        if (u == null) {
            return obj("status", "0");
        }
        u.area = r.get("area");
        u.work = r.get("profession");
        return obj("status", "1");
    }

    /** The app sends the name decoded, which cannot be matched to the stored form: number + password. */
    private Map<String, Object> changePassword(BackendServer.Req r) {
        Store.User u = s.userByNumber(r.get("number"));
        if (u == null || !u.password.equals(r.get("password"))) {
            return obj("status", "1", "msg", "Old password is incorrect");
        }
        if (r.get("new_password").isEmpty()) {
            return obj("status", "1", "msg", "Enter a new password");
        }
        u.password = r.get("new_password");
        return obj("status", "0", "msg", "Password changed successfully");
    }

    private Map<String, Object> saveAboutUs(BackendServer.Req r) {
        Store.User u = s.user(r.get("user_id"));
        if (u == null) {
            return obj("status", "0");
        }
        u.about = r.get("about_message");
        return obj("status", "1");
    }

    private Map<String, Object> image(BackendServer.Req r, boolean profile) {
        Store.User u = s.user(r.get("user_id"));
        BackendServer.Upload file = r.files.get("image");
        if (u == null || file == null || file.data().length == 0) {
            return obj("status", "0", "message", u == null ? "Unknown user" : "No image received");
        }
        String url = s.keepFile(file);
        if (profile) {
            u.image = url;
            return obj("status", "1", "message", "Profile image updated", "profile_image", url);
        }
        u.cover = url;
        return obj("status", "1", "message", "Cover image updated", "profile_cover", url);
    }

    private Map<String, Object> userDetails(BackendServer.Req r) {
        Store.User u = s.user(r.get("user_id"));
        return Store.list(u == null ? List.of() : List.of(s.userRow(u)));
    }

    private Map<String, Object> fcmRegistration(BackendServer.Req r) {
        Store.User u = s.user(r.get("user_id"));
        if (u == null) {
            return obj("status", "0", "message", "Unknown user");
        }
        u.token = r.get("token");
        return obj("status", "1", "message", "Token saved");
    }
}
