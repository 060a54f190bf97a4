/*
 * Holds the configuration package's load state in a single shared instance and notifies registered
 * observers. Package-private setters move the state through IDLE, CHECKING, LOADING and LOADED.
 * Reaching LOADED, or being applied, calls every observer while holding the observer list's lock.
 */
package com.brarera.iqos.helpers.datamanager;

import android.database.Observable;

import com.annimon.stream.Stream;

public class PackageStatusObservable extends Observable<PackageStatusObservable.Observer> {

    private static PackageStatusObservable ourInstance = new PackageStatusObservable();
    private State state = State.IDLE;

    private PackageStatusObservable() {
    }

    public static PackageStatusObservable getInstance() {
        return ourInstance;
    }

    public boolean isIdle() {
        return state == State.IDLE;
    }

    public boolean isChecking() {
        return state == State.CHECKING;
    }

    public boolean isLoading() {
        return state == State.LOADING;
    }

    public boolean isLoaded() {
        // Also reports loaded when the content update manager says the configuration is already
        // loaded, even if the state here is not LOADED.
        return state == State.LOADED || ContentUpdateManager.getInstance().isConfigurationLoaded();
    }

    void configurationCheckLoadError() {
        state = State.IDLE;
    }

    void configurationChecking() {
        state = State.CHECKING;
    }

    void configurationLoading() {
        state = State.LOADING;
    }

    void configurationLoaded() {
        state = State.LOADED;
        synchronized (mObservers) {
            Stream.of(mObservers).forEach(Observer::onConfigurationLoaded);
        }
    }

    void configurationApplied() {
        // Applying the configuration returns the state to IDLE.
        state = State.IDLE;
        synchronized (mObservers) {
            Stream.of(mObservers).forEach(Observer::onConfigurationApplied);
        }
    }

    private enum State {
        IDLE, CHECKING, LOADING, LOADED
    }

    public interface Observer {
        void onConfigurationLoaded();

        void onConfigurationApplied();
    }
}
