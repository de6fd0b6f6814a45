// Stand-in for the app's PHP backend: admin lists and actions, districts per state (the server's own
// data), and broadcasts, which are kept and not sent anywhere.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.BackendServer.obj;

final class Admin {

    /** State name, then its districts; states separated by ";". */
    private static final String DISTRICTS = "Andhra Pradesh:Anantapur,Chittoor,East Godavari,Guntur,Krishna,"
            + "Kurnool,Nellore,Prakasam,Srikakulam,Visakhapatnam,Vizianagaram,West Godavari,YSR Kadapa;"
            + "Arunachal Pradesh:Changlang,East Kameng,East Siang,Lohit,Lower Subansiri,Papum Pare,Tawang,Tirap,"
            + "Upper Subansiri,West Kameng,West Siang;"
            + "Assam:Baksa,Barpeta,Cachar,Darrang,Dhubri,Dibrugarh,Goalpara,Golaghat,Jorhat,Kamrup,"
            + "Kamrup Metropolitan,Karbi Anglong,Lakhimpur,Nagaon,Sivasagar,Sonitpur,Tinsukia;"
            + "Bihar:Araria,Aurangabad,Begusarai,Bhagalpur,Bhojpur,Darbhanga,Gaya,Gopalganj,Katihar,Madhubani,"
            + "Muzaffarpur,Nalanda,Patna,Purnia,Saran,Siwan,Vaishali;"
            + "Chhattisgarh:Balod,Bastar,Bilaspur,Dantewada,Dhamtari,Durg,Janjgir-Champa,Korba,Mahasamund,"
            + "Raigarh,Raipur,Rajnandgaon,Surguja;"
            + "Goa:North Goa,South Goa;"
            + "Gujarat:Ahmedabad,Amreli,Anand,Banaskantha,Bharuch,Bhavnagar,Gandhinagar,Jamnagar,Junagadh,Kheda,"
            + "Kutch,Mehsana,Panchmahal,Rajkot,Surat,Vadodara,Valsad;"
            + "Haryana:Ambala,Bhiwani,Charkhi Dadri,Faridabad,Fatehabad,Gurugram,Hisar,Jhajjar,Jind,Kaithal,Karnal,"
            + "Kurukshetra,Mahendragarh,Nuh,Palwal,Panchkula,Panipat,Rewari,Rohtak,Sirsa,Sonipat,Yamunanagar;"
            + "Himachal Pradesh:Bilaspur,Chamba,Hamirpur,Kangra,Kinnaur,Kullu,Lahaul and Spiti,Mandi,Shimla,"
            + "Sirmaur,Solan,Una;"
            + "Jharkhand:Bokaro,Chatra,Deoghar,Dhanbad,Dumka,East Singhbhum,Garhwa,Giridih,Godda,Gumla,Hazaribagh,"
            + "Koderma,Lohardaga,Palamu,Ranchi,Sahibganj,West Singhbhum;"
            + "Karnataka:Bagalkot,Ballari,Belagavi,Bengaluru Rural,Bengaluru Urban,Bidar,Chikkamagaluru,"
            + "Chitradurga,Dakshina Kannada,Davanagere,Dharwad,Hassan,Kalaburagi,Kodagu,Mandya,Mysuru,Raichur,"
            + "Shivamogga,Tumakuru,Udupi,Uttara Kannada,Vijayapura;"
            + "Kerala:Alappuzha,Ernakulam,Idukki,Kannur,Kasaragod,Kollam,Kottayam,Kozhikode,Malappuram,Palakkad,"
            + "Pathanamthitta,Thiruvananthapuram,Thrissur,Wayanad;"
            + "Madhya Pradesh:Balaghat,Betul,Bhopal,Chhindwara,Dewas,Dhar,Gwalior,Indore,Jabalpur,Khandwa,"
            + "Mandsaur,Morena,Ratlam,Rewa,Sagar,Satna,Ujjain,Vidisha;"
            + "Maharashtra:Ahmednagar,Akola,Amravati,Aurangabad,Beed,Chandrapur,Dhule,Jalgaon,Kolhapur,Latur,"
            + "Mumbai City,Mumbai Suburban,Nagpur,Nanded,Nashik,Palghar,Pune,Raigad,Ratnagiri,Sangli,Satara,"
            + "Solapur,Thane;"
            + "Manipur:Bishnupur,Chandel,Churachandpur,Imphal East,Imphal West,Senapati,Tamenglong,Thoubal,Ukhrul;"
            + "Meghalaya:East Garo Hills,East Khasi Hills,Jaintia Hills,Ri Bhoi,South Garo Hills,West Garo Hills,"
            + "West Khasi Hills;"
            + "Mizoram:Aizawl,Champhai,Kolasib,Lawngtlai,Lunglei,Mamit,Saiha,Serchhip;"
            + "Nagaland:Dimapur,Kiphire,Kohima,Longleng,Mokokchung,Mon,Peren,Phek,Tuensang,Wokha,Zunheboto;"
            + "Odisha:Angul,Balasore,Bargarh,Bhadrak,Cuttack,Dhenkanal,Ganjam,Jajpur,Kalahandi,Kendrapara,"
            + "Keonjhar,Khordha,Koraput,Mayurbhanj,Puri,Sambalpur,Sundargarh;"
            + "Punjab:Amritsar,Barnala,Bathinda,Faridkot,Fatehgarh Sahib,Fazilka,Ferozepur,Gurdaspur,Hoshiarpur,"
            + "Jalandhar,Kapurthala,Ludhiana,Mansa,Moga,Pathankot,Patiala,Rupnagar,SAS Nagar,Sangrur,"
            + "Sri Muktsar Sahib,Tarn Taran;"
            + "Rajasthan:Ajmer,Alwar,Banswara,Barmer,Bharatpur,Bhilwara,Bikaner,Chittorgarh,Churu,Jaipur,"
            + "Jaisalmer,Jhunjhunu,Jodhpur,Kota,Nagaur,Pali,Sikar,Tonk,Udaipur;"
            + "Sikkim:East Sikkim,North Sikkim,South Sikkim,West Sikkim;"
            + "Tamil Nadu:Chennai,Coimbatore,Cuddalore,Dindigul,Erode,Kanchipuram,Kanyakumari,Karur,Madurai,"
            + "Nagapattinam,Namakkal,Salem,Thanjavur,Theni,Thoothukudi,Tiruchirappalli,Tirunelveli,Tiruppur,"
            + "Vellore,Villupuram,Virudhunagar;"
            + "Telangana:Adilabad,Hyderabad,Jagtial,Karimnagar,Khammam,Mahabubnagar,Medak,Nalgonda,Nizamabad,"
            + "Rangareddy,Sangareddy,Siddipet,Warangal;"
            + "Tripura:Dhalai,Gomati,Khowai,North Tripura,Sepahijala,South Tripura,Unakoti,West Tripura;"
            + "Uttar Pradesh:Agra,Aligarh,Azamgarh,Bareilly,Gautam Buddha Nagar,Ghaziabad,Gorakhpur,Jhansi,"
            + "Kanpur Nagar,Lucknow,Mathura,Meerut,Moradabad,Muzaffarnagar,Prayagraj,Rampur,Saharanpur,Varanasi;"
            + "Uttarakhand:Almora,Bageshwar,Chamoli,Champawat,Dehradun,Haridwar,Nainital,Pauri Garhwal,"
            + "Pithoragarh,Rudraprayag,Tehri Garhwal,Udham Singh Nagar,Uttarkashi;"
            + "West Bengal:Bankura,Birbhum,Cooch Behar,Dakshin Dinajpur,Darjeeling,Hooghly,Howrah,Jalpaiguri,"
            + "Kolkata,Malda,Murshidabad,Nadia,North 24 Parganas,Paschim Medinipur,Purba Medinipur,Purulia,"
            + "South 24 Parganas,Uttar Dinajpur;"
            + "Delhi:Central Delhi,East Delhi,New Delhi,North Delhi,North East Delhi,North West Delhi,Shahdara,"
            + "South Delhi,South East Delhi,South West Delhi,West Delhi;"
            + "Jammu and Kashmir:Anantnag,Baramulla,Budgam,Jammu,Kathua,Kupwara,Pulwama,Rajouri,Srinagar,Udhampur";

    private final Store s;

    Admin(Store s) {
        this.s = s;
    }

    void routes(Map<String, BackendServer.Handler> m) {
        m.put("final_get_post_record_for_admin_updated", this::adminPosts);
        m.put("get_approved_record_by_admin", this::approvedPosts);
        m.put("get_post_report_record", this::reports);
        m.put("make_user_verified", this::verified);
        m.put("final_get_admin_profile_record_updated", this::users);
        m.put("update_user_registration_status", this::userStatus);
        m.put("get_district_name", this::districts);
        m.put("fcm_post_broadcast", this::broadcast);
        m.put("final_fcm_message_broadcast_updated", this::broadcast);
    }

    private boolean admin(BackendServer.Req r) {
        return Store.isAdmin(s.user(r.get("user_id")));
    }

    private Map<String, Object> postRows(BackendServer.Req r, List<Store.Post> posts) {
        List<Object> rows = new ArrayList<>();
        for (Store.Post p : Store.page(posts, r.get("page"))) {
            rows.add(s.postRow(p, r.get("user_id")));
        }
        return Store.list(rows);
    }

    /**
     * request_from 3: deleted posts (visibility 2 or 3); else shown and hidden posts (visibility 1 or
     * 0), social ones with admin_review "1", news ones without.
     */
    private Map<String, Object> adminPosts(BackendServer.Req r) {
        if (!admin(r)) {
            return obj("status", "0", "body", List.of());
        }
        boolean deleted = r.get("request_from").equals("3");
        String type = r.get("admin_review").equals("1") ? "1" : "0";
        return postRows(r, s.posts(p -> deleted ? p.visibility.equals("2") || p.visibility.equals("3")
                : (p.visibility.equals("0") || p.visibility.equals("1")) && p.type.equals(type)));
    }

    private Map<String, Object> approvedPosts(BackendServer.Req r) {
        if (!admin(r)) {
            return obj("status", "0", "body", List.of());
        }
        return postRows(r, s.posts(p -> !p.approvedBy.isEmpty()));
    }

    /** action post_report: reported posts, latest report first; post_report_details: one post's reports. */
    private Map<String, Object> reports(BackendServer.Req r) {
        List<Map<String, String>> reports = new ArrayList<>(s.records("post_reports"));
        Collections.reverse(reports);
        List<Object> rows = new ArrayList<>();
        if (r.get("action").equals("post_report_details")) {
            reports.removeIf(x -> !r.get("post_id").equals(x.get("post_id")));
            for (Map<String, String> x : Store.page(reports, r.get("page"))) {
                rows.add(obj("id", x.get("id"), "user_id", x.get("user_id"), "report_date", x.get("datetime"),
                        "post_id", x.get("post_id"), "report_message", x.get("report_message")));
            }
        } else if (r.get("action").equals("post_report")) {
            Map<String, Map<String, String>> latest = new LinkedHashMap<>();
            reports.forEach(x -> latest.putIfAbsent(x.get("post_id"), x));
            for (Map<String, String> x : Store.page(new ArrayList<>(latest.values()), r.get("page"))) {
                Store.Post p = s.posts.get(x.get("post_id"));
                rows.add(obj("reporter_user_id", x.get("user_id"), "report_date", x.get("datetime"),
                        "post_id", p.id, "post_user_id", p.userId, "post_message", p.message,
                        "post_image", p.image, "post_date", p.datetime));
            }
        } else {
            return obj("status", "0", "body", rows);
        }
        return obj("status", "1", "body", rows);
    }

    /** request_from 0: verify user_id (status "1"); 1: search by number; 2: the admins. */
    private Map<String, Object> verified(BackendServer.Req r) {
        if (r.get("request_from").equals("0")) {
            Store.User u = s.user(r.get("user_id"));
            if (u == null) {
                return obj("status", "0", "msg", "Unknown user");
            }
            u.verified = r.get("status").isEmpty() ? "1" : r.get("status");
            return obj("status", "1", "msg", "User verified");
        }
        List<Object> rows = new ArrayList<>();
        if (admin(r)) {
            boolean admins = r.get("request_from").equals("2");
            String text = r.get("search_string").toLowerCase(Locale.ROOT);
            for (Store.User u : s.users.values()) {
                if (admins ? Store.isAdmin(u) : Social.matches(u, text)) {
                    rows.add(s.userRow(u));
                }
            }
        }
        return Store.list(rows);
    }

    /** All users, newest first, or (request_from 1) those matching search_string. */
    private Map<String, Object> users(BackendServer.Req r) {
        if (!admin(r)) {
            return obj("status", "0", "body", List.of());
        }
        String text = r.get("request_from").equals("1") ? r.get("search_string").toLowerCase(Locale.ROOT) : "";
        List<Store.User> found = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            if (Social.matches(u, text)) {
                found.add(0, u);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Store.User u : Store.page(found, r.get("page"))) {
            rows.add(s.userRow(u));
        }
        return Store.list(rows);
    }

    /** status "0"/"1" sets the user's visibility ("0" blocks); "2" makes the user an admin. */
    private Map<String, Object> userStatus(BackendServer.Req r) {
        Store.User u = s.user(r.get("user_id"));
        String status = r.get("status");
        if (u == null || !(status.equals("0") || status.equals("1") || status.equals("2"))) {
            return obj("status", "0", "msg", "Not changed");
        }
        if (status.equals("2")) {
            u.admin = true;
        } else {
            u.visibility = status;
        }
        return obj("status", "1", "msg", "Status updated");
    }

    private Map<String, Object> districts(BackendServer.Req r) {
        for (String state : DISTRICTS.split(";")) {
            String[] parts = state.split(":");
            if (parts[0].equalsIgnoreCase(r.get("state").trim())) {
                List<Object> rows = new ArrayList<>();
                for (String d : parts[1].split(",")) {
                    rows.add(obj("district", d));
                }
                return obj("status", "1", "body", rows);
            }
        }
        return obj("status", "0", "message", "Unknown state", "body", List.of());
    }

    private Map<String, Object> broadcast(BackendServer.Req r) {
        s.keep("broadcasts", r);
        return obj("status", "1", "msg", "Broadcast saved");
    }
}
