// Stands in for the app's REST backend: the request and reply shapes and the small form and
// multipart parsers the stand-in uses.
package backend

import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder

/** One uploaded file part. */
class Upload(val fileName: String, val contentType: String, val bytes: ByteArray)

/** What a handler gets: the text fields, the file parts, the {id} from the path and, once authenticated, the driver. */
class Call(val exchange: HttpExchange, val fields: Map<String, String>, val files: Map<String, Upload>, val id: Int) {
    var driver: Driver? = null
    val me: Driver get() = driver!!

    fun text(name: String): String = fields[name]?.trim() ?: ""
}

/** A status code and a body: a map or list sent as JSON, or bytes sent as they are. */
class Reply(val code: Int, val body: Any?, val contentType: String = "application/json")

fun ok(vararg pairs: Pair<String, Any?>) = Reply(200, linkedMapOf(*pairs))

fun info(message: String) = ok("error" to false, "message" to message)

fun fail(code: Int, message: String) = Reply(code, linkedMapOf("error" to true, "message" to message))

/** Reads the request body as application/x-www-form-urlencoded or multipart/form-data. */
fun readBody(exchange: HttpExchange): Pair<Map<String, String>, Map<String, Upload>> {
    val bytes = exchange.requestBody.readBytes()
    val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
    return when {
        type.startsWith("multipart/form-data") ->
            parseMultipart(bytes, type.substringAfter("boundary=").substringBefore(";").trim('"'))
        else -> Pair(parseForm(String(bytes, Charsets.UTF_8)), emptyMap())
    }
}

fun parseForm(body: String): Map<String, String> =
    body.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

/**
 * Splits the body on the boundary. ISO-8859-1 maps every byte to one char and back, so file bytes
 * survive the round trip through a String.
 */
fun parseMultipart(bytes: ByteArray, boundary: String): Pair<Map<String, String>, Map<String, Upload>> {
    val fields = HashMap<String, String>()
    val files = HashMap<String, Upload>()
    val parts = String(bytes, Charsets.ISO_8859_1).split("--$boundary")
    for (part in parts.drop(1)) {
        if (part.startsWith("--")) break
        val head = part.removePrefix("\r\n").substringBefore("\r\n\r\n")
        val data = part.removePrefix("\r\n").substringAfter("\r\n\r\n").removeSuffix("\r\n")
        val headers = head.split("\r\n").associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() }
        val disposition = headers["content-disposition"] ?: continue
        val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: continue
        val fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
        val content = data.toByteArray(Charsets.ISO_8859_1)
        if (fileName == null) fields[name] = String(content, Charsets.UTF_8)
        else files[name] = Upload(fileName, headers["content-type"] ?: "application/octet-stream", content)
    }
    return Pair(fields, files)
}

/** Thrown by a handler to answer at once with an error reply. */
class Refused(val reply: Reply) : RuntimeException()

fun refuse(code: Int, message: String): Nothing = throw Refused(fail(code, message))
