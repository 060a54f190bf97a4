/*
 * Fills a support question screen from the config section named in the fragment's "config_section"
 * argument. onCreate looks that section up in ConfigurationManager and applies its BACK_BUTTON,
 * NAVIGATION_TITLE, LIST and BACKGROUND entries to the view's configurable widgets. Each block is
 * skipped when its entry is absent, except LIST, which is passed on whenever the section exists.
 * Before the container gets the list, replaceTextTokens resolves each item's text and fills in
 * placeholders.
 */
package com.brarera.iqos.main.fragments.support_category.support_category_item;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.main.util.FactoryView;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.List;
import java.util.Map;

public class SupportCategoryItemPresenterImpl extends AbstractPresenter<SupportCategoryItemView> implements SupportCategoryItemPresenter {

    public SupportCategoryItemPresenterImpl(SupportCategoryItemView view) {
        super(view);
    }

    @Override
    public void onCreate() {

        // Set by the category list's click handler; when it or its section is missing, nothing is
        // configured.
        String section = (String) getView().getArguments().get("config_section");

        if(section != null) {
            Map sectionMap = ConfigurationManager.getInstance().getSection(section);

            if (sectionMap != null) {

                Map backButtonMap = (Map) sectionMap.get("BACK_BUTTON");
                if (backButtonMap != null) {
                    getView().getBackButton().setControlMap(backButtonMap);
                    getView().getBackButton().setSection(section);
                    getView().getBackButton().setUpView();

                    // Posted so the hit rect is read after layout, then widened on each side as in
                    // the category screen.
                    getView().getItemView().post(() -> {
                        Rect delegateArea = new Rect();
                        View backButton = getView().getBackButton();
                        backButton.getHitRect(delegateArea);
                        delegateArea.left -= FactoryView.dp2px(getActivity().getResources(), 20);
                        delegateArea.right += FactoryView.dp2px(getActivity().getResources(), 20);
                        delegateArea.top -= FactoryView.dp2px(getActivity().getResources(), 20);
                        delegateArea.bottom += FactoryView.dp2px(getActivity().getResources(), 20);
                        TouchDelegate expandedArea = new TouchDelegate(delegateArea, backButton);
                        // A non-View parent cannot hold a touch delegate.
                        if (View.class.isInstance(backButton.getParent())) {
                            ((View) backButton.getParent()).setTouchDelegate(expandedArea);
                        }
                    });
                }
                //ConfigurableTextView
                Map navigationMap = (Map) sectionMap.get("NAVIGATION_TITLE");
                if (navigationMap != null) {
                    getView().getNavigationTitle().setMap(navigationMap);
                }
                // ContainerLayout:
                Map listMap = JsonValidator.map(sectionMap.get("LIST"));
                List<Map<String, Object>> items = JsonValidator.listWithMaps(listMap.get("ITEMS"));

                // Each item's text is resolved before the container is given listMap below.
                for (Map<String, Object> map : items) {
                    replaceTextTokens(map);
                }



                getView().getContainerLinearLayout().setMap(listMap);

                //Item Background
                Map backgroundMap = (Map)sectionMap.get("BACKGROUND");
                // Tests the raw entry again rather than backgroundMap; both hold the same value.
                if(sectionMap.get("BACKGROUND") != null){
                    getView().getItemView().setMap(backgroundMap);
                }

            }
        }

    }

    /**
     * Replaces a String "text" value with its ConfigurationManager.getText result and writes it
     * back, substituting #MARKET# with the marketName resource, #ENVIRONMENT# with STORE and
     * #VERSION_NAME# with the fixed literal. If either value is null, the item is left unchanged.
     * Example: with marketName "X", a resolved "Sold in #MARKET#" becomes "Sold in X".
     */
    private void replaceTextTokens(Map<String, Object> item){
        String text = JsonValidator.cast(item.get("text"), String.class);
        if(text!= null) {
            text = ConfigurationManager.getInstance().getText(text);
            if(text != null) {
                String market = getActivity().getString(R.string.marketName);
                String version = "1.78.3";
                String env = "STORE";

                text = text.replaceAll("#MARKET#", market);
                text = text.replaceAll("#ENVIRONMENT#", env);
                text = text.replaceAll("#VERSION_NAME#", version);

                item.put("text", text);
            }
        }
    }


    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }
}
