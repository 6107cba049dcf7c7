/*
 * Holds app-wide state and services in one singleton: Compose-observable flags for the UI (login,
 * alerts, selections, reposting), plus the Retrofit API service, preferences and Room database
 * that prepare sets up. showMsg and the navigation helpers launch onto the Main dispatcher, so
 * state writes and NavController calls run on the main thread whatever thread the caller is on.
 * Failed uploads are retried through a loop: checkoutFailedReports reads both failure queues,
 * waits, and calls initializeReposting, which re-sends the queued rows and then calls
 * checkoutFailedReports again. retriedCount bounds this loop. prepare must run before any network
 * or database call, because apiService is dereferenced with !! and db is lateinit.
 */
package com.ellanix

import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.gson.GsonBuilder
import com.skydoves.sandwich.adapters.ApiResponseCallAdapterFactory
import com.ellanix.workon_admins_new1.BuildConfig
import com.ellanix.workon_admins_new1.MainActivity
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object Engine{
    /**
     * Set by prepare and used both for navigation and as the Context for file deletion; while it
     * is null, move, pop and logout's navigation do nothing.
     */
    var activity:MainActivity? = null
    var prefs: SharedPreferences? = null
    var apiService: ApiService? = null

    /**
     * Backed by Compose state, so composables that read these flags recompose when they change.
     */
    var isLoggedIn by  mutableStateOf(false)
    var isUploading by mutableStateOf(false)
    var isLoading by mutableStateOf(false)

    /**
     * Reading this before prepare assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var db: AppDatabase

    /**
     * Read together with showAlert; showMsg writes both in the same coroutine.
     */
    var msg by mutableStateOf<String>("")
    var showAlert by mutableStateOf<Boolean>(false)
    var user by mutableStateOf<AdminUser?>(null)
    var isSuperAdmin by mutableStateOf(false)

    var selectedNotice by mutableStateOf<Notice?>(null) // 선택된 공지사항 설정
    var selectedField by  mutableStateOf<String?>(null)// 선택된 현장 설정

    /**
     * Plain vars rather than Compose state, so replacing these lists does not trigger
     * recomposition.
     */
    var cachedFieldList: List<Field>? = null
    var cachedFieldMasterList: List<FieldMaster>? = null

    var selectedFieldCode by mutableStateOf<String?>(null)  // 선택된 현장의 코드
    var selectedUnregistered by mutableStateOf<Unregistered?>(null)

    /**
     * Set to true when the retry limit is reached with rows still queued, and to false once both
     * queues are found empty.
     */
    var hasFailedReport by mutableStateOf<Boolean>(false)
    // 재시도
    var isReposting by mutableStateOf(false)
    /**
     * Counts consecutive checkoutFailedReports passes that found queued rows; it returns to 0 at
     * the limit or when both queues are empty.
     */
    var retriedCount by mutableStateOf(0)

    var retrofit: Retrofit? = null

    var inputUserName by mutableStateOf<String>("")

    /**
     * Builds the HTTP client, then Retrofit, then apiService, then stores prefs and opens the
     * database; the other members depend on this having run once.
     */
    fun prepare(activity: MainActivity, prefs: SharedPreferences){
        this.activity = activity

        val loggingInterceptor = HttpLoggingInterceptor()
        // BODY level writes full request and response bodies to the log, including multipart
        // uploads, so only a debug build logs them.
        loggingInterceptor.level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE // 상세 로그 출력

        // Each phase times out after 10 seconds, so a photo upload that stalls longer fails with
        // an exception, which the repost methods swallow, leaving the row queued.
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS) // 연결 타임아웃
            .readTimeout(10, TimeUnit.SECONDS) // 읽기 타임아웃
            .writeTimeout(10, TimeUnit.SECONDS) // 쓰기 타임아웃
            .addInterceptor(loggingInterceptor) // 로깅 인터셉터 추가
            .build()

        val gson = GsonBuilder().create()

        // The base URL property is read only when prepare runs, so changing it later does not
        // affect this client.
        retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("workon.base_url") ?: "https://service.example/") // a run or test points it at stubs/
            .client(okHttpClient)
            .addConverterFactory(LenientGsonConverterFactory.create(gson)) // first, so it reads every response
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(ApiResponseCallAdapterFactory.create())
            .build()

        // retrofit was assigned just above, so this !! cannot throw here.
        this.apiService = retrofit!!.create(ApiService::class.java)


        this.prefs = prefs

        db = AppDatabase.getDatabase(activity)
    }

    /**
     * A call that passes only a string resolves to this overload, not the three-parameter one, so
     * the alert stays open until something sets showAlert back to false.
     */
    fun showMsg(msgStr:String){
        // An empty string is ignored and no alert is shown.
        if( msgStr.length > 0 ) {
            CoroutineScope(Dispatchers.Main).launch {
                msg = msgStr
                showAlert = true
            }
        }
    }

    /**
     * With autoClose set, the same coroutine hides the alert after duration milliseconds; for
     * example, 1000 hides it one second after it appears.
     */
    fun showMsg(msgStr:String, autoClose:Boolean=false, duration:Long=1000){
        if( msgStr.length > 0 ) {
            CoroutineScope(Dispatchers.Main).launch {
                msg = msgStr
                showAlert = true
                if (autoClose) {
                    delay(duration)
                    showAlert = false
                }
            }
        }
    }

    /**
     * Clears preferences on the IO dispatcher, then switches to Main to reset isSuperAdmin and
     * navigate, because navigation must happen on the main thread.
     */
    fun logout(){
        CoroutineScope(Dispatchers.IO).launch {
            prefs?.let{
                with( it.edit() ){
                    // clear removes every stored key, not only the login ones.
                    clear()
                    commit()
                    apply()
                }
            }
            CoroutineScope(Dispatchers.Main).launch {
                isSuperAdmin = false
                activity?.let{
                    it.navController?.navigate("ADMIN_LOGIN") {
                        popUpTo(0) // 뒤로가기하여도 이동되지 않도록
                    }
                }
            }
        }
    }

    /**
     * route must name a destination in the activity's nav graph; navigation runs on Main.
     */
    fun move(route: String){
        CoroutineScope(Dispatchers.Main).launch {
            activity?.let{
                it.navController?.navigate(route)
            }
        }
    }

    fun pop(){
        CoroutineScope(Dispatchers.Main).launch {
            activity?.let{
                it.navController?.popBackStack()
            }
        }
    }
    /**
     * Re-logs in the worker to refresh the sequence and attendance type, then re-sends the
     * multipart attendance post. The row is deleted only when the server answers with code "0".
     * Every other outcome, including any exception, leaves the row queued for the next pass.
     */
    suspend fun postFailedPostAgain(data: FailedPostEntity) {
        var workonTypeCode = data.workonType

        val workonId = data.workonId
        val workonFieldCode = data.workonFieldCode
        val workonDate = data.workonDate
        val workonTime = data.workonTime
        val uploadPhotoUri = File(data.uploadPhotoUri)
        val hpNumber = data.hpNumber
        val lat = data.lat
        val lon = data.lon
        // Falls back to "unknown" when no admin user is set.
        var adminId = user?.admin_id ?: "unknown"
        val gpsStatus = data.gpsStatus
        val gpsMsg = data.gpsMsg
        var workonSeq = data.workonSeq

        try {

            try {
                val response: Response<UserLoginResponse> = apiService!!.loginUser( workonId, data.sawonName, workonFieldCode, hp_number = hpNumber)
                if (response.isSuccessful) {

                    // 로그인 성공
                    response.body()?.data?.let {
                        // Requires both a non-empty data list and body code "0"; otherwise the
                        // stored seq and type are kept.
                        if (it.isNotEmpty() && response.body()?.code == "0" ) {

                            // Takes the entry with the largest workon_ym; on a tie, the first such
                            // entry in the list wins.
                            val latest = it.maxByOrNull { it.workon_ym }

                            latest?.let { user ->

                                workonSeq = user.workon_seq
                                // Recomputes the attendance code from the server's work type and
                                // the recorded time, replacing the type stored in the row.
                                var workAttendance = AttendanceUtil.getAttendanceCode( user.work_type, data.workonTime)
                                workonTypeCode = workAttendance.toString()
                            }
                        }
                    }
                }
            } catch (e: Exception) {


            }

            // The parts are positional, so their order must match the parameter order of
            // ApiService.postMultiPart; the three "0" and two empty values are sent as fixed
            // values.
            val response = apiService!!.postMultiPart(
                createPartFromString(workonId),
                createPartFromString(workonSeq),
                createPartFromString(workonFieldCode),
                createPartFromString(workonDate),
                createPartFromString(workonTime),
                createPartFromString(adminId),
                createPartFromString(workonTypeCode),

                createPartFromString("0"),
                createPartFromString("0"),
                createPartFromString("0"),

                createPartFromString(""),
                createPartFromString(""),

                createPartFromString(hpNumber),
                createPartFromString(lat),
                createPartFromString(lon),
                createPartFromString(gpsStatus),
                createPartFromString(gpsMsg),
                createImagePart(uploadPhotoUri))

            // Both HTTP success and body code "0" are required before the row is removed.
            if (response.isSuccessful) {
                if( response.body()?.code == "0"){
                    println("업로드 성공: ${response.body()?.message}")

                    db?.let {

                        // Only the database row is removed here; the photo file is left on disk,
                        // unlike in the log variant below.
                        it.failedPostDao().deleteFailedPostById(data.id)
                    }
                }
            }

        } catch (e: Exception) {

        }
    }

    /**
     * Returns true only if something was removed. For a content URI, the resolver must report at
     * least one deleted row. For a file URI, the file must exist and delete. Any other scheme, or
     * any exception, gives false.
     */
    private fun deleteFileFromUri(context: Context, uri: Uri): Boolean {
        return try {
            when(uri.scheme) {
                ContentResolver.SCHEME_CONTENT -> {
                    context.contentResolver.delete(uri, null, null) > 0
                }
                ContentResolver.SCHEME_FILE -> {
                    uri.path?.let { path ->
                        val file = File(path)
                        file.exists() && file.delete()
                    } ?: false
                }
                else -> {
                    println("Unsupported URI scheme: ${uri.scheme}")
                    false
                }
            }
        } catch (e: SecurityException) {
            println("Permission denied: ${e.message}")
            false
        } catch (e: Exception) {
            println("Error deleting file: ${e.message}")
            false
        }
    }

    private fun createPartFromString(descriptionString: String): RequestBody {
        return descriptionString.toRequestBody("text/plain".toMediaTypeOrNull())
    }

    /**
     * Returns null for a null file; otherwise the part is named upload_photo and uses the file's
     * own name as its filename.
     */
    private fun createImagePart(uploadPhotoUri: File?): MultipartBody.Part? {

        return uploadPhotoUri?.let {
            val requestFile = it.asRequestBody("image/*".toMediaTypeOrNull())
            MultipartBody.Part.createFormData("upload_photo", it.name, requestFile)
        }
    }

    /**
     * Follows the same login refresh as postFailedPostAgain, but sends to the log endpoint, with
     * workonSn in place of the admin id and resultType and message in place of the GPS fields.
     */
    suspend fun postFailedPostLogAgain(data: FailedPostLogEntity) {
        var workonTypeCode = data.workonType

        val workonId = data.workonId
        val workonFieldCode = data.workonFieldCode
        val workonDate = data.workonDate
        val workonTime = data.workonTime
        val uploadPhotoUri = File(data.uploadPhotoUri)
        val hpNumber = data.hpNumber
        val lat = data.lat
        val lon = data.lon
        val resultType = data.resultType
        val message = data.message
        var workonSeq = data.workonSeq


        if (createImagePart(uploadPhotoUri) == null) {
            CoroutineScope(Dispatchers.Main).launch {
                val isSuccess = deleteFileFromUri(
                    activity!!, Uri.fromFile(
                        uploadPhotoUri
                    )
                )
                if(!isSuccess){
                    return@launch
                }

                db?.let {
                    it.failedPostDao().deleteFailedPostById(data.id)
                }
            }
        }

        try {

            try {
                val response: Response<UserLoginResponse> = apiService!!.loginUser( workonId, data.sawonName, workonFieldCode, hp_number = hpNumber)
                if (response.isSuccessful) {

                    // 로그인 성공
                    response.body()?.data?.let {
                        if (it.isNotEmpty() && response.body()?.code == "0" ) {

                            val latest = it.maxByOrNull { it.workon_ym }

                            latest?.let { user ->

                                workonSeq = user.workon_seq
                                var workAttendance = AttendanceUtil.getAttendanceCode( user.work_type, data.workonTime)
                                workonTypeCode = workAttendance.toString()
                            }
                        }
                    }
                }
            } catch (e: Exception) {


            }

            // Parts are positional here too and must match postMultiPartLog's parameter order.
            val response = apiService!!.postMultiPartLog(
                createPartFromString(workonId),
                createPartFromString(workonSeq),
                createPartFromString(workonFieldCode),
                createPartFromString(workonDate),
                createPartFromString(workonTime),
                createPartFromString(data.workonSn),
                createPartFromString(workonTypeCode),

                createPartFromString("0"),
                createPartFromString("0"),
                createPartFromString("0"),

                createPartFromString(""),
                createPartFromString(""),

                createPartFromString(hpNumber),

                createPartFromString(lat),
                createPartFromString(lon),

                createPartFromString(resultType),
                createPartFromString(message),

                createImagePart(uploadPhotoUri)
            )

            if (response.isSuccessful) {
                if( response.body()?.code == "0"){
                    println("로그 업로드 성공: ${response.body()?.message}")

                    // Runs in a separate Main coroutine, so this function can return before the
                    // file and row are removed.
                    CoroutineScope(Dispatchers.Main).launch {
                        val isSuccess = deleteFileFromUri(
                            activity!!, Uri.fromFile(
                                uploadPhotoUri
                            )
                        )
                        // The row is removed only if the photo file was actually deleted, so a
                        // file that cannot be deleted keeps its row queued.
                        if(isSuccess){
                            db?.let {
                                it.failedPostLogDao().deleteFailedPostLogById(data.id)
                            }
                        }
                    }

                }
            }

        } catch (e: Exception) {
        }
    }

    /**
     * Worked trace with rows that never succeed: retriedCount goes 0→1, then a 5 s wait and a
     * repost pass; the nested call makes it 2, with another wait and pass; the next nested call
     * reaches 3, resets it to 0, sets hasFailedReport and stops. That gives at most two repost
     * passes per chain.
     */
    suspend fun checkoutFailedReports(){

        if( db == null ) return;

        val failedPostList = db.failedPostDao().getAllFailedPosts()
        var failedPostLogList = db.failedPostLogDao().getAllFailedPostsLogs()

        Log.d("ENGINE", "checkoutFailedReports: ${failedPostList.size}" )
        Log.d("ENGINE", "checkoutFailedLogsReports: ${failedPostLogList.size}" )

        if( !failedPostList.isNullOrEmpty() || !failedPostLogList.isNullOrEmpty() ){

            // The counter lives on this object and is reset at the limit or once the queues are
            // empty, so a later failure starts a fresh count.
            retriedCount++
            if( retriedCount >= 3){ // 3회 이상 재시도 하면 재전송을 중단
                retriedCount = 0
                hasFailedReport = true
                return
            }
            // The caller stays suspended through the whole chain, because the delay and the nested
            // calls are all direct suspend calls.
            delay( 5000 )
            initializeReposting()
        }
        // This checks the lists read at the start of this call; when they were non-empty, the
        // nested call reached through initializeReposting has already updated the flags.
        if( failedPostList.isEmpty() && failedPostLogList.isEmpty() )
        {
            hasFailedReport = false
            retriedCount = 0
        }
    }

    /**
     * isReposting is raised and lowered on Main around the work, so the UI can show progress while
     * the rows are re-sent.
     */
    suspend fun initializeReposting(){

        if( db == null ) return;

        withContext(Dispatchers.Main) {
            isReposting = true
        }

        val failedPostList = db.failedPostDao().getAllFailedPosts()
        var failedPostLogList = db.failedPostLogDao().getAllFailedPostsLogs()

        if( !failedPostList.isNullOrEmpty() || !failedPostLogList.isNullOrEmpty() ){
            // Posts are sent one at a time, each waiting for its response before the next.
            failedPostList.forEach {
                postFailedPostAgain(it)
            }
            // Log rows are sent only if the post list read above was empty, so when both queues
            // hold rows, one pass sends only posts and the logs wait for a later pass.
            if( failedPostList.isEmpty() ){
                failedPostLogList.forEach { entity ->
                    try {
                        postFailedPostLogAgain(entity)
                    }catch (e: Exception){
                        Log.e("ENGINE", "initializeReposting: ${e.localizedMessage}")
                        db?.let {
                            it.failedPostLogDao().deleteFailedPostLogById(entity.id)
                        }
                    }
                }
            }
        }
        withContext(Dispatchers.Main) {
            isReposting = false
        }

        // Hands control back to checkoutFailedReports, which decides whether another pass runs.
        checkoutFailedReports()
    }
}
