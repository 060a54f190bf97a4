/*
 * Picks the app language and makes it the JVM default Locale. A language saved by UserManager
 * wins; otherwise the device's language is used only when the configuration has a localization for
 * it, and failing that the configured default or the UK language code. initLocale must run before
 * getLanguage returns anything but null, and the context it receives is kept for reading device
 * settings.
 */
package com.brarera.iqos.helpers.localemanager;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.managershelper.AbstractManager;
import com.brarera.iqos.helpers.usermanager.UserManager;

import java.util.HashMap;
import java.util.Locale;

public class LocaleManager extends AbstractManager {


    private static LocaleManager sInstance;
    /**
     * Locale.UK.getLanguage() gives "en", the last fallback when no default localization is
     * configured.
     */
    private static final String DEFAULT_LOCALE_CODE= Locale.UK.getLanguage();
    private String mLocale;
    private Context context;

    public void initLocale(Context context){
        this.context = context;
        String language =  UserManager.getInstance().getLanguage();
        // The user's saved language is applied even if the configuration has no localization for
        // it.
        if(language != null){
            mLocale = language;
            Locale.setDefault(new Locale(mLocale));

        }else{
            mLocale = getCurrentLocale();
            if(mLocale != null )
                Locale.setDefault(new Locale(mLocale));
        }
    }

    public static LocaleManager getInstance()
    {
        if(sInstance == null)
        {
            sInstance = new LocaleManager();
        }
        return sInstance;
    }

    public String getLanguage() {
        return mLocale;
    }

    private Locale getCurrentDeviceLocale(){
        Locale locale = null;
        if(this.context != null){
            Resources resources = this.context.getResources();
            if(resources != null){
                // From API 24 (N) the configuration holds a LocaleList and its first entry is the
                // preferred locale; older versions expose a single locale field.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    locale = resources.getConfiguration().getLocales().get(0);
                }else {
                    locale = resources.getConfiguration().locale;
                }
            }

        }
        return locale;
    }

    private String getCurrentLocale(){
        String locale = null;
        Locale deviceLoc = getCurrentDeviceLocale();
        if(deviceLoc != null){
            HashMap<String, Object> localizations = ConfigurationManager.getInstance().getLocalizations();
            // Only the language part is compared, e.g. a device locale of fr_CA yields "fr", used
            // only if the localizations contain the key "fr".
            if(localizations != null && localizations.containsKey(deviceLoc.getLanguage()))
                locale = deviceLoc.getLanguage();
        }
        if (locale == null){
            locale = getDefaultLocale();
        }
        return locale;
    }

    public  String getDefaultLocale(){
        Object defaultLocale = ConfigurationManager.getInstance().getSetting("DEFAULT_LOCALIZATION");
        // A setting that is missing, not a String, or empty falls back to "en"; for example ""
        // gives "en", so this method never returns null.
        return (defaultLocale instanceof String && !((String) defaultLocale).isEmpty()) ? ((String)defaultLocale) : DEFAULT_LOCALE_CODE;
    }

    @Override
    public void clear() {
        // Runs the base class quit handling and drops the singleton, so the next getInstance
        // starts with no language or context.
        onAppQuit();
        sInstance = null;
    }
}
