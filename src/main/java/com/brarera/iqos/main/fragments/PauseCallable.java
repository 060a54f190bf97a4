package com.brarera.iqos.main.fragments;

/**
 * Exposes a public pause call.
 */
public interface PauseCallable {
    /**
     * Triggers the implementer's pause handling.
     */
    void callPause();
}
