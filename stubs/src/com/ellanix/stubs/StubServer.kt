/*
 * STAND-IN: the app's server does not exist here. This is a small replacement written for this project:
 * an HTTP server on 127.0.0.1 that answers the app's interface calls from its seed data
 * (stubs/data/seed.json) and from what the app stores in it.
 */
package com.ellanix.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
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
        if (path.startsWith("photos/")) return servePhoto(exchange, path.removePrefix("photos/"))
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

    /** Every field with its first GPS point. */
    private fun fieldList(req: Request) = reply(rows("fields").map { f ->
        val gps = f.getAsJsonArray("gps").first().asJsonObject
        mapOf("field_code" to f.str("field_code"), "field_name" to f.str("field_name"),
            "lat" to gps.str("lat"), "lon" to gps.str("lon"), "radius" to gps.str("radius"))
    })

    /** The GPS points (centre and radius) of one field. */
    private fun gpsList(req: Request): Any {
        val f = field(req["field_code"]) ?: return reply(emptyList<Any>(), "1", "현장 정보가 없습니다.")
        return reply(f.getAsJsonArray("gps").map { it.asJsonObject }.map {
            mapOf("field_code" to f.str("field_code"), "field_name" to f.str("field_name"),
                "lat" to it.str("lat"), "lon" to it.str("lon"), "radius" to it.str("radius"))
        })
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

    /** One page (start_page counts pages of max_row) of one type's notices, newest first. */
    private fun noticeList(req: Request): Any {
        val size = req["max_row"].toIntOrNull() ?: 10
        val page = req["start_page"].toIntOrNull() ?: 0
        return reply(rows("notices").filter { it.str("notice_type") == req["notice_type"] }
            .sortedByDescending { it.str("create_date") }.drop(page * size).take(size))
    }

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
        if (!data.has(table)) data.add(table, JsonArray())
        data.getAsJsonArray(table).add(row)
        return reply(null, message = "저장되었습니다.")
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
