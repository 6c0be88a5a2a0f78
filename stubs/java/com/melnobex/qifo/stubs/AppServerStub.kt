/*
 * Stand-in for the app's server, which can't be had here: a small working replacement on
 * loopback (okhttp's MockWebServer with a dispatcher), answering each endpoint that ApiProvider
 * calls from its own data file, server-data.json. Scripts are paged for real, failed domains are
 * recorded, users are found by the token header, and each script's image is drawn in its colour.
 */
package com.melnobex.qifo.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import javax.imageio.ImageIO
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class AppServerStub : Dispatcher() {

    private val data: JsonObject = JsonParser.parseString(
        javaClass.classLoader!!.getResource("server-data.json")!!.readText()
    ).asJsonObject
    private val server = MockWebServer().also { it.dispatcher = this }
    private val gson = Gson()

    /** The scripts served, in order; a test may change them. */
    val scripts: MutableList<JsonObject> = data.getAsJsonArray("scripts").map { it.asJsonObject }.toMutableList()

    /** The domains reported as failed, in the order they came. */
    val failedDomains = mutableListOf<String>()

    /** Starts on a free loopback port; gives the base URL. */
    fun start(): String {
        server.start(InetAddress.getLoopbackAddress(), 0)
        return url()
    }

    fun url(): String = server.url("/").toString()

    fun stop() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return answer(404, "no url", null)
        val path = url.encodedPath
        return when {
            path == "/script/list" -> {
                val page = url.queryParameter("page")?.toIntOrNull() ?: 1
                val size = url.queryParameter("size")?.toIntOrNull() ?: 10
                if (page < 1 || size < 1) return answer(400, "bad page", null)
                answer(200, "ok", scripts.drop((page - 1) * size).take(size).map(::withImage))
            }
            path == "/domain/list" -> answer(200, "ok", data.get("domains"))
            path == "/domain/fail" -> {
                val domains = request.body.readUtf8().substringAfter("domains=")
                failedDomains += java.net.URLDecoder.decode(domains, "UTF-8").split(",")
                answer(200, "ok", null)
            }
            path == "/intimacy/config" -> answer(200, "ok", data.get("intimacy"))
            path == "/user/info" -> {
                val token = request.getHeader("token")
                val user = data.getAsJsonArray("users").map { it.asJsonObject }
                    .firstOrNull { !token.isNullOrEmpty() && it.get("token").asString == token }
                if (user == null) answer(401, "登录已失效", null) else answer(200, "ok", user)
            }
            path.startsWith("/img/") -> {
                val script = scripts.firstOrNull { "/img/${it.get("id").asString}.png" == path }
                    ?: return answer(404, "no image", null)
                MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(png(script.get("color").asString)))
            }
            else -> answer(404, "not found", null)
        }
    }

    private fun withImage(script: JsonObject): JsonObject = script.deepCopy().apply {
        addProperty("img_url", "${url()}img/${get("id").asString}.png")
    }

    private fun answer(code: Int, msg: String, data: Any?): MockResponse {
        val body = mapOf("code" to code, "msg" to msg, "data" to data)
        return MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body))
    }

    private fun png(color: String): ByteArray {
        val image = BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            this.color = Color.decode(color)
            fillRect(0, 0, 240, 160)
            dispose()
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}
