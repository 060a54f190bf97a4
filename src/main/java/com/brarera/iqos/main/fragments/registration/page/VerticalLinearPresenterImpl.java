/*
 * Drives one registration page. It passes the page's config section to every configurable view,
 * validates the fields when apply is pressed, and then pushes the next page or goes to VERIFY_AGE.
 * Field values live in RegistrationHelper's shared map: they are written on detach and on
 * successful validation, and read back into the fields on resume. The isPushed flag, cleared on
 * resume and set only by a forward push, tells onPause whether to step the page index back.
 */
package com.brarera.iqos.main.fragments.registration.page;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.obdefen.support.configurable.interfaces.IEditable;
import com.obdefen.support.configurable.interfaces.IValidable;
import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ContainerLinearLayout;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.navigationhelper.IGoToScreen;
import com.brarera.iqos.helpers.navigationhelper.NavigationHelper;
import com.brarera.iqos.helpers.permission.PermissionCallbackSetable;
import com.brarera.iqos.helpers.permission.PermissionHelper;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.main.fragments.registration.RegistrationHelper;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.ArrayList;
import java.util.List;

public class VerticalLinearPresenterImpl extends AbstractPresenter<VerticalLinearView> implements VerticalLinearPresenter {

    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 1666;
    public VerticalLinearPresenterImpl(VerticalLinearView fragmentView) {
        super(fragmentView);
    }

    /**
     * The values given to onCreate; pushNextScreen uses them to locate this page in the helper's
     * item list.
     */
    String section;
    String config;

    @Override
    public void onResume() {
        isPushed = false;
        checkViews(getView().getContainerLinearLayout(), true);
    }

    @Override
    public void onPause() {
        // A forward push has already advanced the index; any other pause, such as a back press,
        // steps it back by one.
        if(!isPushed) {
            RegistrationHelper.getInstance().decPage();
        }
    }

    @Override
    public void onCreate(ViewGroup view, String section, String config) {
        this.section = section;
        this.config = config;
        // Uses the view's own config section, not the config argument.
        setUpView(view, getView().getConfigSection());

        ConfigurableButton applyButton = (ConfigurableButton) view.findViewById(R.id.apply_button);
        applyButton.setOnClickListener(v -> {
            if(isValid()){
                pushNextScreen();
            }
        });

        // Saving on detach captures the field contents when the page is replaced or removed, so
        // onResume can restore them.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                checkViews(view, false);
            }
        });
    }

    /**
     * Depth-first, so a nested group's descendants get the section before the group itself, if the
     * group is configurable.
     */
    void setUpView(ViewGroup group, String section) {

        for(int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setUpView((ViewGroup) child, section);
            }
            if (child instanceof IConfigurable) {
                ((IConfigurable) child).setSection(section);
            }
        }
    }

    private boolean isPushed = false;

    private void pushNextScreen() {

        // Points the helper at this page first, so hasNext and incPage count from it rather than
        // from whatever index was last stored.
        RegistrationHelper.getInstance().setCurrent(section, config);
        if(RegistrationHelper.getInstance().hasNext()){
            // Set before the replace, so the pause that the replace causes keeps the new index.
            isPushed = true;
            RegistrationHelper.getInstance().incPage();

            ConfigurableFragment mContent;

            mContent = NavigationHelper.getSectionFragment(RegistrationHelper.getInstance().getSection());
            Bundle b = new Bundle();
            b.putString("config_section", RegistrationHelper.getInstance().getConfSection());
            mContent.setArguments(b);
            Log.v("register",RegistrationHelper.getInstance().getSection()+":"+RegistrationHelper.getInstance().getConfSection());
            // Named config:section on the back stack, so back returns to this page, and the pushed
            // page's onPause then steps the index back.
            getFragmentManager().beginTransaction().replace(R.id.registration_pager, mContent).addToBackStack(RegistrationHelper.getInstance().getConfSection()+":"+RegistrationHelper.getInstance().getSection()).commit();
        }else {
            // Before Android 6.0 the camera permission is granted at install, so the age check
            // opens directly; later versions check the runtime permission first.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ((IGoToScreen) getActivity()).goTo("VERIFY_AGE", null);
            } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestCameraPermissions();
            } else {
                ((IGoToScreen) getActivity()).goTo("VERIFY_AGE", null);
            }
        }

    }

    /**
     * The callback opens VERIFY_AGE only when no permission remains ungranted; on refusal the user
     * stays on this page.
     */
    private void requestCameraPermissions() {

        List<String> permissions = new ArrayList<>();
        permissions.add(android.Manifest.permission.CAMERA);

        new PermissionHelper((PermissionCallbackSetable) getActivity())
                .setOptionalPermissions(permissions)
                .setUiCallback(nonGrantedPermissions -> {
                    if(nonGrantedPermissions.isEmpty()) {
                        ((IGoToScreen) getActivity()).goTo("VERIFY_AGE", null);
                    }
                }).request();

    }

    /**
     * On failure the container shows its message and nothing is stored; on success its values are
     * merged into the shared map, overwriting entries with the same keys.
     */
    @Override
    public boolean isValid() {
        boolean valid = true;
        ContainerLinearLayout containerLinearLayout = getView().getContainerLinearLayout();
        if(!containerLinearLayout.isValid()){
            valid = false;
            containerLinearLayout.displayMessage();
        }else {
            RegistrationHelper.getInstance().getValues().putAll(containerLinearLayout.getValuesMap());
        }

        return valid;
    }

    /**
     * ViewGroups are only descended into, so only leaf views are filled or stored; isFill true
     * copies saved values into fields, and false saves the field values.
     */
    void checkViews(ViewGroup v, boolean isFill){
        for(int i = 0; i < v.getChildCount(); i++){
            if(v.getChildAt(i) instanceof ViewGroup){
                checkViews((ViewGroup) v.getChildAt(i), isFill);
            }else
            if(isFill) {
                fillValue(v.getChildAt(i));
            }else {
                storeValue(v.getChildAt(i));
            }
        }
    }

    /**
     * Sets a field only when it has a non-null key present in the shared map; other fields keep
     * their content.
     */
    void fillValue(View view){
        if(view instanceof IEditable && ((IValidable)view).getKey()!=null) {
            if(RegistrationHelper.getInstance().getValues().containsKey(((IValidable)view).getKey())){
                ((IEditable) view).setValue(RegistrationHelper.getInstance().getValues().get(((IValidable)view).getKey()));
            }
        }
    }

    /**
     * Stores the value under the view's key, replacing any earlier entry for that key.
     */
    void storeValue(View view){
        if(view instanceof IEditable) {
            RegistrationHelper.getInstance().getValues().put(((IValidable)view).getKey(), (String) ((IEditable)view).getValue());
        }
    }
}
