/*
 * View contract for the product marketing screen, redeclaring mapAttributes with a HashMap return
 * type.
 */
package com.brarera.iqos.main.fragments.product_marketing;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

import java.util.HashMap;

public interface ProductMarketingView extends MVPFragmentView {
    @Override
    HashMap<String, String> mapAttributes();
}
