/*
 * Configures the fragment's web view and points it at a locally assembled copy of the web content.
 * Each setup clears cached web data and rebuilds a merged folder from bundled assets overlaid with
 * any downloaded files. It then chooses a locale that has a translation script and loads
 * index.html with that locale in the query string.
 */
package com.brarera.iqos.main.fragments.dgt_container;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarera.iqos.helpers.datamanager.DataManager;
import com.brarera.iqos.helpers.localemanager.LocaleManager;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class DgtContainerPresenterImpl extends AbstractPresenter<DgtContainerView> implements DgtContainerPresenter {
    private static final String TAG = DgtContainerPresenterImpl.class.getSimpleName();

    public DgtContainerPresenterImpl(DgtContainerView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        initWebView();
    }

    public void initWebView() {
        WebView webContainer = getView().getWebContainer();
        if (webContainer != null) {
            final String DATABASE_NAME = "webview.db";
            final String DATABASE_CACHE_NAME = "webviewCache.db";
            // Clearing the cache and both web databases before loading keeps no state from a
            // previous session.
            webContainer.clearCache(true);
            getActivity().deleteDatabase(DATABASE_NAME);
            getActivity().deleteDatabase(DATABASE_CACHE_NAME);
            WebSettings webSettings = webContainer.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webContainer.setBackgroundColor(0x00000000);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                // Remote debugging is turned on only when the app is built debuggable, checked
                // through the application flags.
                WebView.setWebContentsDebuggingEnabled((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }

            webContainer.getSettings().setLoadWithOverviewMode(true);
            webContainer.getSettings().setUseWideViewPort(true);
            webContainer.getSettings().setDomStorageEnabled(true);
            webContainer.getSettings().setAppCacheEnabled(false);
            // With no app cache and LOAD_NO_CACHE, each load reads the freshly copied files
            // instead of earlier copies.
            webContainer.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Pages loaded from file URLs may read other local files, but universal
                // cross-origin access stays off.
                webContainer.getSettings().setAllowFileAccessFromFileURLs(true);
                webContainer.getSettings().setAllowUniversalAccessFromFileURLs(false);
            }

            File dir;
            File indexHtml = null;
            String locale = null;
            try {
                File oldMerged = DataManager.getInstance().createDisconnectedDemoFile("dgt_content/merged/");
                // Deletes the whole merged tree, including folders from earlier runs, before a new
                // one is built.
                FileUtils.deleteQuietly(oldMerged);
                // Bundled assets and downloaded content are merged into a fresh randomly named folder
                String dirPath = "dgt_content/merged/" + Math.random() + "/";
                dir = DataManager.getInstance().createDisconnectedDemoFile(dirPath);
                DataManager.getInstance().copyAssetsFolderToInternal("dgt_content", dirPath);
                File downloaded = DataManager.getInstance().createDisconnectedDemoFile("dgt_content/downloaded/");
                if (downloaded.exists()) {
                    // Copied after the assets, so a downloaded file replaces the bundled file at
                    // the same relative path.
                    FileUtils.copyDirectory(downloaded, dir);
                }
                indexHtml = new File(dir, "index.html");
                locale = getAvailableLocale(dir);
            } catch (IOException e) {
                Log.e(TAG, "Can't copy files", e);
            }

            webContainer.loadUrl("file:///" + indexHtml + "?locale=" + locale);
            webContainer.setWebViewClient(new DgtWebViewClient());
            webContainer.setWebChromeClient(new WebChromeClient());
        }
    }

    private String getAvailableLocale(File dgtContent) {
        String locale = LocaleManager.getInstance().getLanguage();
        Log.d(TAG, "Language: " + locale);
        // Example: language fr with no localization/copytext_fr.js in the merged folder falls back
        // to the default locale, and the default is not checked for a file.
        if (!new File(dgtContent, "localization/copytext_" + locale + ".js").exists()) {
            locale = LocaleManager.getInstance().getDefaultLocale();
            Log.d(TAG, "Default locale: " + locale);
        }
        return locale;
    }

    /**
     * Returning true after loading the URL in the same view keeps every link navigation inside
     * this WebView.
     */
    private class DgtWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
