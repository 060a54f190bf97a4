/*
 * View contract whose only member redeclares mapAttributes, returning string-to-string attribute
 * pairs.
 */
package com.brarera.iqos.main.fragments.example;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

import java.util.HashMap;

public interface SimpleView extends MVPFragmentView{

    @Override
    HashMap<String, String> mapAttributes();

}
