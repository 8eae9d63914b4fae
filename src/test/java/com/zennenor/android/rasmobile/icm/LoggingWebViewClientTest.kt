/*
 * Checks that LoggingWebViewClient reports each WebView callback it handles to the function it was
 * built with, as "name : detail\n", and passes page starts and errors on to its listener. The test
 * drives six callbacks in a fixed order on a Robolectric WebView. It then compares the whole log
 * and the listener's record of what it received.
 */
package com.zennenor.android.rasmobile.icm

import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoggingWebViewClientTest {
    /**
     * Minimal request: a main-frame GET with no headers, whose URL is parsed again on each getUrl
     * call; its URL is what the expected shouldInterceptRequest and shouldOverrideUrlLoading lines
     * carry.
     */
    private class Request(private val url: String) : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    /**
     * A host-lookup error; its description "host not found" is the detail the expected
     * onReceivedError line carries.
     */
    private class Error : WebResourceError() {
        override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription(): CharSequence = "host not found"
    }

    @Test
    fun logsEachCallbackAndPassesPageStartAndErrorsOn() {
        val log = mutableListOf<String>()
        // Holds "start" for a page start and the request and error objects themselves for an
        // error, so both order and identity can be checked.
        val events = mutableListOf<Any>()
        val client = LoggingWebViewClient { line: String -> log.add(line) }
        client.setListener(object : LoggingWebViewClient.WebEventListener {
            override fun onPageStart() {
                events.add("start")
            }

            override fun onError(request: WebResourceRequest, error: WebResourceError) {
                events.add(request)
                events.add(error)
            }
        })
        val view = WebView(RuntimeEnvironment.getApplication())
        val request = Request("https://example.com/a")
        val error = Error()

        client.onPageStarted(view, "https://example.com/", null)
        client.onLoadResource(view, "https://example.com/a.css")
        client.shouldInterceptRequest(view, request)
        client.shouldOverrideUrlLoading(view, request)
        client.onReceivedError(view, request, error)
        client.onPageFinished(view, "https://example.com/")

        // Every expected line ends with a newline, and onReceivedError carries the error's
        // description rather than a URL.
        assertEquals(
            listOf(
                "onPageStarted : https://example.com/\n",
                "onLoadResource : https://example.com/a.css\n",
                "shouldInterceptRequest : https://example.com/a\n",
                "shouldOverrideUrlLoading : https://example.com/a\n",
                "onReceivedError : host not found\n",
                "onPageFinished : https://example.com/\n"
            ),
            log
        )
        // Only onPageStarted and onReceivedError reach the listener, giving three entries;
        // assertSame checks the listener got the very request and error objects passed in.
        assertEquals(3, events.size)
        assertEquals("start", events[0])
        assertSame(request, events[1])
        assertSame(error, events[2])
    }
}
