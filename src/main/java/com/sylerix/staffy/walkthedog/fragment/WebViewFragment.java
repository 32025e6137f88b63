/*
 * Hosts a WebView for the product HTML stored under "html_content". onCreateView only finds the
 * views and clears the loaded flag. The content is loaded by a separate call to loadContent, which
 * hides the progress bar, turns on wide-viewport settings and loads the stored HTML behind a
 * viewport tag and CSS.
 */
package com.sylerix.staffy.walkthedog.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.util.ConfigUtil;
import app.util.LogUtils;

import com.sylerix.walkthedog.R;

public class WebViewFragment extends Fragment {
    private WebView webView;
    private View rootView;
    private View progressBar;
    private boolean loaded =false;
    public WebViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         rootView = inflater.inflate(R.layout.fragment_webview, container, false);
          webView=(WebView)rootView.findViewById(R.id.webView);
        progressBar=rootView.findViewById(R.id.progressbar);
        // Cleared on each new view, so a recreated view can load once more.
        loaded=false;
        return rootView;
    }

    public void loadContent(){
        // Runs at most once for each view that onCreateView made, and only after it has found the
        // WebView. Later calls do nothing even if the stored content has changed.
        if (webView == null||loaded) return;
        loaded=true;
        progressBar.setVisibility(View.GONE);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        LogUtils.logDebug("webview content is " + ConfigUtil.getString(rootView.getContext(),"html_content"));
        StringBuffer content=new StringBuffer();
        // The meta tag fixes the page to device width with no zoom; the CSS removes body margins
        // and scales images to full width.
        content.append("<meta name='viewport' content='width=device-width,initial-scale=1,user-scalable=0'>")
                .append("<style>body{margin:0;padding:0;}img{width:100%;display:block;height:auto}</style>");
        content.append(ConfigUtil.getString(rootView.getContext(), "html_content"));
        // With a null base URL the HTML is loaded directly from the string as UTF-8 text/html.
        webView.loadDataWithBaseURL(null, content.toString(), "text/html", "utf-8", null);

    }
}
