/*
 * Holds the app's shared constants as an interface: an app id, one base address, the full address
 * of each server script, a preferences name and two other values. Every endpoint is BASE_URL plus
 * a script name, joined at compile time. Callers pass these strings straight to their requests, so
 * pointing the app at another server means changing BASE_URL alone.
 */
package torvilin.com.utility;

public interface UrlList {

    /**
     * Interface fields are implicitly public, static and final, so each value here is a
     * compile-time constant that no code can reassign.
     */
    String APP_ID = "10005";
    /**
     * Must end with a slash, because each constant below appends a bare script name; without it
     * the name would fuse onto the last path segment.
     */
    String BASE_URL = "https://service.example/app/";
    String URL_LoginCredential = BASE_URL + "login.php";
    String URL_Creat_User_First = BASE_URL + "create_user_step_first.php";
    String URL_Creat_User_Second = BASE_URL + "create_user_step_second.php";
    String URL_GetStateName = BASE_URL + "get_district_name.php";
    String URL_Otp_Generate = BASE_URL + "otp_generate.php";
    String URL_Otp_Generate_Forgot_Password = BASE_URL + "otp_generate_forgot_password.php";
    String URL_Otp_Verify_Registration = BASE_URL + "otp_verification_registration.php";
    String URL_GetOrderId  = BASE_URL + "donation.php";
    String URL_GetUserName  = BASE_URL + "check_user_name.php";
    String URL_GenerateCheckSum  = BASE_URL + "generateChecksum.php";
    String URL_PaymentProcess  = BASE_URL + "payment_process.php";
    String URL_GetPostRecord  = BASE_URL + "get_post_record.php";
    String URL_GetPostReport  = BASE_URL + "get_post_report_record.php";
    String URL_UserRegistration  = BASE_URL + "registration.php";
    String URL_GetAdminPostRecord  = BASE_URL + "final_get_post_record_for_admin_updated.php";
    String URL_ReportPost  = BASE_URL + "report_post.php";
    String URL_PostVideoLink  = BASE_URL + "final_post_video.php";
    String URL_LikePost  = BASE_URL + "test_emoji_like.php";
    String URL_LikeComment  = BASE_URL + "test_comment_like.php";
    String URL_Follow_User  = BASE_URL + "insert_follower.php";
    String URL_GetSearchVerifiedUser  = BASE_URL + "make_user_verified.php";
    String URL_VideoViewCount  = BASE_URL + "video_view_count.php";
    String URL_PostMessage  = BASE_URL + "new_post_message.php";
    String URL_PostComment  = BASE_URL + "test_post_comment.php";
    String URL_PostVideo  = BASE_URL + "post_image_videos.php";
    String URL_PostProblem  = BASE_URL + "service_visitor_problem_process.php";
    String URL_FCM_Registration  = BASE_URL + "service_fcm_registration.php";
    String URL_FCM_Message  = BASE_URL + "sendMultiplePush.php";
    String URL_FCM_Broadcast  = BASE_URL + "fcm_post_broadcast.php";
    String URL_FCM_Message_Broadcast  = BASE_URL + "final_fcm_message_broadcast_updated.php";
    String URL_GetVideoLink  = BASE_URL + "final_get_video_link_details.php";
    String URL_Update_Registartion_Record  = BASE_URL + "update_registration.php";
    String URL_Get_Search_Record  = BASE_URL + "get_search_record.php";
    String URL_Get_User_Record  = BASE_URL + "get_user_details.php";
    String URL_Get_Post_User_Like_Record  = BASE_URL + "get_post_like_user_list.php";
    /**
     * Resolves to the same script as URL_Add_Friend_Request below, but each is its own
     * concatenation, so editing one does not change the other.
     */
    String URL_Get_Follower_List  = BASE_URL + "friend_request.php";
    String URL_Get_Notification_Record  = BASE_URL + "get_notification_record.php";
    String URL_Get_New_Notification_Count  = BASE_URL + "get_notification_count_status.php";
    String URL_Get_Details_Notification_Record  = BASE_URL + "get_notification_like_record.php";
    String URL_Get_All_Profile_Record  = BASE_URL + "final_get_admin_profile_record_updated.php";
    String URL_GET_POST_APPROVED_BY_ADMIN  = BASE_URL + "get_approved_record_by_admin.php";
    String URL_Get_All_Profile_Record_With_Searching  = BASE_URL + "get_admin_profile_record.php";
    String URL_Get_Profile_Record  = BASE_URL + "get_profile_record.php";
    String URL_Update_Post_Category  = BASE_URL + "update_post_category.php";
    String URL_PostCommentReply  = BASE_URL + "post_comment.php";
    String URL_getCommentRecord  = BASE_URL + "get_comment_record.php";
    String URL_Submit_For_Send_SMS  = BASE_URL + "send_sms.php";
    String URL_Get_Share_Post  = BASE_URL + "share_post_count.php";
    String URL_Update_User_Registartion_Status  = BASE_URL + "update_user_registration_status.php";
    String URL_GetUserPostRecord  = BASE_URL + "get_user_all_record.php";
    String URL_GetUserProfilePostRecord  = BASE_URL + "get_user_profile_record.php";
    String URL_PROFILE_PICK  = BASE_URL + "update_profile_image.php";
    String URL_COVER_PICK  = BASE_URL + "update_cover_image.php";
    String URL_GetVideo  = BASE_URL + "get_video_details.php";
    String URL_Save_Post_Record  = BASE_URL + "save_post.php";
    String URL_Get_Save_Post_Record  = BASE_URL + "get_save_post_record.php";
    String URL_ReportComment  = BASE_URL + "report_comments.php";
    String URL_Report_Profile  = BASE_URL + "report_profile.php";
    String URL_Add_Friend_Request  = BASE_URL + "friend_request.php";
    String URL_CreatePassword  = BASE_URL + "create_password.php";
    String URL_ChangePassword  = BASE_URL + "change_password.php";
    String URL_Save_About_Us  = BASE_URL + "save_about_us.php";
    String URL_Get_Post_Record_By_Category  = BASE_URL + "get_post_record_by_category.php";




    /**
     * Preferences name; any code reading or writing saved settings must use this same name to see
     * the same stored data.
     */
    String PREF_NAME="talhaji";
    /**
     * Held as a String rather than an int, so code comparing it must use equals, since == on
     * strings compares references.
     */
    String VALUE_FOR_DELETE_POST="3";
    /**
     * As an interface field this is final, so it cannot be assigned at runtime and cannot carry a
     * number entered by the user between screens.
     */
    String MobileNumber="";




}
