/*
 * Reads every text from intent extras through extra, which turns a missing extra into an empty
 * string, so the isEmpty checks and setText calls never meet null. onCreate fills the header, then
 * sets up the WebView and loads the page. fallbackUrl is assigned before the WebViewClient is
 * installed, so loadFallback always sees a non-null value.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.Glide;
import com.lanvefen.mobile1.R;

/** A football match page: a header (title, team logos, teams, league, next matches) over a WebView loading URL, or FALLBACK_URL when URL is empty or fails. */
public final class WebViewActivity extends AppCompatActivity {
    public WebView webView;
    public String fallbackUrl;
    public boolean fallbackLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        String url = extra("URL");
        fallbackUrl = extra("FALLBACK_URL");
        ((TextView) findViewById(R.id.tv_webview_title)).setText(extra("TITLE_ONLY"));
        ((TextView) findViewById(R.id.tv_webview_teams)).setText(extra("TEAMS_STRING"));
        ((TextView) findViewById(R.id.tv_webview_league)).setText(extra("LEAGUE"));
        TextView next = findViewById(R.id.tv_webview_next);
        next.setText(extra("NEXT_MATCHES"));
        // The next-matches line takes no space when there are none.
        next.setVisibility(extra("NEXT_MATCHES").isEmpty() ? View.GONE : View.VISIBLE);
        Glide.with(this).load(extra("TEAM1_ICON_WORLD")).placeholder(R.drawable.bg_placehoder).into((ImageView) findViewById(R.id.iv_webview_team1));
        Glide.with(this).load(extra("TEAM2_ICON_WORLD")).placeholder(R.drawable.bg_placehoder).into((ImageView) findViewById(R.id.iv_webview_team2));
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failed page load switches to the fallback; a failing image or script
                // inside a loaded page leaves the page as it is.
                if (request.isForMainFrame()) {
                    loadFallback();
                }
            }
        });
        // An empty URL goes straight to the fallback without first trying a load.
        if (url.isEmpty()) {
            loadFallback();
        } else {
            webView.loadUrl(url);
        }
    }

    /** Loads FALLBACK_URL once, when there is one. */
    public final void loadFallback() {
        // fallbackLoaded stops a loop: if the fallback page itself fails, onReceivedError calls
        // here again and would otherwise reload it forever. An empty fallbackUrl leaves the failed
        // page shown.
        if (!fallbackLoaded && !fallbackUrl.isEmpty()) {
            fallbackLoaded = true;
            webView.loadUrl(fallbackUrl);
        }
    }

    private String extra(String name) {
        String value = getIntent().getStringExtra(name);
        return value == null ? "" : value;
    }
}
