/*
 * STAND-IN: the app's server does not exist here. This is a small replacement written for this project:
 * an HTTP server on 127.0.0.1 that answers the app's interface calls from its seed data
 * (stubs/data/seed.json) and from what the app stores in it.
 */
package com.ellanix.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files

class StubServer(seedFile: File = File("stubs/data/seed.json")) {
    /** The server's data: the seed, then everything stored since. Tests may add rows. */
    val data: JsonObject = JsonParser.parseString(seedFile.readText()).asJsonObject
    private val gson = GsonBuilder().serializeNulls().create()
    private lateinit var http: HttpServer

    val url: String get() = "http://127.0.0.1:${http.address.port}/"

    /** A call's query, form and multipart text fields by name, and its uploaded files. */
    class Request(val params: Map<String, String>, val files: Map<String, ByteArray> = emptyMap()) {
        operator fun get(name: String): String = params[name] ?: ""
    }

    /** Where the uploaded photos are kept; they are served under photos/. */
    val photoDir: File = Files.createTempDirectory("stub-photos").toFile()

    /** The request lines it received, as a server's access log records them. */
    val accessLog = mutableListOf<String>()

    /** The last verification code "sent" to each admin id, with the phone it went to. */
    private val sentCodes = mutableMapOf<String, Pair<String, String>>()

    /** The code that the SMS stand-in last sent to [adminId], or null. */
    fun sentCode(adminId: String): String? = sentCodes[adminId]?.first

    private val routes: Map<String, (Request) -> Any?> = mapOf(
        "interface/setVersion_new.php" to ::version,
        "interface/getErpFieldMaster.php" to ::fieldMaster,
        "interface/loginAdmin_new.php" to ::loginAdmin,
        "interface/getFieldInfo_new.php" to ::fieldList,
        "interface/getFieldInfo_new_2.php" to ::gpsList,
        "interface/getNoticeList.php" to ::noticeList,
        "interface/loginSawon_new.php" to ::loginWorker,
        "interface/setWorkonCheck_new_20250923test.php" to { req -> storeUpload(req, "uploads") },
        "interface/setWorkon_log_new.php" to { req -> storeUpload(req, "logs") },
        "interface/adminGetWorkonStatusList_new_admin.php" to ::statusList,
        "interface/getWorkonStatusList_detail_new2.php" to { req -> details(req, registered = true) },
        "interface/getWorkonStatusList_detail_new.php" to { req -> details(req, registered = false) },
        "interface/getDashBoard_new.php" to ::dashboard,
        "interface/getEquipmentRoute.php" to ::route,
        "interface/workon_noname_list_new.php" to { req ->
            val list = peopleOfDay(req["field_code"], req["workon_date"]).filter { worker(it["workon_id"] as String, req["field_code"]) == null }
            mapOf("code" to "0", "total_cnt" to list.size, "message" to "success", "data" to list)
        },
        "interface/getErpEquipmentOilList.php" to ::deliveries,
        "interface/getErpEquipmentApprovalCheck.php" to { req ->
            reply(listOf(mapOf("CNT" to rows("approvals").count { it.str("field_code") == req["field_code"] && it.str("tuip_ym") == req["tuip_ym"] })))
        },
        "interface/getErpFieldDayCheckYYYYMM.php" to ::closingMonth,
        "interface/getErpVendorSearch.php" to { req -> reply(rows("fuel_vendors").filter { it.str("field_code") == req["field_code"] }) },
        "interface/getErpJangbiSearch.php" to { req -> reply(equipmentFound(req)) },
        "interface/getErpJangbiOilSearch.php" to ::oilPrice,
        "interface/getErpJobnumberMax.php" to { req ->
            val max = rows("fuel_deliveries").filter { it.str("field_code") == req["field_code"] }.maxOfOrNull { it.str("job_number").toLong() }
            reply(listOf(mapOf("JOB_NUMBER" to ((max ?: 0L) + 1).toString())))
        },
        "interface/setERPEquipmentDayOilAdd.php" to { req -> saveDelivery(req, adding = true) },
        "interface/setERPEquipmentDayOilUpdate.php" to { req -> saveDelivery(req, adding = false) },
        "interface/setERPEquipmentDayOilDel.php" to { req ->
            val removed = data.getAsJsonArray("fuel_deliveries").removeAll { it.asJsonObject.str("job_number") == req["Job_number"] && it.asJsonObject.str("field_code") == req["Field_Code"] }
            if (removed) reply(null, message = "삭제되었습니다.") else reply(null, "1", "납품 내역이 없습니다.")
        },
        "sms/proc_sms_m.php" to ::sendSms,
        "sms/sent" to { req -> mapOf("code" to sentCode(req["admin_id"])) },
    )

    fun start(port: Int = 0): StubServer {
        http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { exchange -> exchange.use { serve(it) } }
        http.start()
        return this
    }

    fun stop() = http.stop(0)

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        accessLog += "${exchange.requestMethod} ${exchange.requestURI}"
        if (path.startsWith("photos/")) return servePhoto(exchange, path.removePrefix("photos/"))
        if (path.startsWith("holidays/")) return send(exchange, 200, gson.toJson(rows("holidays").filter { it.str("date").startsWith(path.split('/')[1]) }))
        val route = routes[path]
        val (status, body) = if (route == null) 404 to "{}" else try {
            val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
            val body = exchange.requestBody.readBytes()
            val (form, files) = when {
                type.startsWith("application/x-www-form-urlencoded") -> parseQuery(body.toString(Charsets.UTF_8)) to emptyMap()
                type.startsWith("multipart/") -> parseMultipart(body, type.substringAfter("boundary=").trim('"'))
                else -> emptyMap<String, String>() to emptyMap()
            }
            200 to gson.toJson(route(Request(parseQuery(exchange.requestURI.rawQuery) + form, files)))
        } catch (e: Exception) {
            System.err.println("stub server: $path failed: $e")
            500 to "{}"
        }
        send(exchange, status, body)
    }

    private fun send(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun servePhoto(exchange: HttpExchange, name: String) {
        val file = File(photoDir, name)
        if (name.contains('/') || !file.isFile) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        exchange.responseHeaders.add("Content-Type", "image/jpeg")
        exchange.sendResponseHeaders(200, file.length())
        exchange.responseBody.write(file.readBytes())
    }

    /** Text parts by name, and file parts by name with their bytes. */
    private fun parseMultipart(body: ByteArray, boundary: String): Pair<Map<String, String>, Map<String, ByteArray>> {
        val text = mutableMapOf<String, String>()
        val files = mutableMapOf<String, ByteArray>()
        val delimiter = "--$boundary".toByteArray()
        var start = indexOf(body, delimiter, 0)
        while (start >= 0) {
            val partStart = start + delimiter.size + 2
            val next = indexOf(body, delimiter, partStart)
            if (next < 0) break
            val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), partStart)
            val headers = String(body, partStart, headerEnd - partStart, Charsets.UTF_8)
            val content = body.copyOfRange(headerEnd + 4, next - 2)
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: ""
            if (headers.contains("filename=")) files[name] = content else text[name] = content.toString(Charsets.UTF_8)
            start = next
        }
        return text to files
    }

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - pattern.size) {
            for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
            return i
        }
        return -1
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val name = it.substringBefore('=')
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    private fun rows(table: String): List<JsonObject> = data.getAsJsonArray(table).map { it.asJsonObject }

    private fun JsonObject.str(name: String): String = get(name)?.takeUnless { it.isJsonNull }?.asString ?: ""

    /** The page of this list that the call asks for: start_page counts pages of max_row (default 10). */
    private fun <T> List<T>.page(req: Request): List<T> {
        val size = req["max_row"].toIntOrNull() ?: 10
        return drop((req["start_page"].toIntOrNull() ?: 0) * size).take(size)
    }

    private fun reply(data: Any?, code: String = "0", message: String = "success") =
        mapOf("code" to code, "message" to message, "data" to data)

    /** The newest version of the app for one os and type, with every version listed for them. */
    private fun version(req: Request): Any {
        val list = rows("versions").filter {
            it.str("os").equals(req["os"], true) && it.str("type").equals(req["type"], true)
        }
        val latest = list.maxByOrNull { it.str("version") } ?: return reply(null, "1", "no version")
        return reply(mapOf("version" to latest.str("version"), "os" to latest.str("os"), "type" to latest.str("type"),
            "latest_list" to list, "total_cnt" to list.size))
    }

    private fun field(code: String): JsonObject? = rows("fields").firstOrNull { it.str("field_code") == code }

    private fun fieldMaster(req: Request) =
        reply(rows("fields").map { mapOf("field_code" to it.str("field_code"), "Field_Name" to it.str("field_name")) })

    /** A field and one of its GPS points (centre and radius). */
    private fun gpsRow(f: JsonObject, gps: JsonElement) = mapOf("field_code" to f.str("field_code"), "field_name" to f.str("field_name"),
        "lat" to gps.asJsonObject.str("lat"), "lon" to gps.asJsonObject.str("lon"), "radius" to gps.asJsonObject.str("radius"))

    /** Every field with its first GPS point. */
    private fun fieldList(req: Request) = reply(rows("fields").map { gpsRow(it, it.getAsJsonArray("gps").first()) })

    /** The GPS points of one field. */
    private fun gpsList(req: Request): Any {
        val f = field(req["field_code"]) ?: return reply(emptyList<Any>(), "1", "현장 정보가 없습니다.")
        return reply(f.getAsJsonArray("gps").map { gpsRow(f, it) })
    }

    /** Records a new six-digit code for the admin and phone, as the SMS gateway would send it. */
    private fun sendSms(req: Request): Any {
        val code = (100000..999999).random().toString()
        sentCodes[req["admin_id"]] = code to req["hp_number"]
        println("stub SMS to ${req["hp_number"]} for ${req["admin_id"]} (field ${req["field_code"]}): $code")
        return reply(null)
    }

    /** Checks id, password and the last code sent to that admin. */
    private fun loginAdmin(req: Request): Any {
        val admin = rows("admins").firstOrNull { it.str("admin_id") == req["admin_id"] && it.str("password") == req["password"] }
            ?: return reply(null, "1", "아이디 또는 비밀번호가 일치하지 않습니다.")
        if (sentCode(req["admin_id"]) != req["Auth"] || req["Auth"].isEmpty())
            return reply(null, "2", "인증코드가 일치하지 않습니다.")
        val f = field(admin.str("field_code"))
        val gps = f?.getAsJsonArray("gps")?.first()?.asJsonObject
        return reply(listOf(mapOf("admin_id" to admin.str("admin_id"), "field_code" to admin.str("field_code"),
            "field_name" to f?.str("field_name"), "auth_code" to admin.str("auth_code"),
            "posit_name" to admin.str("posit_name"), "admin_name" to admin.str("admin_name"),
            "lat" to gps?.str("lat"), "lon" to gps?.str("lon"), "radius" to gps?.str("radius"))))
    }

    /** One page of one type's notices, newest first. */
    private fun noticeList(req: Request) = reply(rows("notices").filter { it.str("notice_type") == req["notice_type"] }
        .sortedByDescending { it.str("create_date") }.page(req))

    /** The registered worker's records (one per month) that match id, name and field. */
    private fun loginWorker(req: Request): Any {
        val found = rows("workers").filter {
            it.str("workon_id") == req["sawon_id"] && it.str("sawon_name") == req["sawon_name"] &&
                it.str("workon_field_code") == req["field_code"]
        }
        return if (found.isEmpty()) reply(emptyList<Any>(), "1", "등록된 근로자 정보가 없습니다.")
        else reply(found.map { w -> w.deepCopy().apply { addProperty("field_name", field(w.str("workon_field_code"))?.str("field_name")) } })
    }

    /** Stores an attendance upload or its log with every part and the photo; empty required parts are refused. */
    private fun storeUpload(req: Request, table: String): Any {
        val required = listOf("workon_id", "workon_seq", "workon_field_code", "workon_date", "workon_time", "workon_type")
        val missing = required.filter { req[it].isBlank() } + listOfNotNull("upload_photo".takeIf { req.files[it] == null })
        if (missing.isNotEmpty()) return reply(null, "1", "필수 항목이 비어 있습니다: ${missing.joinToString()}")
        val row = JsonObject()
        req.params.forEach { (k, v) -> row.addProperty(k, v) }
        val photo = "${req["workon_field_code"]}_${req["workon_id"]}_${req["workon_date"]}${req["workon_time"]}_$table.jpg"
        File(photoDir, photo).writeBytes(req.files.getValue("upload_photo"))
        row.addProperty("photo_path", "photos/$photo")
        row.addProperty("create_date", "${req["workon_date"]}${req["workon_time"]}")
        data.getAsJsonArray(table).add(row)
        return reply(null, message = "저장되었습니다.")
    }

    /** The day's uploads on a field. */
    private fun dayUploads(field: String, date: String) =
        rows("uploads").filter { it.str("workon_field_code") == field && it.str("workon_date") == date }

    /** The worker's latest record on that field, or null for someone not registered. */
    private fun worker(id: String, field: String) = rows("workers")
        .filter { it.str("workon_id") == id && it.str("workon_field_code") == field }.maxByOrNull { it.str("workon_ym") }

    /** The upload types as the lists name them (status_10, status_mo, ...) and as uploads carry them. */
    private val types = listOf("10" to "10", "mo" to "MO", "lu" to "LU", "di" to "DI", "ms" to "MS", "11" to "11")

    private fun hhmm(time: String) = if (time.length >= 4) "${time.substring(0, 2)}:${time.substring(2, 4)}" else time

    /** One person's day: who, and for each upload type its times joined with "<br>" and its latest photo (null for none). */
    private fun personDay(uploads: List<JsonObject>): MutableMap<String, Any?> {
        val first = uploads.first()
        val field = first.str("workon_field_code")
        val w = worker(first.str("workon_id"), field)
        val row = mutableMapOf<String, Any?>(
            "vendor_code" to w?.str("vendor_code"), "workon_field_code" to field,
            "workon_field_name" to field(field)?.str("field_name"), "workon_date" to first.str("workon_date"),
            "workon_id" to first.str("workon_id"), "workon_seq" to first.str("workon_seq"),
            "hp_number" to (w?.str("hp_number") ?: first.str("hp_number")), "sawon_name" to (w?.str("sawon_name") ?: ""),
            "sawon_detail" to w?.str("sawon_detail"), "work_type" to w?.str("work_type"))
        for ((name, type) in types) {
            val ofType = uploads.filter { it.str("workon_type") == type }.sortedBy { it.str("workon_time") }
            row["status_$name"] = ofType.takeIf { it.isNotEmpty() }?.joinToString("<br>") { hhmm(it.str("workon_time")) }
            row["photo_$name"] = ofType.lastOrNull()?.str("photo_path")
        }
        return row
    }

    private fun peopleOfDay(field: String, date: String) =
        dayUploads(field, date).groupBy { it.str("workon_id") to it.str("workon_seq") }.values.map { personDay(it) }
            .sortedBy { it["workon_id"] as String }

    /** The day's attendance on a field, one row a person, a page at a time. */
    private fun statusList(req: Request): Any {
        val all = peopleOfDay(req["field_code"], req["workon_date"])
        return mapOf("code" to "0", "total_cnt" to all.size.toString(), "message" to "success", "data" to all.page(req))
    }

    /** Each upload of one person that day, newest first; the unregistered call matches on the id alone. */
    private fun details(req: Request, registered: Boolean): Any {
        val list = dayUploads(req["field_code"], req["workon_date"]).filter {
            it.str("workon_id") == req["workon_id"] && (!registered || it.str("workon_seq") == req["workon_seq"])
        }.sortedByDescending { it.str("create_date") }.map {
            val w = worker(it.str("workon_id"), it.str("workon_field_code"))
            mapOf("key3" to it.str("workon_sn"), "sawon_name" to (w?.str("sawon_name") ?: req["sawon_name"]),
                "workon_id" to it.str("workon_id"), "workon_seq" to it.str("workon_seq"),
                "workon_field_code" to it.str("workon_field_code"), "workon_ym" to it.str("workon_date").take(6),
                "workon_date" to it.str("workon_date"), "workon_time" to it.str("workon_time"),
                "photo_path" to it.str("photo_path"), "workon_type" to it.str("workon_type"),
                "lat" to it.str("lat"), "lon" to it.str("lon"), "create_date" to it.str("create_date"))
        }
        return reply(list)
    }

    /** Where one person's uploads of that day were taken, in time order. */
    private fun route(req: Request) = reply(dayUploads(req["workon_field_code"], req["workon_date"])
        .filter { it.str("workon_id") == req["workon_id"] && it.str("workon_seq") == req["workon_seq"] && it.str("lat").isNotEmpty() }
        .sortedBy { it.str("workon_time") }
        .map { u -> listOf("workon_id", "workon_field_code", "workon_sn", "workon_seq", "workon_date", "hp_number", "lat", "lon", "create_date").associateWith { u.str(it) } })

    /** A field's fuel deliveries of one day, narrowed to equipment numbers containing Support_Equip_NO. */
    private fun deliveries(req: Request) = reply(rows("fuel_deliveries").filter {
        it.str("field_code") == req["field_code"] && it.str("work_Date") == req["work_date"] &&
            it.str("support_equip_no").contains(req["Support_Equip_NO"])
    })

    /** The month a day is booked to: the field's closing day (LABOR_DD) ends each month's books. */
    private fun closingMonth(req: Request): Any {
        val closing = rows("closing_days").firstOrNull { it.str("field_code") == req["field_code"] }
            ?: return reply(null, "1", "마감일 정보가 없습니다.")
        val day = java.time.LocalDate.parse(req["work_date"], java.time.format.DateTimeFormatter.BASIC_ISO_DATE)
        val month = if (day.dayOfMonth > closing.str("labor_dd").toInt()) day.plusMonths(1) else day
        return reply(listOf(mapOf("FIELD_CODE" to req["field_code"], "LABOR_DD" to closing.str("labor_dd"),
            "TUIP_YM" to month.format(java.time.format.DateTimeFormatter.ofPattern("yyyyMM")))))
    }

    /** The field's equipment whose number contains equip_no. */
    private fun equipmentFound(req: Request) = rows("equipment")
        .filter { it.str("Field_code") == req["field_code"] && req["equip_no"].isNotEmpty() && it.str("Equipment_NO").contains(req["equip_no"]) }

    /** The unit price per liter on that day, for the equipment found by equip_no. */
    private fun oilPrice(req: Request): Any {
        val price = rows("oil_prices").firstOrNull {
            it.str("field_code") == req["field_code"] && req["workon_date"] in it.str("start_date")..it.str("stop_date")
        } ?: return reply(emptyList<Any>(), "9999", "단가가 없습니다.")
        return reply(equipmentFound(req).map { eq ->
            eq.deepCopy().apply {
                addProperty("Rental_Danka", price.str("rental_danka"))
                addProperty("Start_Date", price.str("start_date"))
                addProperty("Stop_Date", price.str("stop_date"))
            }
        })
    }

    /** Adds a delivery under its job number, or updates the one with that number. */
    private fun saveDelivery(req: Request, adding: Boolean): Any {
        val required = listOf("Job_number", "Field_Code", "Vendor_Code", "Equip_Code", "Tuip_YM", "Work_Date", "Support_Qty")
        required.firstOrNull { req[it].isBlank() }?.let { return reply(null, "1", "필수 항목이 비어 있습니다: $it") }
        val list = data.getAsJsonArray("fuel_deliveries")
        val existing = list.map { it.asJsonObject }.firstOrNull { it.str("job_number") == req["Job_number"] && it.str("field_code") == req["Field_Code"] }
        if (adding == (existing != null)) return reply(null, "1", if (adding) "이미 있는 작업번호입니다." else "납품 내역이 없습니다.")
        val row = existing ?: JsonObject().also { list.add(it) }
        val oil = rows("fuel_vendors").firstOrNull { it.str("vendor_code") == req["Vendor_Code"] && it.str("Equip_Code") == req["Equip_Code"] }
        mapOf("job_number" to "Job_number", "field_code" to "Field_Code", "vendor_code" to "Vendor_Code",
            "equip_code" to "Equip_Code", "tuip_ym" to "Tuip_YM", "work_Date" to "Work_Date", "support_vendor" to "Support_Vendor",
            "support_equip_vendor" to "Support_Equip_Vendor", "support_equip_code" to "Support_Equip_Code",
            "support_equip_no" to "Support_Equip_NO", "support_qty" to "Support_Qty", "rental_danka" to "Rental_Danka",
            "Supply_Amt" to "Supply_Amt", "Supply_Vat" to "Supply_Vat", "Residual_Amt" to "Residual_Amt", "fact_amt" to "Fact_Amt")
            .forEach { (column, param) -> row.addProperty(column, req[param]) }
        row.addProperty("field_name", field(req["Field_Code"])?.str("field_name"))
        row.addProperty("vendor_name", oil?.str("vendor_name"))
        row.addProperty("Equipment_Name", oil?.str("Equipment_Name"))
        return reply(null, message = "저장되었습니다.")
    }

    /** The days' upload counts by type, in all and by vendor (people not registered have no vendor). */
    private fun dashboard(req: Request): Any {
        val uploads = rows("uploads").filter {
            it.str("workon_field_code") == req["field_code"] && it.str("workon_date") in req["workon_date_fr"]..req["workon_date_to"]
        }
        fun count(list: List<JsonObject>, type: String) = list.count { it.str("workon_type") == type }.toString()
        val byVendor = uploads.groupBy { worker(it.str("workon_id"), it.str("workon_field_code"))?.str("vendor_code") }
        val data = byVendor.map { (vendor, list) ->
            val name = rows("workers").firstOrNull { it.str("vendor_code") == vendor }?.str("vendor_name") ?: "미등록"
            mutableMapOf<String, Any?>("vendor_name" to name, "vendor_code" to vendor)
                .apply { types.forEach { (n, t) -> put("count_$n", count(list, t)) } }
        }
        return mutableMapOf<String, Any?>("code" to "0", "message" to "success", "data" to data)
            .apply { types.forEach { (n, t) -> put("tot_count_$n", count(uploads, t)) } }
    }

    companion object {
        /** Starts the server on the port given (default 8080) until the process ends. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer().start(args.firstOrNull()?.toInt() ?: 8080)
            println("stub server at ${server.url}")
        }
    }
}
