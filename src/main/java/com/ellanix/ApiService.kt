/*
 * Declares the app's server calls as a Retrofit interface. Each suspend function names a relative
 * PHP path under interface/, and Retrofit builds the request from the annotated parameters and
 * converts the body into the declared response type. Every function returns a Retrofit Response,
 * so a non-2xx status comes back as a value the caller must check with isSuccessful, while
 * connection failures are thrown as exceptions. Lookups and the fuel and equipment day add, update
 * and delete calls send their data as GET query strings. The admin login sends a form body, and
 * the two attendance posts send multipart bodies with an optional photo.
 */
package com.ellanix

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {


    /**
     * Takes no parameters, so the request goes out with no query string.
     */
    @GET("interface/getErpFieldMaster.php")
    suspend fun getFieldMaster(
    ): Response<FieldMasterResponse>

    /**
     * Sends one field_code value. Only null is dropped by Retrofit, so an empty string still sends
     * the key with an empty value.
     */
    @GET("interface/getErpVendorSearch.php")
    suspend fun getFuelVendors(
        @Query("field_code") field_code: String
    ): Response<FuelVendorResponse>


    /**
     * Takes the same three query keys as getFuelEquipment but uses a different path and response
     * type.
     */
    @GET("interface/getErpJangbiOilSearch.php")
    suspend fun getFuelOilInfo(
        @Query("field_code") field_code: String,
        @Query("workon_date") workon_date: String,
        @Query("equip_no") equip_no: String
    ): Response<FuelOilInfoResponse>



    /**
     * Sends nineteen values as GET query parameters, so amounts, the operator name and every other
     * field travel percent-encoded in the URL. deleteFuelOilDay and updateFuelOilDay take the same
     * keys in the same order and return the same FuelSaveResponse, so one set of values can feed
     * all three.
     */
    @GET("interface/setERPEquipmentDayOilAdd.php")
    suspend fun registerFuelOilDay(
        @Query("Job_number") job_number : String,
        @Query("Field_Code") field_code : String,
        @Query("Vendor_Code") vendor_code  : String,
        @Query("Equip_No") equip_no    : String,
        @Query("Equip_Code") equip_code  : String,
        @Query("Tuip_YM") tuip_ym    : String,
        @Query("Work_Date")  work_date   : String,
        @Query("Support_Vendor") support_vendor: String,
        @Query("Support_Equip_Vendor") support_equip_vendor : String,
        @Query("Support_Equip_Code") support_equip_code  : String,
        @Query("Support_Equip_NO")  support_equip_no : String,
        @Query("Support_Qty") support_qty : String,
        @Query("Rental_Danka") rental_danka: String,
        @Query("Operator_Name") operator_name: String,
        @Query("Supply_Amt") supply_amt     : String,
        @Query("Supply_Vat") supply_vat     : String,
        @Query("Residual_Amt") residual_amt   : String,
        @Query("Fact_Amt") fact_amt        : String,
        @Query("input_kubun") input_kubun : String
    ) : Response<FuelSaveResponse>


    @GET("interface/getErpJangbiSearch.php")
    suspend fun getFuelEquipment(
        @Query("field_code") field_code: String,
        @Query("workon_date") workon_date: String,
        @Query("equip_no") equip_no: String
    ): Response<FuelEquipmentResponse>

    /**
     * Takes the full nineteen-value set rather than a subset. Every argument is non-null, so a
     * caller must pass a string, possibly empty, for each one.
     */
    @GET("interface/setERPEquipmentDayOilDel.php")
    suspend fun deleteFuelOilDay(
        @Query("Job_number") job_number : String,
        @Query("Field_Code") field_code : String,
        @Query("Vendor_Code") vendor_code  : String,
        @Query("Equip_No") equip_no    : String,
        @Query("Equip_Code") equip_code  : String,
        @Query("Tuip_YM") tuip_ym    : String,
        @Query("Work_Date")  work_date   : String,
        @Query("Support_Vendor") support_vendor: String,
        @Query("Support_Equip_Vendor") support_equip_vendor : String,
        @Query("Support_Equip_Code") support_equip_code  : String,
        @Query("Support_Equip_NO")  support_equip_no : String,
        @Query("Support_Qty") support_qty : String,
        @Query("Rental_Danka") rental_danka: String,
        @Query("Operator_Name") operator_name: String,
        @Query("Supply_Amt") supply_amt     : String,
        @Query("Supply_Vat") supply_vat     : String,
        @Query("Residual_Amt") residual_amt   : String,
        @Query("Fact_Amt") fact_amt        : String,
        @Query("input_kubun") input_kubun : String
    ) : Response<FuelSaveResponse>

    /**
     * Takes eleven values, with Rental_Kubun and no Support_Equip_* or amount keys. Unlike the oil
     * calls, Equip_Code comes before Equip_No here, so a positional call copied from an oil call
     * would swap the two; named arguments avoid this.
     */
    @GET("interface/setERPEquipmentDayDel.php")
    suspend fun deleteFuelEquipmentDay(
        @Query("Job_number") job_number : String,
        @Query("Field_Code") field_code : String,
        @Query("Vendor_Code") vendor_code  : String,
        @Query("Equip_Code") equip_code  : String,
        @Query("Equip_No") equip_no    : String,
        @Query("Tuip_YM") tuip_ym    : String,
        @Query("Work_Date")  work_date   : String,
        @Query("Support_Vendor") support_vendor: String,
        @Query("Rental_Kubun") rental_kubun : String,
        @Query("Rental_Danka") rental_danka: String,
        @Query("Operator_Name") operator_name : String,
    ) : Response<FuelSaveResponse>

    /**
     * Its parameter list is identical to registerFuelOilDay's; only the path differs.
     */
    @GET("interface/setERPEquipmentDayOilUpdate.php")
    suspend fun updateFuelOilDay(
        @Query("Job_number") job_number : String,
        @Query("Field_Code") field_code : String,
        @Query("Vendor_Code") vendor_code  : String,
        @Query("Equip_No") equip_no    : String,
        @Query("Equip_Code") equip_code  : String,
        @Query("Tuip_YM") tuip_ym    : String,
        @Query("Work_Date")  work_date   : String,
        @Query("Support_Vendor") support_vendor: String,
        @Query("Support_Equip_Vendor") support_equip_vendor : String,
        @Query("Support_Equip_Code") support_equip_code  : String,
        @Query("Support_Equip_NO")  support_equip_no : String,
        @Query("Support_Qty") support_qty : String,
        @Query("Rental_Danka") rental_danka: String,
        @Query("Operator_Name") operator_name: String,
        @Query("Supply_Amt") supply_amt     : String,
        @Query("Supply_Vat") supply_vat     : String,
        @Query("Residual_Amt") residual_amt   : String,
        @Query("Fact_Amt") fact_amt        : String,
        @Query("input_kubun") input_kubun : String
    ) : Response<FuelSaveResponse>


    /**
     * Uses the same eleven keys, in the same order, as deleteFuelEquipmentDay, but sends them to
     * the add path.
     */
    @GET("interface/setERPEquipmentDayAdd.php")
    suspend fun registerFuelEquipmentDay(
        @Query("Job_number") job_number : String,
        @Query("Field_Code") field_code : String,
        @Query("Vendor_Code") vendor_code  : String,
        @Query("Equip_Code") equip_code  : String,
        @Query("Equip_No") equip_no    : String,
        @Query("Tuip_YM") tuip_ym    : String,
        @Query("Work_Date")  work_date   : String,
        @Query("Support_Vendor") support_vendor: String,
        @Query("Rental_Kubun") rental_kubun : String,
        @Query("Rental_Danka") rental_danka: String,
        @Query("Operator_Name") operator_name : String,
    ) : Response<FuelSaveResponse>


    @GET("interface/getErpJobnumberMax.php")
    suspend fun getJobNumberMax(
        @Query("field_code") field_code: String
    ): Response<JobNumberResponse>




    /**
     * The key here is lowercase work_date, while the day add and delete calls send Work_Date; each
     * key is sent exactly as spelled.
     */
    @GET("interface/getErpFieldDayCheckYYYYMM.php")
    suspend fun getFieldDayCheckYM(
        @Query("field_code") field_code: String,
        @Query("work_date") work_date: String
    ): Response<TuipYmResponse>


    /**
     * Mixes lowercase field_code and work_date with Support_Equip_NO in upper case, and the server
     * matches keys as spelled.
     */
    @GET("interface/getErpEquipmentOilList.php")
    suspend fun getFuelDeliveryList(
        @Query("field_code") field_code: String,
        @Query("work_date") work_date: String,
        @Query("Support_Equip_NO") support_equip_no: String
    ): Response<FuelDeliveryListResponse>

    /**
     * Returns ApprovalCheckResponse, whose data list carries a nullable CNT count per row.
     */
    @GET("interface/getErpEquipmentApprovalCheck.php")
    suspend fun getEquipmentApprovalCheck(
        @Query("field_code") field_code: String,
        @Query("tuip_ym") tuip_ym: String
    ): Response<ApprovalCheckResponse>

    // 최신 버전 체크
    @GET("interface/setVersion_new.php")
    suspend fun versionCheck(
        @Query("version") version: String,
        @Query("os") os: String,
        @Query("type") type: String
    ): Response<VersionCheckResponse>

    // 관리자 로그인: the credentials go in a form body, not in the URL
    @FormUrlEncoded
    @POST("interface/loginAdmin_new.php")
    suspend fun loginAdmin(
        @Field("admin_id") adminId: String,
        @Field("password") password: String,
        @Field("Auth") auth: String = ""
    ): Response<AdminLoginResponse>

    // 현장 정보 요청
    @GET("interface/getFieldInfo_new.php")
    suspend fun getFields(): Response<FieldResponse>

    // 공지사항 요청
    @GET("interface/getNoticeList.php")
    suspend fun noticeList(
        @Query("notice_type") notice_type : String,
        @Query("notice_last_no") last_no: Int = 10,
        @Query("start_page") start_page: Int = 0,
        @Query("max_row") max_row: Int = 10
    ): Response<NoticeResponse>

    // 현장 GPS 정보 요청
    @GET("interface/getFieldInfo_new_2.php")
    suspend fun getGpses(
        @Query("field_code") field_code: String
    ): Response<GPSResponse>

    // 사용자 로그인
    @GET("interface/loginSawon_new.php")
    suspend fun loginUser(
        @Query("sawon_id") sawon_id: String,
        @Query("sawon_name") sawon_name: String,
        @Query("field_code") field_code: String,
        @Query("version") version: String = "1",
        @Query("uuid") uuid: String = "12345",
        @Query("device_type") device_type: String = "1",
        @Query("push_token") push_token: String = "",
        @Query("hp_number") hp_number : String
    ): Response<UserLoginResponse>

    @POST
    @FormUrlEncoded
    suspend fun sendSmsVerification(
        @Url url: String,
        @Field("admin_id") adminId: String,
        @Field("field_code") fieldCode: String,
        @Field("hp_number") hpNumber: String
    ): Response<ResponseBody>

    // 대시보드 요청
    @GET("interface/getDashBoard_new.php")
    suspend fun dashboard(
        @Query("field_code") field_code: String,
        @Query("workon_date_fr") workon_date_fr: String,
        @Query("workon_date_to") workon_date_to: String
    ): Response<DashBoardResponse>

    /**
     * Sends five keys, including workon_seq and sawon_name.
     */
    @GET("interface/getWorkonStatusList_detail_new2.php")
    suspend fun logStatDetailList(
        @Query("field_code") field_code: String,
        @Query("workon_date") workon_date: String,
        @Query("workon_id") workon_id: String,
        @Query("workon_seq") workon_seq: String,
        @Query("sawon_name") sawon_name: String
    ): Response<LogStatDetailResponse>

    /**
     * Uses a different path with only three keys but returns the same LogStatDetailResponse type,
     * so both paths must return a body the converter can map to that type.
     */
    @GET("interface/getWorkonStatusList_detail_new.php")
    suspend fun logStatDetailList_unRegistered(
        @Query("field_code") field_code: String,
        @Query("workon_date") workon_date: String,
        @Query("workon_id") workon_id: String,
    ): Response<LogStatDetailResponse>

    @GET("interface/workon_noname_list_new.php")
    suspend fun unregisteredList(
        @Query("field_code") field_code: String,
        @Query("workon_date") workon_date: String
    ):Response<UnregisteredResponse>


    /**
     * Identifies the field by workon_field_code rather than field_code.
     */
    @GET("interface/getEquipmentRoute.php")
    suspend fun getEquipmentRoute(
        @Query("workon_id") workon_id: String,
        @Query("workon_seq") workon_seq: String,
        @Query("workon_field_code") workon_field_code: String,
        @Query("workon_date") workon_date: String,
    ): Response<EquipmentRouteResponse>



    /**
     * Pages with start_page and max_row, which default to 0 and 10 when the caller omits them.
     */
    @GET("interface/adminGetWorkonStatusList_new_admin.php")
    suspend fun logStatList(
        @Query("field_code") field_code: String,
        @Query("workon_date") workon_date: String,
        @Query("start_page") start_page : Int = 0,
        @Query("max_row") max_row :Int = 10
    ): Response<LogStatResponse>

    /**
     * Each text value goes as a named RequestBody part. The photo is a prebuilt MultipartBody.Part
     * that carries its own name and file name. When upload_photo is null, Retrofit skips that part
     * and the request is still sent without a photo.
     */
    @Multipart
    @POST("interface/setWorkonCheck_new_20250923test.php")
    suspend fun postMultiPart(
        @Part("workon_id") workon_id: RequestBody,
        @Part("workon_seq") workon_seq: RequestBody,
        @Part("workon_field_code") workon_field_code: RequestBody,
        @Part("workon_date") workon_date: RequestBody,
        @Part("workon_time") workon_time: RequestBody,
        @Part("workon_sn") workon_sn: RequestBody,
        @Part("workon_type") workon_type: RequestBody,
        @Part("is_realtime") is_realtime: RequestBody,
        @Part("is_photo") is_photo: RequestBody,
        @Part("is_phone") is_phone: RequestBody,
        @Part("bc_major") bc_major: RequestBody,
        @Part("bc_minor") bc_minor: RequestBody,
        @Part("hp_number") hp_number: RequestBody,
        @Part("lat") lat : RequestBody,
        @Part("lon") lon : RequestBody,
        @Part("gps_status") gps_status : RequestBody,
        @Part("gps_msg") gps_msg : RequestBody,

        @Part upload_photo: MultipartBody.Part?
    ): Response<WorkOnCheckResponse>

    /**
     * Takes the same parts as postMultiPart, except that result_type and message replace
     * gps_status and gps_msg. It returns the same WorkOnCheckResponse.
     */
    @Multipart
    @POST("interface/setWorkon_log_new.php")
    suspend fun postMultiPartLog(
        @Part("workon_id") workon_id: RequestBody,
        @Part("workon_seq") workon_seq: RequestBody,
        @Part("workon_field_code") workon_field_code: RequestBody,
        @Part("workon_date") workon_date: RequestBody,
        @Part("workon_time") workon_time: RequestBody,
        @Part("workon_sn") workon_sn: RequestBody,
        @Part("workon_type") workon_type: RequestBody,
        @Part("is_realtime") is_realtime: RequestBody,
        @Part("is_photo") is_photo: RequestBody,
        @Part("is_phone") is_phone: RequestBody,
        @Part("bc_major") bc_major: RequestBody,
        @Part("bc_minor") bc_minor: RequestBody,
        @Part("hp_number") hp_number: RequestBody,
        @Part("lat") lat: RequestBody,
        @Part("lon") lon: RequestBody,
        @Part("result_type") result_type: RequestBody,
        @Part("message") message: RequestBody,
        @Part upload_photo: MultipartBody.Part?
    ): Response<WorkOnCheckResponse>
}
