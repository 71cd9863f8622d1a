package zennonix.hzy.app.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar

import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

/**
 * 网页: shows a link (an ad's target, a link found in a text, a banner's page) in a WebView.
 * The title is the one passed, or else the page's own title.
 */
class WebViewActivity : AppBaseActivity() {

    private var url = ""
    private var title = ""
    private var isHtml = false
    private var html = ""
    private var isShowTitle = true

    override fun getLayoutId(): Int {
        return R.layout.base_activity_webview
    }

    override fun getEmptyLayout(): View {
        return findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        url = intent.getStringExtra("url") ?: ""
        title = intent.getStringExtra("title") ?: ""
        isHtml = intent.getBooleanExtra("isHtml", false)
        html = intent.getStringExtra("html") ?: ""
        isShowTitle = intent.getBooleanExtra("isShowTitle", true)
        initView()
    }

    override fun initView() {
        findViewById<LinearLayout>(R.id.title_layout).visibility = if (isShowTitle) View.VISIBLE else View.GONE
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = title
        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        // Links open inside this screen rather than in a browser.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url)
                    return true
                }
                return false
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
                progressBar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView, receivedTitle: String?) {
                if (title.isEmpty() && !receivedTitle.isNullOrEmpty()) {
                    findViewById<TypeFaceTextView>(R.id.biaoti_text).text = receivedTitle
                }
            }
        }
        if (isHtml) {
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        } else {
            // Links found in plain text may come without a scheme ("www.example.com").
            webView.loadUrl(if (url.contains("://")) url else "http://$url")
        }
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.web_view)
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        findViewById<WebView>(R.id.web_view)?.destroy()
        super.onDestroy()
    }

    companion object {
        /**
         * url: the page; title: the heading ("" = the page's title); isHtml/html: show the given
         * HTML instead of the url; isShowTitle: show the heading bar. The other flags the callers
         * pass (share options, where the link came from) change nothing on this screen.
         */
        fun newInstance(
            context: Context,
            url: String,
            title: String = "",
            isHtml: Boolean = false,
            html: String = "",
            isShare: Boolean = false,
            shareContent: String = "",
            isShowTitle: Boolean = true,
            isFromText: Boolean = false,
            isFromSplash: Boolean = false
        ) {
            val intent = Intent(context, WebViewActivity::class.java)
                .putExtra("url", url)
                .putExtra("title", title)
                .putExtra("isHtml", isHtml)
                .putExtra("html", html)
                .putExtra("isShowTitle", isShowTitle)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
