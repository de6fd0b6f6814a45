/*
 * Holds report data in one of two shapes; the constructor used decides which getters return values
 * and which return null.
 */
package torvilin.com.admin.report;

/**
 * A reported post (seven arguments) or one report on it (five arguments). Fields the chosen
 * form does not take stay null.
 */
public class ReportModel {

    private String id, user_id, report_date, post_id, post_user_id, post_message, post_image, post_date,
            report_message;

    public ReportModel(String reporter_user_id, String report_date, String post_id, String post_user_id,
                       String post_message, String post_image, String post_date) {
        // The reporter's id goes into user_id, the same field the single-report form fills from
        // its own user_id argument.
        this.user_id = reporter_user_id;
        this.report_date = report_date;
        this.post_id = post_id;
        this.post_user_id = post_user_id;
        this.post_message = post_message;
        this.post_image = post_image;
        this.post_date = post_date;
    }

    public ReportModel(String id, String user_id, String report_date, String post_id, String report_message) {
        // This form sets no post_message, post_image or post_date, so their getters return null
        // here; the other form leaves getReport_message null.
        this.id = id;
        this.user_id = user_id;
        this.report_date = report_date;
        this.post_id = post_id;
        this.report_message = report_message;
    }

    public String getReport_date() {
        return report_date;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getPost_message() {
        return post_message;
    }

    public String getPost_image() {
        return post_image;
    }

    public String getPost_date() {
        return post_date;
    }

    public String getReport_message() {
        return report_message;
    }
}
