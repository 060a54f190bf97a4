/*
 * Base tile view that builds its Android view while it is being constructed and serves as both a
 * tile and a fragment-style view. Each constructor stores the activity and parent, then calls
 * createView followed by onViewCreated, so a subclass inflates first and wires up second. The
 * config section comes from the arguments bundle and falls back to a default section from the
 * subclass.
 */
package com.brarera.iqos.viewpresenter.tile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.viewpresenter.MVPFragmentView;
import com.brarera.iqos.viewpresenter.MVPView;
import com.brarera.iqos.viewpresenter.Presenter;
import com.brarera.iqos.views.parallax_recycler_view.ParallaxImageView;

import java.util.HashMap;

public abstract class AbstractTileView implements MVPTileView, MVPFragmentView {

    protected final Activity activity;
    protected ViewGroup parentView;
    protected View view;
    private Bundle arguments;

    protected AbstractTileView(Activity activity, ViewGroup parentView) {
        this.activity = activity;
        this.parentView = parentView;
        init();
    }

    public AbstractTileView(Activity activity, ViewGroup parentView, Bundle arguments) {
        this.activity = activity;
        this.parentView = parentView;
        // Set before init, so createView can already read getArguments. The two-argument
        // constructor leaves this null until setArguments is called.
        this.arguments = arguments;
        init();
    }

    private void init() {
        // Called from the constructors, so it runs before any subclass field initializer or
        // constructor body. createView and onViewCreated can rely only on activity, parentView
        // and, with the three-argument constructor, arguments.
        view = createView();
        onViewCreated();
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }


    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void startActivity(Class<? extends Activity> activityClass) {
        Activity activity = getActivity();

        // Delegates to an activity that is itself an MVPView so that the activity's own launch
        // logic applies. Otherwise it starts an explicit Intent for the class directly.
        if (activity instanceof MVPView) {
            ((MVPView) activity).startActivity(activityClass);
        } else {
            activity.startActivity(new Intent(activity, activityClass));
        }
    }

    @Override
    public HashMap<String, String> mapAttributes() {
        return null;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

    }


    protected abstract View createView();

    protected abstract void onViewCreated();

    @Override
    public View getRootView() {
        return view;
    }

    @Override
    public void setArguments(Bundle bundle) {
        this.arguments = bundle;
    }

    @Override
    public Bundle getArguments() {
        return arguments;
    }

    @Override
    public void scrollChange() {

    }

    @Override
    public void setListener(ParallaxImageView.ParallaxImageListener listener) {

    }

    protected abstract String getDefaultSection();

    @Override
    public String getConfigSection() {
        Bundle args = getArguments();
        // Falls back to getDefaultSection when there is no bundle or it holds no config_section
        // string. For example, an EmptyTile built without arguments reports SECTION_NOT_FOUND.
        return (args != null && args.getString("config_section") != null) ? args.getString("config_section") : getDefaultSection();
    }
}
