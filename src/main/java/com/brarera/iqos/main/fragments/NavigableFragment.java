package com.brarera.iqos.main.fragments;

/**
 * Screen opened by navigation from another screen (detail, profile, question pages).
 */
public class NavigableFragment extends ConfigurableFragment {
}
