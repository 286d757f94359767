// STAND-IN: the payment backend, which can't be had here. A loopback HTTP server on 127.0.0.1 that
// answers each request with what it received: the method and path on the first line, then each
// header as "Name: value", one a line.
package tech.zendania.components.stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

class EchoServer : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The base address, `http://127.0.0.1:<port>`. */
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            val body = buildString {
                appendLine("${exchange.requestMethod} ${exchange.requestURI}")
                exchange.requestHeaders.toSortedMap().forEach { (name, values) ->
                    values.forEach { appendLine("$name: $it") }
                }
            }.toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/plain; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
