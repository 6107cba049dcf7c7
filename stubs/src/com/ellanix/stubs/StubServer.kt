/*
 * STAND-IN: the app's server does not exist here. This is a small replacement written for this project:
 * an HTTP server on 127.0.0.1 that answers the app's interface calls from its seed data
 * (stubs/data/seed.json) and from what the app stores in it.
 */
package com.ellanix.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class StubServer(seedFile: File = File("stubs/data/seed.json")) {
    /** The server's data: the seed, then everything stored since. Tests may add rows. */
    val data: JsonObject = JsonParser.parseString(seedFile.readText()).asJsonObject
    private val gson = GsonBuilder().serializeNulls().create()
    private lateinit var http: HttpServer

    val url: String get() = "http://127.0.0.1:${http.address.port}/"

    class Request(val query: Map<String, String>) {
        operator fun get(name: String): String = query[name] ?: ""
    }

    private val routes: Map<String, (Request) -> Any?> = mapOf(
        "interface/setVersion_new.php" to ::version,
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
        val route = routes[path]
        val (status, body) = if (route == null) 404 to "{}" else try {
            200 to gson.toJson(route(Request(parseQuery(exchange.requestURI.rawQuery))))
        } catch (e: Exception) {
            System.err.println("stub server: $path failed: $e")
            500 to "{}"
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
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

    companion object {
        /** Starts the server on the port given (default 8080) until the process ends. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer().start(args.firstOrNull()?.toInt() ?: 8080)
            println("stub server at ${server.url}")
        }
    }
}
