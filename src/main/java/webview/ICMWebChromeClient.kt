package webview

import android.webkit.WebChromeClient

/** The portal WebView's chrome client: the platform's default handling. */
class ICMWebChromeClient : WebChromeClient()
