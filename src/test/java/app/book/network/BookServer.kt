/*
 * Runs a MockWebServer for the life of a test and answers each request by its path without the
 * query string. It answers first from answers, then from the classpath resource under /bookserver,
 * and otherwise with 404. The base-URL system property is set on start and cleared on close, so a
 * test creates the server before the code under test reads the property and closes it, for example
 * with use.
 */
package app.book.network

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * The book server stand-in for tests: serves the sample files of the test resource folder
 * `bookserver/` on this machine and points ApiClient's base URL (`books.baseUrl`) at it. A path put
 * in [answers] gets that status and body instead of its file.
 */
class BookServer : AutoCloseable {
    val answers = mutableMapOf<String, MockResponse>()
    private val server = MockWebServer()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The query is dropped, so "/x.txt?v=2" is looked up as "/x.txt".
                val path = request.path.substringBefore('?')
                answers[path]?.let { return it }
                val file = BookServer::class.java.getResource("/bookserver$path") ?: return MockResponse().setResponseCode(404)
                return MockResponse().setBody(file.readText())
            }
        }
        server.start()
        System.setProperty("books.baseUrl", server.url("/").toString())
    }

    /**
     * Counts every request served, including the ones answered with 404.
     */
    val requests: Int get() = server.requestCount

    override fun close() {
        System.clearProperty("books.baseUrl")
        server.shutdown()
    }
}
