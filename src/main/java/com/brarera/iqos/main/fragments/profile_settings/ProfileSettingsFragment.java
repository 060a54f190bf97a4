/*
 * Shows the profile settings screen. It inflates the layout once and keeps it, binds the settings
 * list and the back button on each onCreateView, and passes them to a presenter created in a field
 * initializer. It then widens the back button's touch target after layout and calls
 * presenter.onCreate, which reads the views back through the ProfileSettingsView getters to fill
 * the list.
 */
package com.brarera.iqos.main.fragments.profile_settings;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class ProfileSettingsFragment extends ConfigurableFragment implements ProfileSettingsView {
    private View content;
    /**
     * Built with this before the constructor body runs, so the presenter must not touch the views
     * until onCreate is called from onCreateView.
     */
    private ProfileSettingsPresenter presenter = new ProfileSettingsPresenterImpl(this);
    private float dp;
    private ListView settingContent;
    private ConfigurableImageView backButton;

    // constructors and initialization
    public ProfileSettingsFragment() {
        super();
        mSection = "PROFILE_SETTINGS";
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is cached, so a later onCreateView returns the same views; only the
        // first call inflates.
        if (content == null) {
            content = inflater.inflate(R.layout.profile_settings, container, false);
        }

        this.settingContent = (ListView) content.findViewById(R.id.settings_content);
        this.backButton = (ConfigurableImageView) content.findViewById(R.id.back_button);
        // Pixels per dp, used below to turn the 20dp margin into pixels.
        dp = getResources().getDisplayMetrics().density;
        backButton.setOnClickListener(view -> presenter.onBackButtonClick());

        if (content != null) {
            // enlarge the back button's touch area by 20dp on every side
            content.post(() -> {
                // Posted so it runs after layout, when getHitRect returns measured bounds; if the
                // fragment has left its activity by then, nothing is changed.
                if (ProfileSettingsFragment.this.getActivity() == null) {
                    return;
                }
                Rect delegateArea = new Rect();
                ConfigurableImageView delegate = this.backButton;
                delegate.getHitRect(delegateArea);
                // With density 2.0 each side grows by 40px, so a hit rect of (100,100,148,148)
                // becomes (60,60,188,188).
                delegateArea.left = (int) (delegateArea.left - 20 * dp);
                delegateArea.right = (int) (delegateArea.right + 20 * dp);
                delegateArea.top = (int) (delegateArea.top - 20 * dp);
                delegateArea.bottom = (int) (delegateArea.bottom + dp * 20);

                TouchDelegate expandedArea = new TouchDelegate(delegateArea, delegate);
                // getHitRect is in the parent's coordinates, so the delegate goes on the parent; a
                // parent holds one TouchDelegate, replacing any earlier one.
                if (View.class.isInstance(delegate.getParent())) {
                    ((View) delegate.getParent()).setTouchDelegate(expandedArea);
                }
            });
        }

        // Runs last because the presenter fills settingContent through getSettingsContent, which
        // must already be bound.
        presenter.onCreate();

        return content;
    }

    @Override
    public ListView getSettingsContent() {
        return this.settingContent;
    }

    @Override
    public ConfigurableImageView getBackButton() {
        return this.backButton;
    }
}
