/*
 * View contract for the age check screen, narrowing mapAttributes to a HashMap from string keys to
 * string values.
 */
package com.brarera.iqos.main.fragments.verify_age;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

import java.util.HashMap;

public interface VerifyAgeView extends MVPFragmentView {
    @Override
    HashMap<String, String> mapAttributes();
}
