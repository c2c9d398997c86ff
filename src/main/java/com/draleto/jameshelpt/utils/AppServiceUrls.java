/*
 * Holds the web service endpoints as mutable static strings: one base address plus path fragments
 * that each name a server call. Every fragment from URL_LOGIN to URL_DASHBOARD_LIGHT_DETAIL is
 * relative with no leading slash, while BASE_URL ends in one. Some fragments end in '=' or '?' and
 * are only complete once a value or a parameter is appended. None of the fields is final, so any
 * code can reassign them at runtime.
 */
package com.draleto.jameshelpt.utils;

public class AppServiceUrls {
    public static String BASE_URL_LIVE = "https://mobile.garageapp.example/api/";
    /**
     * BASE_URL takes the string reference held by BASE_URL_LIVE when the class initialises;
     * reassigning BASE_URL_LIVE afterwards leaves BASE_URL unchanged, so the two can diverge.
     */
    public static String BASE_URL = BASE_URL_LIVE;

    public static String URL_LOGIN = "login/validateUser";
    public static String URL_SIGN_UP = "Login/registerNewAccount";
    public static String URL_FORGOT_PASS = "Login/forgotPassword";
    public static String URL_SEND_REQUEST = "Message/CreateMessage";
    public static String URL_CHANGE_PASSWORD = "Login/changePassword";
    public static String URL_GET_CHATS = "GroupProfile/GetGroupProfile";
    public static String URL_GET_HISTORY = "Message/GetChatHistory";
    public static String URL_CANCEL_REQUEST = "Message/CancelUserRequest";
    public static String URL_MY_PROFILE_GET = "Profile/GetEndUserProfile";
    public static String URL_MY_PROFILE_POST = "Profile/UpdateEndUserProfile";
    public static String URL_MY_PROFILE_PHOTO = "Profile/UpdateEndUserPhoto";
    public static String URL_GET_VEHICLE_DETAILS = "Vehicle/GetVehicleDetails";
    public static String URL_GET_MY_VEHICLE = "Vehicle/GetMyVehicles";
    public static String URL_SAVE_VEHICLE_IMAGE = "Vehicle/SaveVehicleImage";
    public static String URL_ADD_NEW_VEHICLE = "Vehicle/AddNewVehicle";
    public static String URL_DELETE_VEHICLE = "Vehicle/DeleteMyVehicle";
    public static String URL_VEHICLE_AS_PROFILE = "Vehicle/SetAsProfileImage";
    public static String URL_GET_REQUESTS = "Request/GetRequestsWithOfferCount";
    /**
     * The trailing '=' means the id is appended directly: with requestId 42 the path becomes
     * Request/GetOffersByRequestId?requestId=42, and the two solutionId fields below follow the
     * same shape.
     */
    public static String URL_GET_REQUESTS_DETAIL = "Request/GetOffersByRequestId?requestId=";
    public static String URL_GET_OFFER_DETAIL = "Request/GetOfferDetailsBySolutionId?solutionId=";
    public static String URL_GET_APPOINTMENT_DATE = "Request/GetAppointmentDetailsBySolutionId?solutionId=";
    public static String URL_GET_ACCEPT_APPOINTMENT_DATE = "Request/AcceptAppointment";
    public static String URL_GET_FEEDBACK_LIST = "Feedback/GetFeedbackList";
    public static String URL_GET_FEEDBACK_DETAIL = "Feedback/GetFeedbackDetail";
    public static String URL_SUBMIT_FEEDBACK = "Feedback/SubmitFeedback";
    public static String URL_GET_PROMOTIONS = "Promotion/GetAllPromotions";
    public static String URL_GET_BRANCHES = "Affiliate/GetMyAffiliates";
    public static String URL_GET_GARAGE_BY_ID = "Affiliate/GetGarageById";
    public static String URL_GET_APPOINTMENTS = "Appointment/GetMyAppointments";
    public static String URL_GET_APPOINTMENT_BY_ID = "Appointment/GetAppointmentById";
    public static String URL_MAKE_FAVOURITE = "Affiliate/MakeFavourite";
    public static String URL_GET_MENU_COUNT = "GroupProfile/GetMenueCount";
    public static String URL_SET_NOTIFICATION_SETTINGS = "Profile/UpdatePushNotification";
    /**
     * Ends in '?' with no parameter name, so the caller must supply the whole query string after
     * it.
     */
    public static String URL_GET_REFRESH_DOWNLOAD_URL = "request/refreshdownloadurl?";
    public static String URL_REGISTER_DEVICE_TOKEN = "Login/RegisterDeviceToken";
    public static String URL_SETTINGS = "login/getBaseurl";
    public static String URL_TERMS_AND_CONDITIONS = "login/gettermsandconditionsurl";
    public static String URL_DASHBOARD_LIGHT = "dashboardsigns/getalldashboardsigns";
    /**
     * Pairs with URL_PARAM_DASHBOARD_DETAIL: joining this, that and an id of 7 gives
     * dashboardsigns/getDashboardSignDetail?dashboardSignId=7.
     */
    public static String URL_DASHBOARD_LIGHT_DETAIL = "dashboardsigns/getDashboardSignDetail?";
    public static String URL_PARAM_DASHBOARD_DETAIL = "dashboardSignId=";
    /**
     * These six start with '#' and are fragment routes rather than API paths, so they do not share
     * the form of the entries above.
     */
    public static String URL_VISION_MISSION = "#/cms/visionmission";
    public static String URL_COMPANY_ORGANISATION = "#/cms/companyorganization";
    public static String URL_CONTACT_US = "#/cms/contactus";
    public static String URL_PRIVACY = "#/cms/privacy";
    public static String URL_GENERAL_TERMS = "#/cms/generalterms";
    public static String URL_DISCLAIMER = "#/cms/disclaimer";


    /**
     * Both are complete absolute URLs and do not depend on BASE_URL.
     */
    public static String LAYER_IDENTITY_TOKENS = "https://layer-identity-provider.herokuapp.com/identity_tokens";
    public static String LAYER_SESSION_TOKEN = "https://api.layer.com/sessions";
}
