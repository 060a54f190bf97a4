/*
 * Fills the app information screen when the fragment resumes. It pulls text views from its view
 * interface and writes fixed version and environment lines, plus the app label and a market name
 * read from resources.
 */
package com.brarera.iqos.main.fragments.about_app;

import android.content.Context;

import com.brarera.iqos.R;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

public class AppInfoPresenterImpl extends AbstractPresenter<AppInfoView> implements AppInfoPresenter {

    public AppInfoPresenterImpl(AppInfoView view) {
        super(view);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        // The context comes from a bound text view, so onCreateView must already have run; the
        // null check then skips filling in any text.
        Context context = getView().getAppNameView().getContext();

        if (context != null) {
            getView().getVersionView().setTextSaveStyle("App Version: 1.78.3 (6)");
            getView().getAppNameView().setTextSaveStyle("App name: " + getApplicationName(context));
            getView().getAppEnvironmentView().setTextSaveStyle("App environment: STORE");
            getView().getAppMarketView().setTextSaveStyle("App market: " + context.getString(R.string.marketName));
        }
    }

    @Override
    public void onPause() {

    }

    /**
     * Reads the label declared for the application through the package manager, so the shown name
     * follows the installed app rather than a hard-coded string.
     */
    private CharSequence getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager());
    }
}
