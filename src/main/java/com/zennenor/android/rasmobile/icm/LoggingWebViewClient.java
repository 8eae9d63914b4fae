/*
 * A WebViewClient that logs a one-line trace for page, resource, error and request callbacks
 * through a Kotlin function, then calls the default behaviour, so loading itself is unchanged.
 * Page starts and load errors also go to a WebEventListener. When a page finishes, cookies are
 * flushed to storage.
 */
package com.zennenor.android.rasmobile.icm;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class LoggingWebViewClient extends WebViewClient {

    /**
     * Each message is the callback name, the URL or error text, and a trailing newline.
     */
    private final Function1<String, Unit> logger;

    @Nullable
    private WebEventListener listener;

    @SuppressWarnings("unchecked")
    public LoggingWebViewClient(Function1<? super String, Unit> logger) {
        // The cast holds because a function accepting any supertype of String accepts a String,
        // and only Strings are passed.
        this.logger = (Function1<String, Unit>) logger;
    }

    /**
     * May be null, but onPageStarted and onReceivedError call it directly, so it must be set
     * before the first page loads.
     */
    public final void setListener(@Nullable WebEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        logger.invoke("onLoadResource : " + url + "\n");
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        logger.invoke("onPageFinished : " + url + "\n");
        // Writes in-memory cookies to persistent storage, so a session set by the finished page
        // survives a restart.
        CookieManager.getInstance()
            .flush();
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        logger.invoke("onPageStarted : " + url + "\n");
        listener.onPageStart();
        super.onPageStarted(view, url, favicon);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // A null error logs as "null" instead of failing while the message is built.
        logger.invoke("onReceivedError : " + (error != null ? error.getDescription() : null) + "\n");
        listener.onError(request, error);
        super.onReceivedError(view, request, error);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        logger.invoke("shouldInterceptRequest : " + (request != null ? request.getUrl() : null) + "\n");
        // The default result is null, which lets the WebView load the resource itself.
        return super.shouldInterceptRequest(view, request);
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        logger.invoke("shouldOverrideUrlLoading : " + (request != null ? request.getUrl() : null) + "\n");
        // The default result is false, so the WebView follows the URL itself.
        return super.shouldOverrideUrlLoading(view, request);
    }

    public interface WebEventListener {
        void onPageStart();
        void onError(WebResourceRequest request, WebResourceError error);
    }

}
