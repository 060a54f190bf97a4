/*
 * Hosts sub-sections behind a segmented radio control and shows the selected one in a holder view.
 * onViewCreated sets the checked-change listener and then checks a button, which runs through
 * onCheckedChanged to goToSection. That creates or reuses a cached fragment for the button's
 * section link and replaces the holder's content. Arguments can request a starting sub-section and
 * a further section to open; they are marked consumed so they apply once.
 */
package com.brarera.iqos.main.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obdefen.support.configurable.views.SegmentedControl;
import com.brarera.iqos.helpers.navigationhelper.NavigationHelper;
import com.brarera.iqos.main.activities.AbstractIQOSActivity;
import com.brarera.iqos.main.activities.main.GlobalActivity;

import java.util.HashMap;

public abstract class SegmentedSection extends SectionFragment implements RadioGroup.OnCheckedChangeListener {

    public static final String REQUEST_SUB_SECTION = "request_sub_section";
    public static final String REQUEST_NEXT_SECTION = "request_next_section";
    public static final String ARGUMENTS_CONSUMED = "arguments_consumed";

    private static final String TAG = SectionFragment.class.getSimpleName();
    private String currentSection;
    /**
     * Cache of sub-section fragments keyed by section link, so going back to a segment reuses its
     * fragment.
     */
    private HashMap<String, ConfigurableFragment> mSections = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getSectionLayoutId(), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        View view = getView();

        if (view != null) {
            SegmentedControl sc = (SegmentedControl) view.findViewById(getSegmentedControlId());
            // Forces the segmented control to redraw each time the fragment resumes.
            sc.invalidate();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SegmentedControl sc = (SegmentedControl) view.findViewById(getSegmentedControlId());

        // Set before any button is checked, so the initial selection below already loads a
        // sub-section.
        sc.setOnCheckedChangeListener(this);

        // Requests in the arguments apply only while ARGUMENTS_CONSUMED is unset; later view
        // creations fall through to the first segment.
        if (getArguments() != null && !getArguments().getBoolean(ARGUMENTS_CONSUMED, false)) {
            String section = getArguments().getString(REQUEST_SUB_SECTION);
            if (section != null) {
                for (int x = 0; x < sc.getChildCount(); x++) {
                    // Matches by child index; with no match nothing is checked and no sub-section
                    // is shown.
                    if (section.equals(sc.getSectionLink(x))) {
                        ((RadioButton) sc.getChildAt(x)).setChecked(true);
                        break;
                    }
                }
            } else if (sc.getChildCount() > 0) {
                ((RadioButton) sc.getChildAt(0)).setChecked(true);
            }

            String nextSection = getArguments().getString(REQUEST_NEXT_SECTION);
            // The next section is opened through the host with the same arguments, and only when
            // the host is a GlobalActivity.
            if (nextSection != null && getActivity() instanceof GlobalActivity) {
                ConfigurableFragment fragment = NavigationHelper.getSectionFragment(nextSection);
                fragment.setArguments(getArguments());
                ((GlobalActivity) getActivity()).goTo(fragment);
            }

            getArguments().putBoolean(ARGUMENTS_CONSUMED, true);
        } else {
            ((RadioButton) sc.getChildAt(0)).setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // RadioGroup reports -1 when the selection is cleared, which loads nothing.
        if (checkedId != -1) {
            String section = ((SegmentedControl) group).getSectionLink(checkedId);
            goToSection(section);
        }
    }

    private void goToSection(String section) {
        currentSection = section;
        ConfigurableFragment fragment = mSections.get(section);
        // A new fragment receives this fragment's arguments; a cached one does not, and this
        // fragment's arguments are cleared instead, which also drops the consumed flag and any
        // requests.
        if (fragment == null) {
            fragment = NavigationHelper.getSectionFragment(section, null);
            if (getArguments() != null) {
                fragment.setArguments(getArguments());
            }
            mSections.put(section, fragment);
        } else if (getArguments() != null) {
            getArguments().clear();
        }

        // The replace is skipped when the manager already holds a fragment tagged with the section
        // link.
        if (getFragmentManager().findFragmentByTag(section) == null) {
            getFragmentManager().beginTransaction().replace(getHolderId(), fragment).commit();
        }
    }

    @Nullable
    public String getSubSection() {
        return currentSection;
    }

    @Nullable
    public ConfigurableFragment getSubFragment() {
        String subSection = getSubSection();
        return subSection == null ? null : mSections.get(subSection);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the child is skipped once the host has saved its state, because committing then
        // throws IllegalStateException; if it throws anyway, the error is logged.
        if (getActivity() instanceof AbstractIQOSActivity && !((AbstractIQOSActivity)getActivity()).hasStateSaved()) {

            try {
                Fragment f = getFragmentManager().findFragmentById(getHolderId());
                if (f != null) {
                    getFragmentManager().beginTransaction().remove(f).commit();
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "Can't remove fragment");
            }
        }
    }


    protected abstract int getSectionLayoutId();

    protected abstract int getHolderId();

    protected abstract int getSegmentedControlId();
}
