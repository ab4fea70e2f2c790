/*
 * Declares the HTTP endpoints of the backend as a Retrofit service interface, from which Retrofit
 * builds an implementation at run time. Every method maps to a POST on a path relative to the base
 * URL and returns an unstarted Call whose response body is converted to a Gson JsonObject. Most
 * methods take a ready-built RequestBody that Retrofit sends unchanged, so callers choose the
 * content and its media type. The multipart methods instead assemble a body from a file part plus
 * named text parts. No state is kept here, and a request is sent only when the caller executes or
 * enqueues the returned Call.
 */
package in.gov.braleto.sma.api;

import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Retrofit implements this interface; the base URL given to it must end with a slash, because each
 * path below has no leading slash and is resolved against that URL. A JsonObject return type needs
 * a converter able to produce Gson JsonObject, such as the Gson converter; without one, creating
 * any of these calls fails.
 */
public interface APIRequest {

    /**
     * The RequestBody is written to the wire as is, with no converter, so its media type and
     * encoding come entirely from the caller.
     */
    @POST("authService/sso_login")
    public Call<JsonObject> oauthLoginRequest(@Body RequestBody oauthLoginRequest);

    /**
     * Takes its body in the same form as the login call, but the server reads it at a different
     * path.
     */
    @POST("authService/refresh-token")
    public Call<JsonObject> oauthRefreshToken(@Body RequestBody oauthLoginRequest);

    /**
     * The query parameter is fixed inside the path, so every call carries it. With no body
     * parameter, Retrofit sends an empty body for this POST.
     */
    @POST("scripts/get_apk_file.php?app=SMA")
    public Call<JsonObject> forceUpdateRequest();

    /**
     * Holiday and absent-reason lists are fetched the same way: the caller's body goes out
     * unchanged and the reply arrives as one JsonObject.
     */
    @POST("attendanceService/holiday-list")
    public Call<JsonObject> holidayListSyncDownRequest(@Body RequestBody holidayListSyncDownRequest);

    @POST("attendanceService/absent-reason")
    public Call<JsonObject> absentReasonSyncDownRequest(@Body RequestBody absentReasonSyncDownRequest);

    /**
     * The answer for whether attendance is done is read from the returned JsonObject; this
     * interface does not interpret any fields.
     */
    @POST("attendanceService/is-attendance-done")
    public Call<JsonObject> isTodayAttendanceDoneRequest(@Body RequestBody isAttendanceDoneRequest);

    /**
     * In a multipart call, the MultipartBody.Part keeps the name and file name it was built with.
     * Each map entry becomes an extra part named by its key. A null map, key or value makes
     * Retrofit throw, while a null file part is left out of the request.
     */
    @Multipart
    @POST("attendanceService/offline-upload-image")
    public Call<JsonObject> uploadCAImagesRequest(@Part MultipartBody.Part images, @PartMap Map<String, RequestBody> imageNames);

    /**
     * This method and the trichocard upload below both post to the same path with the same
     * parameter shapes, so the two produce identical requests.
     */
    @Multipart
    @POST("crtService/upload-image")
    public Call<JsonObject> uploadImagesMinikitRequest(@Part MultipartBody.Part images, @PartMap Map<String, RequestBody> imageNames);

    @Multipart
    @POST("crtService/upload-image")
    public Call<JsonObject> uploadTrichoCardImage(@Part MultipartBody.Part images, @PartMap Map<String, RequestBody> imageNames);

    /**
     * Each text field is sent as a part named in its annotation. The three image parameters are
     * raw parts carrying their own names, and any one that is null is left out, so one, two or
     * three photos can be sent.
     */
    @Multipart
    @POST("crtService/upload-technology-photo")
    public Call<JsonObject> uploadCRTAdoptionPhotos(@Part("adoption_technology_id") RequestBody adoption_technology_id,
                                                    @Part("farmer_id") RequestBody farmer_id,
                                                    @Part("added_by") RequestBody added_by,
                                                    @Part("village_code") RequestBody village_code,
                                                    @Part("user_id") RequestBody user_id,
                                                    @Part MultipartBody.Part images1,
                                                    @Part MultipartBody.Part images2,
                                                    @Part MultipartBody.Part images3);

    /**
     * Shares the multipart layout of the other image uploads but posts to the KT service path.
     */
    @Multipart
    @POST("ktservice/upload-image")
    public Call<JsonObject> uploadImagesKTActivity(@Part MultipartBody.Part images, @PartMap Map<String, RequestBody> imageNames);

    /**
     * Both attendance image uploads build the same multipart shape; only the path differs.
     */
    @Multipart
    @POST("attendanceService/upload-image")
    public Call<JsonObject> uploadImagesRequest(@Part MultipartBody.Part images, @PartMap Map<String, RequestBody> imageNames);

    @Multipart
    @POST("attendanceService/upload-image-all")
    public Call<JsonObject> uploadImagesRequestAllRole(@Part MultipartBody.Part images, @PartMap Map<String, RequestBody> imageNames);

    /**
     * Profile picture upload uses the same file-plus-name-map layout as the other image uploads.
     */
    @Multipart
    @POST("authService/update-profile-picture")
    public Call<JsonObject> uploadProfileImagesRequest(@Part MultipartBody.Part images, @PartMap Map<String, RequestBody> imageNames);

    /**
     * The OTP and password calls below each send one caller-built body to their own path. Any
     * order between them, such as sending before verifying, is kept by the callers, not here.
     */
    @POST("authService/resend-otp")
    public Call<JsonObject> resendOTPRequest(@Body RequestBody resendOTPRequest);

    @POST("authService/forgot-password-send-otp")
    public Call<JsonObject> forgotPasswordRequest(@Body RequestBody forgotPasswordRequest);

    @POST("authService/first-login-password-change")
    public Call<JsonObject> changePasswordRequest(@Body RequestBody changePasswordRequest);

    @POST("authService/reset-password")
    public Call<JsonObject> resetPasswordRequest(@Body RequestBody resetPasswordRequest);

    /**
     * Profile text changes go through this call, while the picture goes through the multipart
     * profile upload above.
     */
    @POST("authService/update-profile")
    public Call<JsonObject> updateProfileRequest(@Body RequestBody updateProfileRequest);

    /**
     * TC work details, calendar view and submit calls follow the same body-in, JsonObject-out
     * pattern as the KT trio further down.
     */
    @POST("attendanceService/get-work-details")
    public Call<JsonObject> fetchWorkDetailsTC(@Body RequestBody fetchWorkDetailsRequest);

    @POST("attendanceService/work-calender-view")
    public Call<JsonObject> fetchCalendarMonthReportTC(@Body RequestBody fetchMonthReportRequest);

    @POST("attendanceService/work-details-submit")
    public Call<JsonObject> submitDetailsTCRequest(@Body RequestBody detailsTCRequest);

    /**
     * Village lookup by taluka sits under the master service path, not the attendance path.
     */
    @POST("masterService/villages-by-taluka")
    public Call<JsonObject> tcVillageListRequest(@Body RequestBody tcVillageListRequest);

    /**
     * KT details, calendar and submit mirror the TC calls above, under the KT service path.
     */
    @POST("ktservice/get-kt-details")
    public Call<JsonObject> fetchWorkDetailsKT(@Body RequestBody fetchWorkDetailsRequest);

    @POST("ktservice/kt-calender-view")
    public Call<JsonObject> fetchCalendarMonthReportKT(@Body RequestBody fetchMonthReportRequest);

    @POST("ktservice/kt-details-submit")
    public Call<JsonObject> submitDetailsKTRequest(@Body RequestBody detailsKTRequest);

    /**
     * Category and subcategory lists for KT come from the master service; the subcategory call
     * reuses a parameter named like the KT submit body.
     */
    @POST("masterService/get-category-list-kt")
    public Call<JsonObject> categoryListKTRequest(@Body RequestBody categoryListKTRequest);

    @POST("masterService/get-subcategory-list-kt")
    public Call<JsonObject> subCategoryListKTRequest(@Body RequestBody detailsKTRequest);

    @POST("ktservice/add-kt-feedback")
    public Call<JsonObject> addKTFeedBackRequest(@Body RequestBody addKTFeedBackRequest);

    /**
     * The cluster, attendance and list lookups below differ only in path; any filters travel
     * inside the caller's body.
     */
    @POST("attendanceService/assigned-cluster-list-by-subdivision")
    public Call<JsonObject> fetchAssignedCAClusters(@Body RequestBody fetchCAClustersRequest);

    @POST("attendanceService/sdao-tao-attendance-date-filter")
    public Call<JsonObject> fetchTodayAttendance(@Body RequestBody fetchTodayAttendanceRequest);

    @POST("attendanceService/sdao-tao-list-by-subdivision")
    public Call<JsonObject>  fetchSdaoTaoList(@Body RequestBody fetchSdaoTaoListRequest);

    @POST("attendanceService/assigned-village-list-by-cluster")
    public Call<JsonObject> fetchAssignedCAVillages(@Body RequestBody fetchCAVillagesRequest);

    /**
     * Leave status and cancel calls pair with apply-leave further down; nothing here links them.
     */
    @POST("attendanceService/list-of-leave-applications")
    public Call<JsonObject> fetchLeaveStatusRequest(@Body RequestBody fetchLeaveStatusRequest);

    @POST("attendanceService/cancel-leave")
    public Call<JsonObject> caCancelLeaveApplication(@Body RequestBody cancelLeaveRequest);

    /**
     * Fetch and save of approved attendance use separate paths, so a save sends only what the
     * caller puts in its body.
     */
    @POST("attendanceService/ca-approve-attendance")
    public Call<JsonObject> fetchAttendanceDetails(@Body RequestBody fetchCAAttendanceRequest);

    @POST("attendanceService/ca-approve-attendance-save")
    public Call<JsonObject> updateApprovedAttendance(@Body RequestBody updateAttendanceRequest);

    @POST("attendanceService/ca-view-approved-days-yearwise")
    public Call<JsonObject> fetchApprovedDaysForSalRequest(@Body RequestBody fetchSalarytRequest);

    /**
     * CA, general and PMU calendar calls share one parameter name but hit three different service
     * paths.
     */
    @POST("attendanceService/ca-details-for-calendar")
    public Call<JsonObject> fetchCAMonthCalendarAttendance(@Body RequestBody fetchMonthReportRequest);

    @POST("attendanceService/details-for-calendar")
    public Call<JsonObject> fetchMonthCalendarAttendance(@Body RequestBody fetchMonthReportRequest);

    @POST("pmuAttendanceService/details-for-calendar")
    public Call<JsonObject> fetchPMUMonthCalendarAttendance(@Body RequestBody fetchMonthReportRequest);

    /**
     * Calendar view for CRT demonstrations, on the CRT service path.
     */
    @POST("crtService/crt-calender-view")
    public Call<JsonObject> CRTDemoReportCalendar(@Body RequestBody fetchMonthReportRequest);

    /**
     * When the server answers with a non-2xx status, Retrofit still returns a Response, but its
     * body is null and the error text is in errorBody, so callers must check for success before
     * reading the JsonObject.
     */
    @POST("attendanceService/check-in")
    public Call<JsonObject> checkInRequest(@Body RequestBody checkInRequest);

    /**
     * A Retrofit Call can be executed or enqueued once. Retrying an offline sync needs clone() of
     * the Call or a fresh call to this method.
     */
    @POST("attendanceService/offline-checkin-checkout-daily-task2")
    public Call<JsonObject> caAttendanceOfflineSyncUpRequest(@Body RequestBody caAttendanceOfflineSyncUpRequest);

    @POST("attendanceService/check-out")
    public Call<JsonObject> checkOutRequest(@Body RequestBody checkOutRequest);

    /**
     * PMU check-in and check-out take bodies in the same form as the attendance ones but post
     * under the PMU attendance path.
     */
    @POST("pmuAttendanceService/check-in")
    public Call<JsonObject> pmuCheckInRequest(@Body RequestBody checkInRequest);

    @POST("pmuAttendanceService/check-out")
    public Call<JsonObject> pmuCheckOutRequest(@Body RequestBody checkOutRequest);

    /**
     * Board data goes up with this call; board images go up separately through the multipart board
     * image call below.
     */
    @POST("boardService/add-boards")
    public Call<JsonObject> syncBoardVillages(@Body RequestBody syncBoardRequest);

    @POST("boardService/village-boards")
    public Call<JsonObject> fetchBoardVillages(@Body RequestBody boardVillagesRequest);

    /**
     * Offline board images are sent one file part per call, along with the name map.
     */
    @Multipart
    @POST("boardService/add-board-image")
    public Call<JsonObject> syncUpOfflineBoardImagesRequest(@Part MultipartBody.Part images, @PartMap Map<String, RequestBody> imageNames);

    /**
     * Activity verification images share the multipart layout and the board service path prefix.
     */
    @Multipart
    @POST("boardService/add-activity-image")
    public Call<JsonObject> uploadVerificationImagesRequest(@Part MultipartBody.Part images, @PartMap Map<String, RequestBody> imageNames);

    @POST("attendanceService/village-list-for-ca")
    public Call<JsonObject> fetchCAVillages(@Body RequestBody cavillageRequest);

    /**
     * Leave reasons are fetched from the master service, then applications and resignations are
     * posted to the attendance service.
     */
    @POST("masterService/leave-reason")
    public Call<JsonObject> fetchLeaveReasonRequest(@Body RequestBody leaveReasonRequest);

    @POST("attendanceService/apply-leave")
    public Call<JsonObject> applyLeaveReasonRequest(@Body RequestBody applyLeaveRequest);

    @POST("attendanceService/resignation-submit")
    public Call<JsonObject> applyResignationRequest(@Body RequestBody applyResignationRequest);

    /**
     * Leave balance is read through the balance-credits path.
     */
    @POST("attendanceService/balance-credits")
    public Call<JsonObject> fetchLeaveBalanceRequest(@Body RequestBody leaveBalanceRequest);

    @POST("activityService/user-details")
    public Call<JsonObject> fetchCAUserDetailsRequest(@Body RequestBody caUserDetailsRequest);

    /**
     * This path uses underscores rather than hyphens; paths are sent exactly as written, so the
     * spelling must match the server.
     */
    @POST("activityService/update_user_details")
    public Call<JsonObject> fetchCAUpdateUserDetailsRequest(@Body RequestBody caUpdateUserDetailsRequest);

    /**
     * Cluster data for offline use comes down in one JsonObject.
     */
    @POST("attendanceService/offline-ca-cluster-data")
    public Call<JsonObject> clusterCodeSyncDownRequest(@Body RequestBody clusterCodeRequest);

    /**
     * The SHG list and SHG submit share the activity service prefix.
     */
    @POST("activityService/shg")
    public Call<JsonObject> fetchSHGListActivityRequest(@Body RequestBody getSHGActivityRequest);

    @POST("activityService/shg-submit-data")
    public Call<JsonObject> createSHGActivityRequest(@Body RequestBody createSHGActivityRequest);

    /**
     * Categories, main activities and sub-activities are fetched by three separate calls; any link
     * between their results is left to the caller's bodies.
     */
    @POST("activityService/ca-categories")
    public Call<JsonObject> fetchCACatsListRequest(@Body RequestBody getCACatsRequest);

    @POST("activityService/ca-activities")
    public Call<JsonObject> fetchCAMainActivityRequest(@Body RequestBody fetchMainActivityRequest);

    @POST("activityService/ca-sub-activities")
    public Call<JsonObject> fetchCASubActivityRequest(@Body RequestBody fetchActivityRequest);

    /**
     * Individual activity updates post to the activity service.
     */
    @POST("activityService/update-individual-activities")
    public Call<JsonObject> updateIndividualActivityRequest(@Body RequestBody updateIndividualActivityRequest);

    @POST("activityService/villages")
    public Call<JsonObject> fetchCAVillageListRequest(@Body RequestBody fetchCAVillageListRequest);

    @POST("activityService/shg-list")
    public Call<JsonObject> fetchCASHGReportRequest(@Body RequestBody fetchReportHistoryRequest);

    /**
     * The report service calls below return district, subdivision and activity reports as
     * JsonObject, one path each.
     */
    @POST("reportService/individual-benifits-districts")
    public Call<JsonObject> fetchDistrictReportRequest(@Body RequestBody distReportRequest);

    @POST("reportService/districts")
    public Call<JsonObject> fetchDistrictRequest(@Body RequestBody distRequest);

    @POST("reportService/ca-activities")
    public Call<JsonObject> fetchCAActivityRequest(@Body RequestBody fetchActivityCABySubdivisionRequest);

    @POST("reportService/individual-benifits-activities")
    public Call<JsonObject> fetchCAActivityReportRequest(@Body RequestBody fetchCAActivityRequest);

    /**
     * Role data is read from the auth service user-detail path.
     */
    @POST("authService/userdetail")
    public Call<JsonObject> getroledata(@Body RequestBody getroledata);

    @POST("reportService/subdivisions")
    public Call<JsonObject> fetchCASubDivisionRequest(@Body RequestBody fetchSdaoTaoListRequest);

    /**
     * The notification list, unread count and mark-as-read calls all post to the fcm service
     * prefix.
     */
    @POST("fcmService/get-user-activities-on-notification")
    public Call<JsonObject> getfirebaseNotificationList(@Body RequestBody getfirebaseNotificationList);

    @POST("fcmService/get-Unread-notifications-count")
    public Call<JsonObject> getFirebaseUnreadNotificationCount(@Body RequestBody getFirebaseUnreadNotificationCount);

    @POST("fcmService/mark-notification-as-read-overview")
    public Call<JsonObject> readfirebaseNotification(@Body RequestBody readfirebaseNotification);

    /**
     * CA lists by subdivision and in general use the same parameter name but different paths.
     */
    @POST("attendanceService/ca-list-by-subdivision")
    public Call<JsonObject> fetchCABySubdivision(@Body RequestBody fetchCABySubdivisionRequest);

    @POST("attendanceService/ca-list")
    public Call<JsonObject> fetchCALists(@Body RequestBody fetchCABySubdivisionRequest);

    /**
     * Assigning a CA to a group and removing one use two separate paths, the second being
     * remove-ca-from-group further down.
     */
    @POST("attendanceService/assign-ca-to-group")
    public Call<JsonObject> assignCAToGroup(@Body RequestBody assignCAToGroupRequest);

    @POST("attendanceService/ca-assigned-groups")
    public Call<JsonObject> caAssignedToGroup(@Body RequestBody caAssignedToGroupRequest);

    @POST("attendanceService/ca-unassigned-groups")
    public Call<JsonObject> caUnAssignedToGroup(@Body RequestBody caUnAssignedToGroupRequest);

    /**
     * Beneficiary report lookup on the report service.
     */
    @POST("reportService/beneficiary-report")
    public Call<JsonObject> beneficiaryReportsRequest(@Body RequestBody beneficiaryReportsRequest);

    /**
     * The sdao and tnm month filters take the same parameter name but are answered by different
     * paths.
     */
    @POST("attendanceService/sdao-month-filter")
    public Call<JsonObject> fetchAttendanceMonthYear(@Body RequestBody fetchAttendanceMonthYearRequest);

    @POST("attendanceService/tnm-month-filter")
    public Call<JsonObject> fetchAttendanceMonths(@Body RequestBody fetchAttendanceMonthYearRequest);

    /**
     * The attendance report and its download use the same body parameter name; each still gets its
     * reply as a JsonObject.
     */
    @POST("attendanceService/pmu-attendance-date-filter")
    public Call<JsonObject> fetchAttendanceReport(@Body RequestBody fetchAttendanceReportRequest);

    @POST("attendanceService/tnm-download-attendance")
    public Call<JsonObject> downloadAttendanceReport(@Body RequestBody fetchAttendanceReportRequest);

    /**
     * Leave applications are listed and their status updated through the sdao paths.
     */
    @POST("attendanceService/sdao-list-of-leave-applications")
    public Call<JsonObject> fetchLeaveApplication(@Body RequestBody leaveApplicationRequest);

    @POST("attendanceService/sdao-update-leave-status")
    public Call<JsonObject> updateLeaveApplication(@Body RequestBody caLeaveApplicationRequest);

    @POST("attendanceService/ca-list-by-subdivision-month-filter")
    public Call<JsonObject> fetchCABySubdivisionMonthFilter(@Body RequestBody fetchCABySubdivisionMonthFilterReq);

    /**
     * District and subdivision lists for tnm attendance.
     */
    @POST("attendanceService/tnm-district-list")
    public Call<JsonObject> fetchAttendanceDistrict(@Body RequestBody fetchAttendanceDistrictRequest);

    @POST("attendanceService/tnm-subdivision-list")
    public Call<JsonObject> fetchAttendanceSubdivision(@Body RequestBody fetchAttendanceSubdivisionRequest);

    /**
     * Unassigned cluster listing, distinct from the assigned-cluster call earlier.
     */
    @POST("attendanceService/cluster-list-by-subdivision")
    public Call<JsonObject> fetchCAClusters(@Body RequestBody fetchCAClustersRequest);

    @POST("attendanceService/remove-ca-from-group")
    public Call<JsonObject> deleteCAToGroup(@Body RequestBody deleteCAToGroupRequest);

    /**
     * The group, village and search lookups below each send one body; search criteria live in that
     * body.
     */
    @POST("attendanceService/group-list-by-district")
    public Call<JsonObject> fetchGroupListByDistrict(@Body RequestBody fetchGroupCAByDistrictRequest);

    @POST("attendanceService/village-list-by-cluster")
    public Call<JsonObject> fetchClusterVillages(@Body RequestBody villageList);

    @POST("attendanceService/sdao-search-village-or-ca-autosuggest")
    public Call<JsonObject> searchByVillageName(@Body RequestBody villageList);

    /**
     * Village-to-cluster updates for a CA post to this path.
     */
    @POST("attendanceService/village-cluster-update-for-ca")
    public Call<JsonObject> updateClusterVillages(@Body RequestBody updateClusterVillages);

    @POST("attendanceService/village-list-from-group")
    public Call<JsonObject> fetchGroupOfVillages(@Body RequestBody villageGroupList);

    @POST("attendanceService/sdao-search-ca-or-village")
    public Call<JsonObject> fetchDetailsOfCAVillage(@Body RequestBody caOrVillageList);

    /**
     * CA search, district listing, publish toggle, edit, registration and mobile update each map
     * to one attendance service path.
     */
    @POST("attendanceService/ca-search-by-mob-fname-lname")
    public Call<JsonObject> searchCA(@Body RequestBody searchCA);

    @POST("attendanceService/ca-list-by-district")
    public Call<JsonObject> fetchCAListByDistrict(@Body RequestBody searchCAbyDistrict);

    @POST("attendanceService/ca-publish-unpublish")
    public Call<JsonObject> activateDeactivateCAAccount(@Body RequestBody caPublishReq);

    @POST("attendanceService/ca-edit")
    public Call<JsonObject> updateCADetails(@Body RequestBody caEditReq);

    @POST("attendanceService/add-ca")
    public Call<JsonObject> registerCA(@Body RequestBody addCA);

    @POST("attendanceService/ca-update-mobile")
    public Call<JsonObject> updateCAMobileNumber(@Body RequestBody updateCAMobileNumber);

    /**
     * App version and login details are posted here, despite the method name.
     */
    @POST("authService/checkAppVersionLoggedDetails")
    public Call<JsonObject> checkActivateDeactivateUser(@Body RequestBody checkActivateDeactivateUser);

    /**
     * Count of active CAs comes back inside the JsonObject.
     */
    @POST("attendanceService/total-active-ca")
    public Call<JsonObject> totalRegCA(@Body RequestBody dashboard);

    // AgriStack Integration
    @POST("AgriStackToPoCRA/FetchFarmerData")
    public Call<JsonObject> fetchFarmerData(@Header("AuthToken") String authToken ,@Body RequestBody farmerDatRequest);


    /**
     * The token goes in a request header named AuthToken; Retrofit leaves the header out when the
     * string is null. These two calls are the only methods here that take a header parameter.
     */
    @POST("AgriStackToPoCRA/SearchFarmerRequest")
    public Call<JsonObject> searchFarmerAgriStack(@Header("AuthToken") String authToken ,@Body RequestBody farmerDatRequest);



    /**
     * The CRT demonstration plan, crop, OTP and agency calls below all post under the CRT service
     * prefix.
     */
    @POST("crtService/crt-Demonstration-Plan")
    public Call<JsonObject> getCRTDemonstrationPlanGroups(@Body RequestBody crtDemonstrationPlanReq);



    @POST("crtService/crop-list")
    public Call<JsonObject> cropListCRT(@Body RequestBody crtDemonstrationPlanCropReq);

    /**
     * Sending, resending and verifying the farmer OTP are three independent calls; the server, not
     * this interface, ties them together.
     */
    @POST("crtService/send-crt-farmer-otp")
    public Call<JsonObject> sendCrtFarmerOtp(@Body RequestBody sendCrtOtpReq);

    @POST("crtService/resend-crt-farmer-otp")
    public Call<JsonObject> resendCrtFarmerOtp(@Body RequestBody resendCrtOtpReq);

    @POST("crtService/verify-crt-farmer-otp")
    public Call<JsonObject> verifyCrtFarmerOtp(@Body RequestBody verifyCrtOtpReq);

    @POST("crtService/crtActivityTrichocardAgencies")
    public Call<JsonObject> crtActivityTrichocardAgencies(@Body RequestBody crtAgenciesReq);

    @POST("crtService/crt-activity-trichocard-crops")
    public Call<JsonObject> trichocardCrops(@Body RequestBody trichocardCropsReq);

    /**
     * Demonstration plan technology and plan submission share the CRT prefix.
     */
    @POST("crtService/crt-demonstration-plan-technology")
    public Call<JsonObject> crtDemoPlanAndDemoAwareness(@Body RequestBody crtDemoPlanReq);

    @POST("crtService/submit-Crt-Demonstration-Plan")
    public Call<JsonObject> submitDemonstrationPlanData(@Body RequestBody submitCRTAddFarmerReq);

    @POST("crtService/get-farmer-details")
    public Call<JsonObject> getCRTFarmerData(@Body RequestBody submitCRTDemonstrationPlanAddFarmerReq);

    /**
     * Viewing, saving and deleting minikit entries use separate paths; the minikit master, area
     * and size lookups follow.
     */
    @POST("crtService/view-crt-activity-minikit")
    public Call<JsonObject> getCRTMinikitData(@Body RequestBody getCRTMinikitReq);

    /**
     * The trichocard release reason list is fetched here, release entries are saved and deleted
     * through the paths below, and details are viewed at the end of the CRT block.
     */
    @POST("crtService/get_crt_activity_trichocard_release_reason")
    public Call<JsonObject> getTrichocardReason(@Body RequestBody trichoReasonReq);

    @POST("crtService/save-crt-activity-minikit")
    public Call<JsonObject> submitCRTMinikitData(@Body RequestBody submitCRTMinikitReq);

    @POST("crtService/get-Demonstration-Plan-View")
    public Call<JsonObject> getCRTDemoPlanDetails(@Body RequestBody demonstrationPlanDetailsReq);

    @POST("crtService/save-crt-activity-trichocard-release")
    public Call<JsonObject> saveTrichocardRelease(@Body RequestBody saveTrichocardReq);

    /**
     * Minikit master, area and size are read by three separate calls.
     */
    @POST("crtService/crt-activity-minikit-master")
    public Call<JsonObject> fetchCRTMinikit(@Body RequestBody fetchCRTMinikitReq);

    @POST("crtService/crt-activity-minikit-area")
    public Call<JsonObject> fetchCRTMinikitArea(@Body RequestBody fetchCRTMinikitAreaReq);

    @POST("crtService/crt-activity-minikit-size")
    public Call<JsonObject> fetchCRTMinikitSize(@Body RequestBody fetchCRTMinikitSizeReq);

    /**
     * Crop details are read, saved and deleted through three paths with matching names.
     */
    @POST("crtService/get-crop-details")
    public Call<JsonObject> getCropDetails(@Body RequestBody getCropDetailsReq);

    @POST("crtService/save-crop-details")
    public Call<JsonObject> crtCropsSave(@Body RequestBody getCropDetailsReq);

    /**
     * Common technology photos are read here and saved by the next call.
     */
    @POST("crtService/get-farmer-crop-photos")
    public Call<JsonObject> getCommonTechnologyPhotos(@Body RequestBody getCommonTechnologyPhotosReq);

    @POST("crtService/save-common-technology")
    public Call<JsonObject> saveCommonTechnology(@Body RequestBody saveCommonTechnologyReq);

    @POST("crtService/delete-crop-details")
    public Call<JsonObject> deleteCropDetails(@Body RequestBody deleteCropReq);

    /**
     * Delete calls for minikit farmer, farmer plan and trichocard release each send only the
     * caller's body.
     */
    @POST("crtService/delete-crt-activity-minikit")
    public Call<JsonObject> deleteCRTMinikitfarmer(@Body RequestBody deleteMinikitFarmerReq);

    @POST("crtService/delete-farmer-crt-plan")
    public Call<JsonObject> deleteCRTFarmerDemoPlan(@Body RequestBody deleteFarmerDemoPlan);

    @POST("crtService/delete-crt-activity-trichocard-release")
    public Call<JsonObject> deleteTrichocardRelease(@Body RequestBody deleteTrichocard);

    /**
     * Sowing reasons are fetched before a sowing save is posted.
     */
    @POST("crtService/get-crt-activity-minikit-sowing-reason")
    public Call<JsonObject> fetchMinikitSowingReason(@Body RequestBody minikitSowingReason);

    @POST("crtService/save-crt-activity-minikit-sowing")
    public Call<JsonObject> submitCRTSowingMinikit(@Body RequestBody minikitSowingSave);

    /**
     * Trichocard view closes the CRT block.
     */
    @POST("crtService/view-crt-activity-trichocard")
    public Call<JsonObject> viewTrichocardDetails(@Body RequestBody trichocardView);

    /**
     * The water-budget service, on the base URL the caller passes like every other path.
     */
    @POST("waterBudget/get-village-rainfall-and-area")
    public Call<JsonObject> getVillageCropArea(@Body RequestBody getCropAreaReq);

    /**
     * The farmer service calls below cover master lists, farmer lists by census code and by name,
     * and technology, activity and observation verification.
     */
    @POST("farmerService/get-social-categorys-list")
    public Call<JsonObject> getSocialCatList(@Body RequestBody getSocialCatReq);

    @POST("farmerService/master-get-crop-details")
    public Call<JsonObject> getCaMasterCropList(@Body RequestBody getSocialCatReq);

    /**
     * Farmer list by census code and by name share one parameter name; only the path picks the
     * filter.
     */
    @POST("farmerService/get-farmers-list-census-code-wise")
    public Call<JsonObject> getCaDbtFarmerList(@Body RequestBody getCaDbtFarmerList);

    @POST("farmerService/get-farmers-list-byname-census-code-wise")
    public Call<JsonObject> getCaDbtFarmerListByName(@Body RequestBody getCaDbtFarmerList);

    @POST("farmerService/master-farmer-list-details")
    public Call<JsonObject> getCaMasterFarmerList(@Body RequestBody getCaDbtFarmerList);

    /**
     * Technology list fetch, then verification add and fetch, post to three distinct paths.
     */
    @POST("farmerService/get-crop-wise-DemonstrationOfTechnologies")
    public Call<JsonObject> getCaTechnologyList(@Body RequestBody getCaTechnologyList);

    @POST("farmerService/add-technology-verification")
    public Call<JsonObject> addCaTechnologyList(@Body RequestBody saveCaTechnologyList);

    @POST("farmerService/get-technology-verification")
    public Call<JsonObject> getCaVerifiedTechnologyList(@Body RequestBody getCaVerifiedTechnologyList);

    @POST("farmerService/get-sma-observation-list")
    public Call<JsonObject> getCaObservationList(@Body RequestBody getCaObservationList);

    /**
     * Activity list and activity verification get and add follow the same fetch-then-save pattern.
     */
    @POST("farmerService/get-activity-list-farmer-idby")
    public Call<JsonObject> getCaActivityList(@Body RequestBody getCaActivityList);

    @POST("farmerService/get-activity-verification-details")
    public Call<JsonObject> getCaVerifiedActivityList(@Body RequestBody getCaVerifiedActivityList);

    @POST("farmerService/add-activity-verification-details")
    public Call<JsonObject> addCaActivityVerification(@Body RequestBody saveCaVerifiedActivityList);

    /**
     * Observation verification fetch and add; the add method keeps a get-style name.
     */
    @POST("farmerService/get-observation-verification-details")
    public Call<JsonObject> getCaVerifiedVisitList(@Body RequestBody getCaVerifiedVisitList);

    @POST("farmerService/add-observation-verification-details")
    public Call<JsonObject> getCaAddVisitList(@Body RequestBody getCaAddVisitList);

    /**
     * Other-farmer list and technology lookups share a parameter name.
     */
    @POST("farmerService/get-other-farmer-details-list")
    public Call<JsonObject> getOtherFarmerList(@Body RequestBody getOtherFarmerList);

    @POST("farmerService/get-other-farmer-technology-details")
    public Call<JsonObject> getOtherFarmerTechnology(@Body RequestBody getOtherFarmerList);

    /**
     * Adding and updating other-farmer details use separate paths.
     */
    @POST("farmerService/add-other-farmer-details")
    public Call<JsonObject> addOtherFarmerDetail(@Body RequestBody addOtherFarmerDetail);

    /**
     * Update of other-farmer details is the last endpoint; like every method here it returns an
     * unstarted Call.
     */
    @POST("farmerService/update-other-farmer-details")
    public Call<JsonObject> updateOtherFarmerDetail(@Body RequestBody updateOtherFarmerDetail);
}
