/*
 * Drives PIN and fingerprint unlock. Each PIN change from the keypad arrives in submit. An
 * accepted PIN stops fingerprint listening and continues either straight on or through a
 * terms-and-conditions check, while a rejected four-digit PIN clears the keypad and counts toward
 * a logout after three failures. On resume (Android M and later), a keystore-backed cipher is
 * prepared and fingerprint authentication started, and its success leads directly to proceedNext,
 * the shared exit that pops this screen and restores the host activity's normal state.
 */
package com.brarera.iqos.main.fragments.pin.enter;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.popupmanager.popup.ProgressPopup;
import com.brarera.iqos.helpers.popupmanager.popup.listeners.ConfirmLogoutListener;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.consumer.GetTermsAndConditionsCallback;
import com.brarera.iqos.helpers.webservices.consumer.GetTermsAndConditionsRequest;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.PinSubmitEvent;
import com.brarera.iqos.main.fragments.pin.AbstractPinPresenter;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

class EnterPinFragmentPresenterImpl extends AbstractPresenter<EnterPinFragmentView> implements AbstractPinPresenter {

    /**
     * Counts rejected four-digit PINs for the life of this presenter; nothing here resets it.
     */
    private int wrongAttemptCounter;
    private static final String KEY_NAME = "FINGERPRINT";
    private static final String TAG = EnterPinFragmentPresenterImpl.class.getSimpleName();
    /**
     * Set when authentication starts and cleared by cancelFingerprint.
     */
    private CancellationSignal cancellationSignal;

    EnterPinFragmentPresenterImpl(EnterPinFragmentView view) {
        super(view);
    }

    @Override
    public void submit(String pin) {
        // Partial PINs reach here too; a shorter entry that is not accepted is ignored until the
        // fourth digit.
        if (UserManager.getInstance().isValidPin(pin)) {
            // Fingerprint listening is cancelled first so the sensor stops before the screen moves
            // on.
            cancelFingerprint();
            AnalyticsHelper.getInstance().logEvent(new PinSubmitEvent(true));
            // Disconnected demo builds skip the terms check and go straight on.
            if (BuildHelper.isDisconnectedDemo()) {
                proceedNext(getActivity());
            } else {
                checkIsTermsAccepted();
            }
        } else if (pin.length() == 4) {
            AnalyticsHelper.getInstance().logEvent(new PinSubmitEvent(false));
            wrongAttemptCounter++;
            // Adapter and indicator are cleared separately because clearPin only resets the digit
            // buffer.
            getView().getPinScreenAdapter().clearPin();
            getView().getPageIndicator().clear();
            // With >= the third wrong PIN and every one after it trigger the logout confirmation's
            // positive action; for example, attempts 3, 4 and 5 all do.
            if (wrongAttemptCounter >= 3) {
                Activity activity = getActivity();
                if (activity != null)
                    new ConfirmLogoutListener(activity).positiveClick();
            }
        }
    }

    /**
     * Shared exit for PIN, fingerprint and terms outcomes. It pops this screen and, for a
     * GlobalActivity host, undoes the locks set while the PIN was shown (back press block, overlay
     * flag, resume lock), clears the user timestamp, restarts periodic updates and shows the
     * replaced content. Other hosts only get the pop.
     */
    final void proceedNext(Activity activity) {
        popBackStack();
        if (activity instanceof GlobalActivity) {
            GlobalActivity globalActivity = (GlobalActivity) activity;
            globalActivity.setBlockBackPress(false);
            GlobalActivity.isPinOnOverlayScreen = false;
            UserManager.getInstance().clearTimestamp();
            globalActivity.setResumeLock(false);
            globalActivity.startPeriodicUpdates();
            globalActivity.runOnUiThread(globalActivity::showReplaceContent);
            globalActivity.onPinDone();
        }
    }

    @Override
    public void onCreate() {
        // Marks the PIN overlay as showing; proceedNext resets the flag.
        Activity activity = getActivity();
        if (activity instanceof GlobalActivity) {
            GlobalActivity.isPinOnOverlayScreen = true;
        }
    }

    @Override
    public void onResume() {
        // FingerprintManager exists only from API 23, so older devices rely on the PIN alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initFingerprint(getActivity());
        }
    }

    @Override
    public void onBackButtonClick() {
        ConfirmLogoutListener.logout(getActivity());
    }

    private void cancelFingerprint() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * Restarts fingerprint listening on each resume. Any pending authentication is cancelled
     * first. Then, when permission is granted and the user enabled fingerprints, a fresh key and
     * cipher are built and passed to authenticate. Missing enrollment shows a toast, and a null
     * key store or cipher skips authentication without revealing the icon.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initFingerprint(Activity activity) {
        cancelFingerprint();
        if (activity != null && ActivityCompat.checkSelfPermission(activity, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED
                && UserManager.getInstance().isFingerprintEnabledByUser()) {
            FingerprintManager fingerprintManager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);

            if (!fingerprintManager.hasEnrolledFingerprints()) {
                Toast.makeText(activity, "Register at least one fingerprint in Settings", Toast.LENGTH_SHORT).show();
            } else {

                KeyStore keyStore = generateKey();
                if (keyStore != null) {
                    Cipher cipher = initCipher(keyStore);
                    if (cipher != null) {
                        FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
                        cancellationSignal = new CancellationSignal();

                        // The icon is shown only once a cipher exists and authentication is about
                        // to start.
                        getView().getFingerprintImageView().setVisibility(View.VISIBLE);
                        // The cancellation signal is cancelled on the next resume or when a valid
                        // PIN is entered.
                        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {

                            @Override
                            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                                // Each callback re-reads the activity because it may already be
                                // gone when the result arrives.
                                Activity activity = getActivity();
                                if (activity != null)
                                    Toast.makeText(activity, errString, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                                Activity activity = getActivity();
                                if (activity != null)
                                    Toast.makeText(activity, helpString, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                                // Fingerprint success goes straight to proceedNext, without the
                                // terms check that a PIN passes through.
                                Activity activity = getActivity();
                                if (activity != null)
                                    proceedNext(activity);
                            }

                            @Override
                            public void onAuthenticationFailed() {
                                Activity activity = getActivity();
                                if (activity != null)
                                    Toast.makeText(activity, "Authentication failed", Toast.LENGTH_SHORT).show();
                            }
                        }, null);
                    }
                }
            }
        }
    }

    /**
     * Opens the terms screen when the user still has to accept terms, otherwise continues. The
     * request shows a progress popup. On success it replaces this screen with the terms screen
     * using the returned bundle, while a failed or empty terms response continues as if accepted.
     * Screen changes are posted to the UI thread.
     */
    private void checkIsTermsAccepted() {
        Activity activity = getActivity();
        if (activity != null) {
            if (UserManager.getInstance().shouldShowTC()) {
                final ProgressPopup progressPopup = new ProgressPopup();
                progressPopup.show(activity);
                new GetTermsAndConditionsRequest(new GetTermsAndConditionsCallback(progressPopup, null, activity) {
                    @Override
                    protected void transitionOnSuccess(final Bundle bundle) {
                        super.transitionOnSuccess(bundle);
                        Activity activity = EnterPinFragmentPresenterImpl.this.getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(() -> {
                                EnterPinFragmentPresenterImpl.this.popBackStack();
                                EnterPinFragmentPresenterImpl.this.openScreen("TERMS&COND", null, bundle);
                            });
                        }
                    }

                    // Overridden with an empty body so no error popup is shown from here.
                    @Override
                    protected void showErrorPopup(String message) {
                    }


                    @Override
                    protected void onTermsReceiveError() {
                        proceedNextOnUi();
                    }

                    @Override
                    protected void onTermsEmpty() {
                        proceedNextOnUi();
                    }

                    private void proceedNextOnUi() {
                        Activity activity = EnterPinFragmentPresenterImpl.this.getActivity();
                        if (activity != null)
                            activity.runOnUiThread(() -> EnterPinFragmentPresenterImpl.this.proceedNext(activity));
                    }
                }, activity).execute();
            } else {
                proceedNext(activity);
            }
        }
    }

    /**
     * Creates an AES key under KEY_NAME in the Android keystore, usable with CBC and PKCS7 padding
     * and only after user authentication. Each call generates a new key under the same alias.
     * Returns the loaded key store, or null when any step throws.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Nullable
    private KeyStore generateKey() {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // A KeyStore must be loaded before use; load(null) initialises it without a stream or
            // password.
            keyStore.load(null);
            keyGenerator.init(
                    new KeyGenParameterSpec.Builder(KEY_NAME,
                            KeyProperties.PURPOSE_ENCRYPT |
                                    KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setUserAuthenticationRequired(true)
                            .setEncryptionPaddings(
                                    KeyProperties.ENCRYPTION_PADDING_PKCS7)
                            .build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            Log.e(TAG, "Failed to get KeyGenerator instance", e);
            keyStore = null;
        }

        return keyStore;
    }

    /**
     * Builds an AES/CBC/PKCS7 cipher matching the parameters of generateKey and initialises it for
     * encryption with the stored key. Returns null when any step throws, for example when the key
     * is missing.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Nullable
    private Cipher initCipher(KeyStore keyStore) {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (Exception e) {
            Log.e(TAG,"Failed to init Cipher", e);
            cipher = null;
        }

        return cipher;
    }
}
