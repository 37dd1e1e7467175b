// Stand-in for the Google Apps Script web app: on 127.0.0.1, GET /exec?id=ID answers with the
// CSV file ID.csv in dir (header row first) as {"Sheet1":[one object a row]}, or 404.
package appsscript

import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress

class SheetServer(dir: File) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}/exec?id="

    init {
        server.createContext("/exec") { exchange ->
            val sheet = File(dir, exchange.requestURI.query.substringAfter("id=") + ".csv")
            if (!sheet.isFile) exchange.sendResponseHeaders(404, -1) else {
                val lines = sheet.readLines().map { it.split(",") }
                val rows = lines.drop(1).map { JSONObject(lines[0].zip(it).toMap()) }
                val body = JSONObject().put("Sheet1", JSONArray(rows)).toString().toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.write(body)
            }
            exchange.close()
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
