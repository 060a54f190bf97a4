/*
 * Loads the app's JSON configuration and applies it to configurable views, as one lazily created
 * singleton. The configuration comes from several sources: meta configuration from a string
 * resource, configuration.json, the current localization's assets and copy-text files,
 * styles.json, layout.json and bundled fonts. init must complete before anything reads
 * mConfiguration, mTexts, mAssets or mStyles, because most lookups dereference those maps
 * directly; isAllInit reports whether every part loaded. setUpView dispatches on a view's runtime
 * type to a per-widget setUp method. Each of these resolves asset ids through mAssets, text ids
 * through getText and style names through mStyles, then loads state drawables and attaches click
 * behaviour with setListener. Click maps become navigation, browser, web view, video, dial, email,
 * analytics or popup actions, and popups are built from control maps with one to three buttons.
 */
package com.brarera.iqos.helpers.configuration;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Html;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.obdefen.support.configurable.interfaces.IConfigurationManager;
import com.obdefen.support.configurable.views.CheckableConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableAutoCompletableInputLayout;
import com.obdefen.support.configurable.views.ConfigurableAutoCompleter;
import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableDatePicker;
import com.obdefen.support.configurable.views.ConfigurableEditText;
import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableLinearLayout;
import com.obdefen.support.configurable.views.ConfigurableListView;
import com.obdefen.support.configurable.views.ConfigurableMaskedImageView;
import com.obdefen.support.configurable.views.ConfigurableSpinner;
import com.obdefen.support.configurable.views.ConfigurableTextInputLayout;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.obdefen.support.helpers.IOHelper;
import com.obdefen.support.helpers.ImageCache;
import com.obdefen.support.helpers.StringTokensHelper;
import com.obdefen.support.taskmanager.TaskManager;
import com.obdefen.support.taskmanager.interfaces.IBitmapSource;
import com.obdefen.support.taskmanager.tasks.AbstractLoadStateDrawableTask;
import com.obdefen.support.taskmanager.tasks.LoadBackgroundTask;
import com.obdefen.support.taskmanager.tasks.LoadButtonStatesTask;
import com.obdefen.support.taskmanager.tasks.LoadCheckableButtonStatesTask;
import com.obdefen.support.taskmanager.tasks.LoadEditTextStatesTask;
import com.obdefen.support.taskmanager.tasks.LoadImageStateTask;
import com.obdefen.support.taskmanager.tasks.LoadImageTask;
import com.obdefen.support.taskmanager.tasks.LoadLeftButtonIconTask;
import com.obdefen.support.taskmanager.tasks.LoadMaskTask;
import com.obdefen.support.taskmanager.tasks.LoadOverlayTask;
import com.obdefen.support.taskmanager.tasks.LoadRightButtonIconTask;
import com.obdefen.support.views.CheckableImageView;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.brarera.iqos.R;
import com.brarera.iqos.data.Medium;
import com.brarera.iqos.data.consumer.ExternalConsumerProfile;
import com.brarera.iqos.data.iqos_config.ServiceLinks;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.Logger.Logger;
import com.brarera.iqos.helpers.configuration.parser.Assets;
import com.brarera.iqos.helpers.configuration.parser.Configuration;
import com.brarera.iqos.helpers.configuration.parser.CopyText;
import com.brarera.iqos.helpers.configuration.parser.Layouts;
import com.brarera.iqos.helpers.configuration.parser.MediaLoaderConfig;
import com.brarera.iqos.helpers.configuration.parser.MetaConfiguration;
import com.brarera.iqos.helpers.configuration.parser.Model;
import com.brarera.iqos.helpers.configuration.parser.Style;
import com.brarera.iqos.helpers.configuration.parser.Styles;
import com.brarera.iqos.helpers.datamanager.ContentWhiteList;
import com.brarera.iqos.helpers.datamanager.DataManager;
import com.brarera.iqos.helpers.datamanager.NetworkStateHelper;
import com.brarera.iqos.helpers.devicemanager.DeviceManager;
import com.brarera.iqos.helpers.dynamicurlmanager.EncodeCDNUrlManager;
import com.brarera.iqos.helpers.localemanager.LocaleManager;
import com.brarera.iqos.helpers.managershelper.AbstractManager;
import com.brarera.iqos.helpers.medialoader.media.VideoGUIDSource;
import com.brarera.iqos.helpers.navigationhelper.IGoToScreen;
import com.brarera.iqos.helpers.navigationhelper.IHaveSubScreen;
import com.brarera.iqos.helpers.navigationhelper.IValid;
import com.brarera.iqos.helpers.popupmanager.PopupHelper;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListener;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListenerDual;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListenerTriple;
import com.brarera.iqos.helpers.popupmanager.popup.AbstractProgressPopup;
import com.brarera.iqos.helpers.popupmanager.popup.BasicPopup;
import com.brarera.iqos.helpers.popupmanager.popup.ProgressPopup;
import com.brarera.iqos.helpers.popupmanager.popup.listeners.ConfirmLogoutListener;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.callbacks.ModalIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.consumer.GetSsoLinkRequest;
import com.brarera.iqos.main.activities.ImageActivity;
import com.brarera.iqos.main.activities.SimpleActivity;
import com.brarera.iqos.main.activities.debug.DebugModeSettings;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.adapters.ChooserAdapter;
import com.brarera.iqos.main.adapters.DropdownAdapter;
import com.brarera.iqos.main.adapters.galleryadapter.ConfigurationGallerySource;
import com.brarera.iqos.main.adapters.galleryadapter.IGallerySource;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.ConfigurationEvent;
import com.brarera.iqos.main.analytics.events.error_event.ErrorEvent;
import com.brarera.iqos.main.analytics.events.error_event.NoActivityFoundError;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.main.fragments.SegmentedSection;
import com.brarera.iqos.main.fragments.gallery.VideoFragment;
import com.brarera.iqos.main.fragments.registration.RegistrationHelper;
import com.brarera.iqos.views.HeadlineView;
import com.brarera.iqos.views.span.FontTypeFaceSpan;
import com.brarera.iqos.views.span.StateForegroundColorSpan;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.WeakHashMap;

public class ConfigurationManager implements IConfigurationManager{

    /**
     * Logs the missing control only when both the section and controlId attributes are present,
     * then hides the view with GONE, so a control without configuration takes no layout space.
     */
    public static void onControlMissing(IConfigurable v, Map<String, String> attrs) {
        String sectionName = attrs.get("section");
        String controlId = attrs.get("controlId");
        if (sectionName != null && controlId != null) {
            Logger.missingControl(sectionName, controlId);
        }
        if (v instanceof View) {
            ((View) v).setVisibility(View.GONE);
        }
    }

    /**
     * Street spinner remembered by streetLoading when a 'street' chooser is set up. A later city
     * selection refills this spinner's adapter. The value is shared by every spinner setup on the
     * singleton.
     */
    private ConfigurableSpinner currentStreet;
    /**
     * Display density captured in init. getControlLineSpacing uses it to scale line spacing to
     * pixels, and getDp exposes it; it stays 0 until init runs.
     */
    private float dp;

    /**
     * Set to true when the assets, texts, styles or layout file fails to load or validate, which
     * makes isAllInit return false. initConfiguration resets it to false at the start of each
     * load.
     */
    private boolean isNeedUseOld=false;
    /**
     * Debounces clicks per view: onSafeClick runs only for the first click on a view or for a
     * click more than MINIMUM_CLICK_INTERVAL ms after that view's previous click. The map has weak
     * keys, so recorded views can still be garbage collected.
     */
    public static abstract class SafeOnClickListener implements View.OnClickListener {
        private final long MINIMUM_CLICK_INTERVAL = 1500l;
        private Map<View, Long> lastClickMap = new WeakHashMap<>();

        @Override
        public void onClick(View v) {
            Long lastClickTime = lastClickMap.get(v);
            long currentClickTime = System.currentTimeMillis();
            // The time is stored before the check, so suppressed clicks also restart the interval.
            // Example: clicks at 0, 1000 and 2000 ms: the first fires, the second is suppressed
            // (1000 ≤ 1500), and the third is suppressed too, because it is measured from 1000
            // rather than 0.
            lastClickMap.put(v, currentClickTime);
            if (lastClickTime == null || currentClickTime - lastClickTime > MINIMUM_CLICK_INTERVAL) {
                onSafeClick();
            }
        }

        public abstract void onSafeClick();
    }

    private static final String TAG = ConfigurationManager.class.getSimpleName();
    private static ConfigurationManager sInstance;

    /**
     * Leaf paths of every file under the 'assets' folder of the packaged assets, built lazily by
     * initAssetsPaths and compared against JSON asset references to find unused images.
     */
    private Set<String> assetsFilesPaths;
    /**
     * Paths registered through addDownloadedFilePath. The set is null until the first add and
     * again after clearDownloadedFileList, and deleteUnusedImages treats null as empty.
     */
    private Set<String> assetsFilesPathsDownloaded;

    public void addDownloadedFilePath(String path) {
        if (assetsFilesPathsDownloaded == null) assetsFilesPathsDownloaded = new HashSet<>();
        assetsFilesPathsDownloaded.add(path);

    }
    private Set<String> getDownloadedFileList(){
        return assetsFilesPathsDownloaded;
    }
    public void clearDownloadedFileList(){
        assetsFilesPathsDownloaded = null;
    }
    /**
     * Presence checks against the loaded maps. They require init to have filled mAssets, mStyles
     * and mTexts.
     */
    public boolean checkAssets(String path){
        return mAssets.containsKey(path);
    }
    public boolean checkStyles(String path){
        return mStyles.containsKey(path);
    }

    public boolean checkTexts(String path){
        return mTexts.containsKey(path);
    }
    /**
     * Returns a new set of loaded keys minus the used ones, so the loaded map is not modified.
     * Example: assets {a, b, c} with used {a, x} gives {b, c}; the same logic applies to styles
     * and texts.
     */
    public Set<String> getUnUsedAssets(Set<String> usedAssets) {
        Set<String> assets = new HashSet<>(mAssets.keySet());
        assets.removeAll(usedAssets);
        return assets;
    }
    public Set<String> getUnUsedStyles(Set<String> usedStyles){
        Set<String> styles =new HashSet<>(mStyles.keySet());
        styles.removeAll(usedStyles);
        return styles;
    }
    public Set<String> getUnUsedTexts(Set<String> usedTexts){
        Set<String> texts =new HashSet<>(mTexts.keySet());
        texts.removeAll(usedTexts);
        return texts;
    }
    /**
     * Private so that instances come only from getInstance.
     */
    private ConfigurationManager(){

    }

    /**
     * Creates the instance on first use. After clear(), the next call returns a fresh manager that
     * must be initialised again.
     */
    public static ConfigurationManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigurationManager();
        }
        return sInstance;
    }

    /**
     * Parsed state filled by init. mConfiguration comes from configuration.json, mTexts and
     * mAssets from the current localization's files, mStyles and layoutConfigs from styles.json
     * and layout.json. mFonts holds bundled fonts keyed by file name without extension and keeps
     * its entries across reloads.
     */
    private Configuration mConfiguration;
    private Map<String, String> mTexts;
    private Map<String, String> mAssets;
    private Map<String, Model> layoutConfigs;
    private Map<String, Style> mStyles;
    private Map<String, Typeface> mFonts = new HashMap<>();
    private MetaConfiguration mMetaConfiguration;

    /**
     * Only the static reference is dropped. The fields of this object are not reset, so callers
     * still holding it keep the old data.
     */
    public void clear(){
        sInstance = null;
    }

    public boolean isAllInit(){
        return mConfiguration!=null && mAssets!=null && mTexts!=null && !isNeedUseOld;
    }

    /**
     * Builds a ColorStateList from [normal, active, disabled]. A two-element array is widened by
     * copying the active colour into the disabled slot, e.g. {RED, BLUE} becomes {RED, BLUE,
     * BLUE}. ColorStateList picks the first matching state set, so disabled wins over pressed and
     * the empty set last is the fallback. There is no checked entry here, so a checked view keeps
     * its normal colour. Callers must pass at least two colours.
     */
    public static ColorStateList getColorsListWithoutChecked(int[] colors) {
        if (colors.length < 3 && colors.length > 1) {
            colors = new int[]{colors[0], colors[1], colors[1]};
        }
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{android.R.attr.state_activated}, // activated
                new int[]{android.R.attr.state_focused},// focused
                new int[]{android.R.attr.state_selected},// selected
                new int[]{} // default
        };
        return new ColorStateList(
                states,
                new int[]{
                        colors[2],//disabled
                        colors[1],
                        colors[1],
                        colors[1],
                        colors[1],
                        colors[0],//default
                }
        );
    }

    /**
     * Same mapping as getColorsListWithoutChecked, plus state_checked mapped to the active colour,
     * so checked views render like pressed or focused ones.
     */
    public static ColorStateList getColorsList(int[] colors) {
        if (colors.length < 3 && colors.length > 1) {
            colors = new int[]{colors[0], colors[1], colors[1]};
        }
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{android.R.attr.state_activated}, // activated
                new int[]{android.R.attr.state_checked},//checked
                new int[]{android.R.attr.state_focused},// focused
                new int[]{android.R.attr.state_selected},// selected
                new int[]{} // default
        };
        return new ColorStateList(
                states,
                new int[]{
                        colors[2],//disabled
                        colors[1],
                        colors[1],
                        colors[1],
                        colors[1],
                        colors[1],
                        colors[0],//default
                }
        );
    }

    /**
     * Uses four slots: [normal, active, disabled, invalid]. Two colours become {n, a, a, n} and
     * three become {n, a, d, n}, so invalid text looks normal when no invalid colour is given. The
     * invalid entry negates the app's Valid attribute, so it matches any enabled view not in the
     * Valid state. It sits before pressed and focused, so invalid wins over them.
     */
    public static ColorStateList getColorsListForEditText(int[] colors){
        if (colors.length < 3 && colors.length>1){
            colors = new int[]{colors[0], colors[1], colors[1], colors[0]};
        }else if(colors.length<4 && colors.length>1){
            colors = new int[]{colors[0], colors[1], colors[2], colors[0]};
        }
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{-R.attr.Valid}, // invalid value
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{android.R.attr.state_activated}, // activated
                new int[]{android.R.attr.state_checked},//checked
                new int[]{android.R.attr.state_focused},// focused
                new int[]{android.R.attr.state_selected},// selected
                new int[]{} // default
        };
        return new ColorStateList(
                states,
                new int[]{
                        colors[2],//disabled
                        colors[3],//invalid
                        colors[1],
                        colors[1],
                        colors[1],
                        colors[1],
                        colors[1],
                        colors[0],//default
                }
        );
    }

    /**
     * Appends the invalid_style colour to the three colours from getColorsForStyles. If that style
     * or its colour is absent, it repeats the normal colour instead, giving the four entries
     * getColorsListForEditText expects.
     */
    public int[] getColorsForEditTextStyles(Map controlMap){
        int[] colorsForStyle = getColorsForStyles(controlMap);
        int[] colorsEditText = new int[colorsForStyle.length+1];
        System.arraycopy(colorsForStyle, 0, colorsEditText, 0, colorsForStyle.length);

        Style invalidStyle = mStyles.get(controlMap.get("invalid_style"));
        if (invalidStyle!=null && invalidStyle.getColor()!=null){
            colorsEditText[colorsForStyle.length] = Color.parseColor(invalidStyle.getColor());
        }else{
            colorsEditText[colorsForStyle.length] = colorsEditText[0];
        }
        return colorsEditText;
    }

    /**
     * Resolves style, active_style and disabled_style names through mStyles. Dark grey is the
     * default for all three slots; a normal colour overrides all three, then active and disabled
     * override only their own slot. Example: style colour #000000 with only active_style #FF0000
     * gives {black, red, black}. A malformed colour string makes Color.parseColor throw.
     */
    public int[] getColorsForStyles(Map controlMap){
        Style normalStyle = mStyles.get(controlMap.get("style"));
        Style activeStyle = mStyles.get(controlMap.get("active_style"));
        Style disabledStyle = mStyles.get(controlMap.get("disabled_style"));
        int[] colors = new int[]{ Color.DKGRAY, Color.DKGRAY, Color.DKGRAY };
        if (normalStyle != null && normalStyle.getColor() != null) {
            int color = Color.parseColor(normalStyle.getColor());
            colors[0] = color;
            colors[1] = color;
            colors[2] = color;
        }
        if (activeStyle != null && activeStyle.getColor() != null) {
            int activeColor = Color.parseColor(activeStyle.getColor());
            colors[1] = activeColor;
        }
        if (disabledStyle != null && disabledStyle.getColor() != null) {
            int disabledColor = Color.parseColor(disabledStyle.getColor());
            colors[2] = disabledColor;
        }

        return colors;
    }

    /**
     * Builds a new map whose keys are replaced by their getText results, so every key must be a
     * String. An unknown key stays as itself, because getText returns the id. Two keys that
     * translate to the same text collapse into one entry.
     */
    public Map translateKeysToStrings(Map source){
        Map<String,Object> tmpMap = new HashMap<>();
        for(Object key:source.keySet()){
            Object tmp = source.get(key);
            tmpMap.put(getText((String)key),tmp);
        }
        return tmpMap;
    }


    /**
     * Loads in a fixed order: meta configuration, then configuration.json, then the locale.
     * initAssets and initTexts take their file names from getCurrentLocalization, which needs both
     * mConfiguration and the current language. Any exception is recorded as a validation error,
     * sent to the crash reporter and rethrown. Because of that, the cached raw configuration text
     * is cleared only when every step succeeds.
     */
    public void init(Context c) throws Exception{
        Log.i("init","init start");
        // Drops warnings from a previous load, so the validation state reflects this run only.
        ConfigValidationState.getInstance().clearWarnings();
        dp = c.getResources().getDisplayMetrics().density;

        try {
            Gson gson = new Gson();
            initMetaConfiguration(gson,c);
            initConfiguration(gson, c);
                LocaleManager.getInstance().initLocale(c);//init before other configuration

            initAssets(gson, c);
            initTexts(gson, c);
            initFonts(c);
            initDynamicUrls();

            ContentWhiteList.clear();

            Log.i("init","init end");
        } catch (Exception e) {
            ConfigValidationState.getInstance().addErrorMessage("Failed to init configuration: " + e.getMessage());
            FirebaseCrash.report(e);
            throw e;
        }
        configuration = null;
    }

    /**
     * Starts a fresh set and walks the packaged assets from the 'assets' folder.
     */
    private void initAssetsPaths(Context c) {
        assetsFilesPaths = new HashSet<>();
        listAssetFiles(c, "assets");
    }

    /**
     * Depth-first walk: a path whose listing is empty is recorded as a file, otherwise each child
     * is visited. An IOException returns false through every level and stops the walk, keeping the
     * paths collected so far. Recorded paths keep the 'assets/' prefix, e.g.
     * 'assets/img/logo.png', which matches the keys built by toItemKey.
     */
    private boolean listAssetFiles(Context c, String path) {
        try {
            String[] list = c.getAssets().list(path);
            if (list.length > 0) {
                for (String file : list) {
                    if (!listAssetFiles(c, path + "/" + file)) return false;
                }
            } else {
                assetsFilesPaths.add(path);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Initialize localized assets and texts
     * @param c context
     */
    public void initLocalization(Context c) {
        // Reloads only the localized data: initAssets, and initTexts, which also rereads
        // styles.json and layout.json. mConfiguration must already be loaded because both read the
        // localization from it. Failures are sent to the crash reporter and not rethrown.
        ConfigValidationState.getInstance().clearWarnings();
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        try {
            initAssets(gson, c);
            initTexts(gson, c);
        } catch (Exception e) {
            FirebaseCrash.report(e);
        }
    }
    /**
     * Registers every file in the appfonts asset folder as a Typeface keyed by its name without
     * .ttf or .otf. A file named Default is stored under the DefaultFontName string resource
     * instead. Example: 'Sans-Bold.ttf' becomes key 'Sans-Bold', which applyStyleToText picks for
     * a bold style naming 'Sans'. A later file with the same key replaces the earlier typeface. A
     * listing failure shows a toast and leaves the earlier fonts in place.
     */
    private void initFonts(Context c) {
        try {
            String[] fonts = c.getAssets().list("appfonts");

            for (String font : fonts) {
                Typeface tf = Typeface.createFromAsset(c.getAssets(),"appfonts"+File.separator+font);
                font = font.replace(".ttf", "").replace(".otf", "");
                mFonts.put(font.equals("Default") ? c.getString(R.string.DefaultFontName) : font, tf);
            }
            System.out.println();
        } catch (IOException e) {
            Logger.showToast(""+e.getMessage(),Toast.LENGTH_LONG,c);
            e.printStackTrace();
        }
    }
    /**
     * Raw text of configuration.json, cached by checkRedundantInConfig and set back to null at the
     * end of a successful init so the next check rereads the file.
     */
    private String configuration;

    /**
     * Resets isNeedUseOld before the asset, text, style and layout loaders can set it, then parses
     * configuration.json into mConfiguration. IOExceptions propagate to init.
     */
    private void initConfiguration(Gson gson, Context c) throws IOException {
        isNeedUseOld = false;
        InputStream cis = ConfigurationLoader.getInstance().open(c,"configuration.json",false);
        InputStreamReader reader = new InputStreamReader(cis);
        mConfiguration = GsonInstrumentation.fromJson(gson,reader,Configuration.class);
    }

    /**
     * Picks the environment name. The debug settings' environment wins; otherwise the app's
     * manifest meta-data entry is read. If there is neither, the three-argument overload is not
     * called, so mMetaConfiguration keeps its previous value instead of being reset.
     */
    private void initMetaConfiguration(Gson gson, Context c) {
        String metaValue = null;
        DebugModeSettings setting = DebugModeSettings.load();
        if (setting != null && setting.getEnvironment() != null) {
            metaValue = setting.getEnvironment();
        } else {
            final String META_ENTRY_NAME = "com.brarera.configuration";
            try {
                ApplicationInfo ai = c.getPackageManager().getApplicationInfo(
                        c.getPackageName(), PackageManager.GET_META_DATA
                );
                metaValue = ai.metaData.getString(META_ENTRY_NAME);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.showToast("" + e.getMessage(), Toast.LENGTH_LONG, c);
                e.printStackTrace();
            }
        }
        if (metaValue != null) {
            initMetaConfiguration(gson, metaValue, c);
        }
    }

    /**
     * Init config information with current meta value
     * @param metaValue value from string resources for configuration initialization
     */

    public void initMetaConfiguration(Gson gson, String metaValue, Context c) {
        // Resets the meta configuration first, then looks up a string resource named after the
        // environment through reflection on R.string. If found, it parses that resource's JSON
        // into mMetaConfiguration. An unknown 'STORE' falls back to the PRD resource; any other
        // unknown name leaves mMetaConfiguration null.
        mMetaConfiguration = null;
        if(metaValue!=null){
            Log.i(TAG,"Meta value: = "+metaValue);
            String metaValueName = metaValue;
            Log.i(TAG,"Package name1 = "+c.getPackageName());
            int resID = c.getResources().getIdentifier(metaValueName , "string", c.getPackageName());
            int allResID = c.getResources().getIdentifier("PRD" , "string", c.getPackageName());
            Log.i(TAG,"ResourceID1 = "+resID);
            Log.i(TAG,"ResourceID PRD1 = "+allResID);
            resID = getResId(metaValueName,R.string.class);
            allResID = getResId("PRD",R.string.class);
            Log.i(TAG,"ResourceID2 = "+resID);
            Log.i(TAG,"ResourceID PRD2 = "+allResID);
            // Example: environment 'STORE' with no STORE field in R.string gives resID 0, so PRD's
            // JSON is parsed instead.
            if (resID == 0) {
                if ("STORE".equals(metaValueName)) {
                    Log.e(TAG, "STORE enviroment config is missing. Using PRD!!!");
                    resID = R.string.PRD;
                }
            }
            // getResId returns 0 when the field is absent, so only a real resource id reaches
            // getString here.
            if (resID > 0) {
                String json = c.getResources().getString(resID);
                mMetaConfiguration = GsonInstrumentation.fromJson(gson, json, MetaConfiguration.class);
            }
            if(resID==0){
                metaValueName=metaValue;
                resID = getResId(metaValueName,R.string.class);
                allResID = getResId("PRD",R.string.class);
                Log.i(TAG,"ResourceID2 = "+resID);
                Log.i(TAG,"ResourceID PRD2 = "+allResID);
            }
            String name = c.getPackageName();
            Log.i(TAG,"Package name3 = "+name);
            resID = c.getResources().getIdentifier(metaValue , "string", name);
            allResID = c.getResources().getIdentifier("PRD" , "string", name);
            Log.i(TAG,"ResourceID3 = "+resID);
            Log.i(TAG,"ResourceID PRD3 = "+allResID);
            try {
                int result = R.string.class.getField(metaValue).getInt(null);
                int result2 = R.string.class.getField("PRD").getInt(null);
                Log.i(TAG,"ResourceID4 = "+result);
                Log.i(TAG,"ResourceID PRD4 = "+result2);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }



        }
        else{
            Log.i(TAG,"Meta value null");
        }
        String config = c.getResources().getString(R.string.PRD);
        if(config!=null) {
            Log.i(TAG, "PRD config found");
        }
        else {
            Log.i(TAG, "No such resource: PRD"  );
        }
    }

    /**
     * Check which ids are not mentioned in the configuration file
     * @param c context
     * @param listOfId ids to look for in the configuration
     * @return an empty list on success or the list of ids not found
     */

    private List<String> checkRedundantInConfig(Context c, Collection<String> listOfId) {
        // Loads and caches the raw configuration text on first use, then returns each id that
        // never appears as a quoted token. The test is textual, so an id found anywhere in quotes,
        // as a key or as a value, counts as present. If the file cannot be read, configuration
        // stays null and no id is reported, giving an empty list.
        List<String> result = new ArrayList<>();
        if (configuration == null || configuration.isEmpty())
            configuration = getConfigFromFile(c);

        for (String id : listOfId) {
            if(configuration != null && !configuration.contains("\""+id+"\"")){
                result.add(id);
            }
        }
        return result;
    }

    /**
     * Reads configuration.json as UTF-8 and joins the lines without separators. Dropping the line
     * breaks does not affect the quoted-token search. Returns null on a read failure; the reader
     * is closed either way.
     */
    private String getConfigFromFile(Context c) {
        BufferedReader reader = null;
        try {
            InputStream client = ConfigurationLoader.getInstance().open(c, "configuration.json",false);
            reader = new BufferedReader(new InputStreamReader(client, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            } catch (IOException e) {
                Logger.exception(e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Logger.exception(e);
                    }
                }
            }
        return null;
    }

    /**
     * Returns the members of set2 that set1 lacks, e.g. set1 {a, b} and set2 {b, c} give {c}.
     */
    private Set<String> getMissingKeys(Set<String> set1, Set<String> set2) {
        Set<String> result = new HashSet<>();
        Stream.of(set2)
                .forEach(value -> {
                    if (!set1.contains(value)) result.add(value);
                });
        return result;
    }

    /**
     * Find image files not referenced by json and report them as a configuration warning
     * @param assetsKeysInJson assets needed by json
     * @param assetsName name of assets file
     * @param localizationName description of the config being initialized
     */

    private void getUnusedImagesFromFilePaths(Context c, Collection<String> assetsKeysInJson, String assetsName,
                                              String localizationName) {
        // Runs the unused-image scan on a new background thread so walking the assets does not
        // block init. Results arrive later as a validation warning, possibly after init has
        // returned.
        new Thread(ConfigurationManagerImageCleanupRunnable.create(this, c, assetsKeysInJson, assetsName, localizationName))
                .start();
    }

    /**
     * Only reports unused images: no file is removed. The asset path index is built under the
     * manager's lock, so scans started for several localization files build it only once.
     * Candidates are all bundled asset paths plus downloaded paths that pass isItemNameValid. JSON
     * values get the 'assets/' prefix, and any candidate found among them is dropped. Example:
     * JSON value 'img/a.png' covers 'assets/img/a.png', while 'assets/img/b.png' is reported.
     */
    static void deleteUnusedImages(ConfigurationManager manager, Context c, Collection<String> assetsKeysInJson,
                                   String assetsName, String localizationName) {
            synchronized (manager) {
                if (manager.assetsFilesPaths == null || manager.assetsFilesPaths.isEmpty()) manager.initAssetsPaths(c);
            }
            Collection<String> downloadedContent = manager.getDownloadedFileList();
            if(downloadedContent==null){
                downloadedContent = Collections.emptySet();
            }

            Collection<String> assetsAndPathsList = (Collection<String>) Stream.of(assetsKeysInJson)
                    .map(ItemKeyMapper.create())
                    .collect(Collectors.toSet());
            List<String> unusedImages = Stream.concat(Stream.of(manager.assetsFilesPaths),Stream.of(downloadedContent).
                    filter(ItemNameValidPredicate.create()))
                    .filterNot(ItemNameInCollectionPredicate.create(assetsAndPathsList))
                    .map(ItemNameMapper.create())
                    .toList();
            // Each name carries a leading newline from mapItemName, so the warning lists one path
            // per line.
            if (!unusedImages.isEmpty()) {
                ConfigValidationState.getInstance().addWarningMessage("Unused images in " + assetsName
                        + " while initializing " + localizationName +":" + "\n" + unusedImages);
            }
    }

    /**
     * Builds the same 'assets/' form listAssetFiles records, e.g. 'img/a.png' becomes
     * 'assets/img/a.png'.
     */
    static String toItemKey(String key) {
        return "assets/" + key;
    }

    /**
     * Accepts only paths under 'assets/' that have something after the prefix, so the bare folder
     * entry is excluded.
     */
    static boolean isItemNameValid(String name) {
        return name.startsWith("assets/") && !name.equals("assets/");
    }

    static boolean isItemNameInCollection(Collection collection, String name) {
        return collection.contains(name);
    }

    /**
     * The leading newline makes each name start its own line when the list is printed.
     */
    static String mapItemName(String name) {
        return "\n" + name;
    }

    /**
     * Loads the current localization's assets_file into mAssets. A failure sets isNeedUseOld and
     * leaves mAssets as it was, which is null on the first run. It then parses every file that
     * getAllLocalizationsAssetsSet returns and starts an unused-image scan for each one, labelled
     * embedded or downloaded config. Parse errors there are recorded and also set isNeedUseOld.
     */
    private void initAssets(Gson gson, Context c) {
        InputStream ais = null;
        // Stays empty if the localization lookup fails, and that empty name is still passed to the
        // localization set lookup further on.
        String assetsFile = "";
        String localName = getConfigDescriptionString();
        try {
            assetsFile = getCurrentLocalization().get("assets_file").toString();
            ais = ConfigurationLoader.getInstance().open(c,assetsFile,false);
            InputStreamReader reader = new InputStreamReader(ais);
            Assets assets = GsonInstrumentation.fromJson(gson, reader, Assets.class);
            mAssets = assets.getAssets();
            mAssets.keySet();
        } catch (Exception e) {
            isNeedUseOld = true;
            ConfigValidationState.getInstance().addErrorMessage("Failed to init " + assetsFile + ": " + e.getMessage());
            FirebaseCrash.report(e);
            Logger.showToast("" + e.getMessage(), Toast.LENGTH_LONG, c);
            e.printStackTrace();
        }finally {
            IOHelper.closeQuietly(ais);
        }

        Set<String> localizationsSet = mConfiguration.getAllLocalizationsAssetsSet(assetsFile);
        for(String locName:localizationsSet){
            try {
                ais = ConfigurationLoader.getInstance().open(c,locName,false);
                InputStreamReader reader = new InputStreamReader(ais);
                Assets localizationAssets = GsonInstrumentation.fromJson(gson, reader, Assets.class);
                Map<String,String> assets = localizationAssets.getAssets();
                Collection<String> assetsValues = assets.values();
                getUnusedImagesFromFilePaths(c, assetsValues, locName, localName);
            } catch (Exception e) {
                ConfigValidationState.getInstance().addErrorMessage("Failed to validate " + locName + ": " + e.getMessage());
                FirebaseCrash.report(e);
                Logger.showToast("" + e.getMessage(), Toast.LENGTH_LONG, c);
                isNeedUseOld = true;
            } finally {
                IOHelper.closeQuietly(ais);
            }
        }
    }

    /**
     * The label reflects whether DeviceManager is set to use the configuration embedded in the app
     * or a downloaded one.
     */
    @NonNull
    private String getConfigDescriptionString() {
        return DeviceManager.getInstance().getUseEmbeddedConfig() ? "embedded config" : "downloaded config";
    }

    /**
     * Loads the current localization's copytext_file into mTexts, following the same pattern as
     * initAssets. The loop over all text files only checks that each one parses, recording an
     * error and setting isNeedUseOld when one does not. styles.json and layout.json are then
     * loaded in separate try blocks, so a failure in one does not stop the other.
     */
    private void initTexts(Gson gson, Context c) {
        InputStream cis = null;
        String textsFile = "";
        String configDescription = getConfigDescriptionString();
        try {
            textsFile = getCurrentLocalization().get("copytext_file").toString();
            cis = ConfigurationLoader.getInstance().open(c,textsFile,false);
            InputStreamReader reader = new InputStreamReader(cis);
            CopyText copyText = GsonInstrumentation.fromJson(gson, reader, CopyText.class);
            mTexts = copyText.getTexts();
        } catch (Exception e) {
            ConfigValidationState.getInstance().addErrorMessage("Failed to init " + textsFile + ": " + e.getMessage());
            FirebaseCrash.report(e);
            Logger.showToast("" + e.getMessage(), Toast.LENGTH_LONG, c);
            isNeedUseOld = true;
            e.printStackTrace();
        }finally {
            IOHelper.closeQuietly(cis);
        }

        Set<String> localizationsSet = mConfiguration.getAllLocalizationsTextSet(textsFile);
        for (String localization:localizationsSet){
            try {
                cis = ConfigurationLoader.getInstance().open(c, localization,false);
                InputStreamReader reader = new InputStreamReader(cis);
                CopyText copyText = GsonInstrumentation.fromJson(gson, reader, CopyText.class);
                Map<String,String> texts = copyText.getTexts();
                Set<String> textsSet = texts.keySet();
            } catch (Exception e) {
                ConfigValidationState.getInstance().addErrorMessage("Failed to validate " + localization + ": " + e.getMessage());
                FirebaseCrash.report(e);
                Logger.showToast("" + e.getMessage(), Toast.LENGTH_LONG, c);
                isNeedUseOld = true;
            }finally {
                IOHelper.closeQuietly(cis);
            }
        }

        try {
            cis= ConfigurationLoader.getInstance().open(c,"styles.json",false);
            InputStreamReader reader = new InputStreamReader(cis);
            Styles stylesFile = GsonInstrumentation.fromJson(gson, reader, Styles.class);
            mStyles = stylesFile.getStyles();
        } catch (Exception e) {
            ConfigValidationState.getInstance().addErrorMessage("Failed to init styles.json: " + e.getMessage());
            FirebaseCrash.report(e);
            Logger.showToast("" + e.getMessage(), Toast.LENGTH_LONG, c);
            Log.e(TAG, "styles.json not found", e);
            isNeedUseOld = true;
        }finally {
            IOHelper.closeQuietly(cis);
        }
        try {
            cis= ConfigurationLoader.getInstance().open(c,"layout.json",false);
            InputStreamReader reader = new InputStreamReader(cis);
            Layouts layoutsFile = GsonInstrumentation.fromJson(gson, reader, Layouts.class);
            layoutConfigs = layoutsFile.getLayout();
        } catch (Exception e) {
            ConfigValidationState.getInstance().addErrorMessage("Failed to init layout.json: " + e.getMessage());
            FirebaseCrash.report(e);
            Logger.showToast("" + e.getMessage(), Toast.LENGTH_LONG, c);
            Log.w(TAG, "layout.json not found", e);
            isNeedUseOld = true;
        }finally {
            IOHelper.closeQuietly(cis);
        }
    }

    /**
     * Parses a JSON file into untyped Gson structures (nested maps, lists and Double numbers) and
     * casts the root to a map. Returns null after showing a toast when loading, parsing or that
     * cast fails. A root that is not a JSON object also ends in null.
     */
    public static Map<String,Map> initJsonMap(Context c, String path){
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();

        InputStream cis = null;
        Map<String,Map> mJsonMap = null;
        try {
            cis = ConfigurationLoader.getInstance().open(c,path,false);
            InputStreamReader reader = new InputStreamReader(cis);
            mJsonMap = (Map<String, Map>) GsonInstrumentation.fromJson(gson,reader,Object.class);
        } catch (Exception e) {
            Logger.showToast("" + e.getMessage(), Toast.LENGTH_LONG, c);
            e.printStackTrace();
        }finally {
            IOHelper.closeQuietly(cis);
        }
        return mJsonMap;
    }

    /**
     * Hands the configuration's dynamic URL map to EncodeCDNUrlManager. It runs after
     * configuration.json is loaded, since it reads mConfiguration.
     */
    private void initDynamicUrls(){
        EncodeCDNUrlManager.getInstance().initDynamicURLs(mConfiguration.getDynamicUrls());
    }
    
    

    /**
     * Setup the view with config information
     *
     * @param view   the view
     * @param map    the control's map
     * @param params optional parameters
     */
    public void setUpView(IConfigurable view, Map map, Map<String, String> params) {
        // Hides the view when there is no map or visible is not TRUE. Otherwise it reads the
        // 'synchronous' param and dispatches on the view's runtime type. The first matching branch
        // wins, so a type matching none stays visible but unconfigured.
        boolean flipped = false;
        if (map == null || !isVisible(map)) {
            ((View) view).setVisibility(View.GONE);
        } else {
            ((View) view).setVisibility(View.VISIBLE);
            if (params != null){
                String flippedString = params.get("synchronous");
                flipped = Boolean.parseBoolean(flippedString);
            }
            if (map != null) {
                // A section-level isReversed is applied first, then overwritten by the control's
                // own isReversed, which is null when the control lacks that key.
                if (view.mapAttributes() != null && view.mapAttributes().get("section") != null) {
                    view.setReversed((Boolean) getSection(view.mapAttributes().get("section")).get("isReversed"));
                }
                view.setReversed((Boolean) map.get("isReversed"));
                if (view instanceof ConfigurableSpinner) {
                    setUpSpinner((ConfigurableSpinner) view, map, flipped);
                } else if (view instanceof WebView) {
                    setUpWebView(view, map);
                } else  if (view instanceof ConfigurableDatePicker) {//Important for subclass setup before superclass

                    setUpDatePicker((ConfigurableDatePicker) view, map, flipped);
                } else if (view instanceof CheckableConfigurableButton) {
                    setUpCheckableButton((ConfigurableButton) view, map, flipped);
                } else if (view instanceof ConfigurableButton) {
                    setUpButton((ConfigurableButton) view, map, flipped);
                } else if (view instanceof ConfigurableTextView) {
                    setUpTextViewWithUrlListener((ConfigurableTextView) view, map);
                } else if (view instanceof ConfigurableMaskedImageView) {
                    setUpMaskedImageView((ConfigurableMaskedImageView) view, map, flipped);
                } else if (view instanceof ConfigurableImageView) {
                    setUpImageView((ConfigurableImageView) view, map, flipped);
                } else if (view instanceof ConfigurableEditText) {
                    setUpEditText((ConfigurableEditText) view, map, flipped);
                } else if (view instanceof ViewGroup) {
                    setUpViewGroup((View) view, map, flipped);
                } else if (view instanceof ConfigurableAutoCompleter) {
                    setUpConfigurableAutoCompleter((ConfigurableAutoCompleter) view, map, flipped);
                }
            } else {
                onControlMissing(view, params);
            }
        }
    }

    @Override
    public void setUpView(IConfigurable view, Map<String, String> params) {
        Map controlMap = getControlMap(params);
        setUpView(view, controlMap, params);
    }

    private void setUpWebView(IConfigurable view, Map map) {
        if (!isVisible(map)) {
            ((View) view).setVisibility(View.GONE);
        } else {
            WebView web = (WebView) view;
            if(map.containsKey("url")) {
                web.getSettings().setJavaScriptEnabled(true);
                web.setWebViewClient(new WebViewClient());
                String absoluteUrl = (String) map.get("url");
                String parameters = (String) map.get("parameters");
                if (parameters == null) {
                    parameters = "";
                } else {
                    if (parameters.contains("$app_name")) {
                        String appName = getApplicationName(web.getContext());
                        parameters = parameters.replaceAll("\\$app_name", appName);
                    }
                    if (parameters.contains("$app_version")) {
                        try {
                            Context context = web.getContext();
                            String appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                            parameters = parameters.replaceAll("\\$app_version", appVersion);
                        } catch (PackageManager.NameNotFoundException e) {
                            Logger.error("WebView", "Can't get app version");
                        }

                    }
                    // $lang uses the LocaleManager language and falls back to the
                    // DEFAULT_LOCALIZATION setting. If both are null, the token stays in the URL
                    // and an error is logged.
                    if (parameters.contains("$lang")) {
                        String language = LocaleManager.getInstance().getLanguage();
                        if (language == null) {
                            language = (String) getInstance().getSetting("DEFAULT_LOCALIZATION");
                        }
                        if (language != null) {
                            parameters = parameters.replaceAll("\\$lang", language);
                        } else {
                            Logger.error("WebView", "Language parameter is null");
                        }
                    }
                }

                // Headers are sent only when the map's headers value is a Map; otherwise loadUrl
                // receives null headers.
                Map<String, String> headers = null;
                Object headerObject = map.get("headers");
                if (headerObject instanceof Map) {
                    try {
                        //noinspection unchecked
                        headers = (Map<String, String>) headerObject;
                    } catch (ClassCastException e) {
                        Logger.error("WebView", "Can't cast headers to Map<String, String>");
                    }
                }

                web.loadUrl(absoluteUrl + parameters, headers);
            } else {
                String textName = getControlText(map);
                web.loadData(getText(textName), "text/html; charset=utf-8", null);
            }
        }
    }

    /**
     * Prefers the label string resource. When the label is not a resource (labelRes 0), it asks
     * the PackageManager for the label and uses 'unknown' if the package lookup fails.
     */
    @NonNull
    public static String getApplicationName(Context context) {
        int stringId = getApplicationLabelRes(context);
        String applicationName;
        if (stringId == 0) {
            final PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = null;
            try {
                ai = pm.getApplicationInfo(context.getPackageName(), 0);
            } catch (final PackageManager.NameNotFoundException e) {
            }
            applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "unknown");
        } else {
            applicationName = context.getString(stringId);
        }
        return applicationName;
    }

    public static int getApplicationLabelRes(Context context) {
        return context.getApplicationInfo().labelRes;
    }

    /**
     * Setup the spinner with config information
     *
     * @param spinner     the spinner
     * @param map         the control's map
     * @param synchronous the flag of synchronous loading
     * @param src         the data source
     * @param type        the data source type
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setUpSpinner(ConfigurableSpinner spinner, Map map, boolean synchronous, Object src, String type) {
        // For type 'combo', src is a list of option maps bound through a DropdownAdapter. For
        // 'chooser', src maps each city to its streets: a 'city' spinner lists cities sorted
        // alphabetically and refreshes the remembered street spinner on every selection, and a
        // 'street' spinner registers itself as that target. Unknown types or data types bind
        // nothing. In every case, validation, mandatory, readonly and state backgrounds are then
        // applied.
        if (!isVisible(map)) {
            spinner.setVisibility(View.GONE);
        } else {
            switch (type) {
                case "combo":
                    final DropdownAdapter adapter = new DropdownAdapter(spinner.getContext(), R.layout.choose_location_item, (ArrayList<Map>) src, map);
                    spinner.setAdapter(adapter);
                    // When the adapter reports a watermark, the selection is set to index
                    // src.size(), one past the last option.
                    if (adapter.hasWatermark()) {
                        spinner.setSelection(((ArrayList<Map>)src).size());
                    }
                    try {
                        // The popup background comes from the image_items asset first, else from
                        // color_items. Load or parse errors are only printed, so the spinner still
                        // gets set up.
                        if (map.containsKey("image_items")) {
                            spinner.setPopupBackgroundDrawable(loadDrawable(mAssets.get(map.get("image_items")), spinner.getContext()));
                        } else if (map.containsKey("color_items")) {
                            spinner.setPopupBackgroundDrawable(new ColorDrawable(Color.parseColor((String) map.get("color_items"))));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "chooser":

                    final Map<String, List<String>> addresses = (Map<String, List<String>>) src;
                    String dataType = (String) map.get("data_type");
                    final Activity activity = DataManager.getActivity();
                    switch (dataType) {
                        case "city":
                            Set<String> cities = addresses.keySet();
                            if (activity != null && cities != null) {
                                List<String> citiesList = new ArrayList<>(cities);
                                Collections.sort(citiesList);
                                ArrayAdapter<String> citiesAdapter = new ChooserAdapter(activity, android.R.layout.simple_spinner_item,
                                        citiesList, map);
                                citiesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                spinner.setAdapter(citiesAdapter);

                                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        streetLoading(spinner, addresses, activity, false, map);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }

                                });
                            }
                            break;
                        case "street":
                            streetLoading(spinner, addresses, activity, true, map);
                            break;
                    }
                    break;
            }
            // Each state maps to the asset path for its id. Absent ids give null entries, which
            // the state task receives as they are.
            Map<AbstractLoadStateDrawableTask.State, String> images = new HashMap<>();
            images.put(AbstractLoadStateDrawableTask.State.ACTIVE, mAssets.get(map.get("active_image")));
            images.put(AbstractLoadStateDrawableTask.State.NORMAL, mAssets.get(map.get("image")));
            images.put(AbstractLoadStateDrawableTask.State.DISABLED, mAssets.get(map.get("disabled_image")));

            spinner.setValidationRegexp((String) map.get("validation_regexp"));
            if (map.containsKey("mandatory")) spinner.setIsMandatory((Boolean) map.get("mandatory"));
            // The spinner is disabled only when readonly is exactly Boolean TRUE; a missing key
            // keeps it enabled.
            spinner.setEnabled(!Boolean.TRUE.equals(map.get("readonly")));
            applyButtonBackground(spinner, images, synchronous);
        }
    }

    /**
     * Returns the cached bitmap for the path, or opens and decodes it through the configuration
     * loader and stores the result in the cache. An IOException or NullPointerException is logged
     * instead of thrown, and the drawable then wraps a null bitmap, so callers always receive a
     * drawable object.
     */
    protected Drawable loadDrawable(String imagePath, Context c) throws IOException {
        InputStream ims = null;
        Bitmap bmp = null;
        try {
            bmp = ImageCache.getInstance().getBitmap(imagePath);
            if (bmp == null) {
                ims = ConfigurationLoader.getInstance().open(c, imagePath);
                bmp = BitmapFactoryInstrumentation.decodeStream(ims);
                ImageCache.getInstance().putBitmap(imagePath, bmp);
            }
        } catch (IOException|NullPointerException e) {
            Log.e(TAG,"Can't load drawable",e);
        } finally {
            IOHelper.closeQuietly(ims);
        }
        return new BitmapDrawable(c.getResources(), bmp);
    }

    /**
     * Runs with isStreets false on each city selection and with true once, when the street spinner
     * is set up. When a street spinner is remembered and this spinner has a value, that city's
     * streets fill the street spinner, preset to the stored consumer address if a profile exists.
     * A city selection before any street spinner is registered only skips the refill.
     */
    private void streetLoading(ConfigurableSpinner spinner, Map<String, List<String>> addresses, Activity activity, boolean isStreets, Map controlMap) {
        // get selected item text
        if (currentStreet != null) {
            String city = spinner.getValue();
            if (city != null) {
                List<String> streets = addresses.get(city);
                if (activity != null && streets != null) {
                    ArrayAdapter<String> streetsAdapter = new ChooserAdapter(activity, android.R.layout.simple_spinner_item,
                            streets, controlMap);
                    streetsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    currentStreet.setAdapter(streetsAdapter);

                    ExternalConsumerProfile externalConsumerProfile = DataManager.getInstance().getExternalConsumerProfile();
                    if (externalConsumerProfile != null) {
                        currentStreet.setValue(externalConsumerProfile.getAddress());
                    }
                }
            }
        }
        if (isStreets) {
            currentStreet = spinner;
        }
    }


    /**
     * Looks up the option list named by consumer_profile_options and sets the spinner up as a
     * combo.
     */
    public void setUpSpinner(ConfigurableSpinner spinner, Map map, boolean synchronous) {
        ArrayList<Map> addrList = mConfiguration.getConsumerProfileOptions((String) map.get("consumer_profile_options"));
        setUpSpinner(spinner, map, synchronous, addrList, "combo");
    }

    /**
     * Configures an auto-complete field in the same way as setUpEditText. setUpTextView applies
     * text and style, then the style size is set in dip. The hint is styled and prefixed with
     * RTL_MARK for right justification. Validation, mandatory and readonly flags follow,
     * four-state backgrounds are loaded inline, and the edit-text colour list and level are
     * applied. No input type is set for this widget.
     */
    public void setUpConfigurableAutoCompleter(ConfigurableAutoCompleter autoCompleter, Map map, boolean synchronous) {
        if (!isVisible(map)) {
            autoCompleter.setVisibility(View.GONE);
        } else {
            setUpTextView(autoCompleter, map);
            if (map.get("style") != null) {
                String styleName = (String) map.get("style");
                if (!mStyles.containsKey(styleName)) {
                    Logger.missingStyle(styleName);
                } else {
                    Style style = mStyles.get(styleName);

                    autoCompleter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getSize());
                }
            }
            // watermark_text is resolved through getText. An unknown id becomes the hint text as
            // it is; only a missing key skips the hint.
            String watermarkSource = (String) map.get("watermark_text");
            String watermarktext = getText(watermarkSource);
            if (watermarktext != null) {
                if ("right".equals(getJustificationString(map))) watermarktext = RTL_MARK + watermarktext;
                Spannable watermark = applyStyleToText(autoCompleter, (String) map.get("style"), watermarktext);
                autoCompleter.setHint(watermark);
            }

            if (map.containsKey("invalid_value_border_color")) {
                autoCompleter.setInvalidColor((String) map.get("invalid_value_border_color"));
            }

            autoCompleter.setValidationRegexp((String) map.get("validation_regexp"));

            if (map.containsKey("mandatory")) autoCompleter.setIsMandatory((Boolean) map.get("mandatory"));

            Map<AbstractLoadStateDrawableTask.State, String> images = new HashMap<>();
            images.put(AbstractLoadStateDrawableTask.State.ACTIVE, mAssets.get(map.get("active_image")));
            images.put(AbstractLoadStateDrawableTask.State.NORMAL, mAssets.get(map.get("image")));
            images.put(AbstractLoadStateDrawableTask.State.DISABLED, mAssets.get(map.get("disabled_image")));
            images.put(AbstractLoadStateDrawableTask.State.INVALID, mAssets.get(map.get("invalid_image")));
            new LoadEditTextStatesTask(autoCompleter, images).run();
            // readonly is applied only when the key exists, and a TRUE value disables the field.
            if (map.containsKey("readonly")) autoCompleter.setEnabled(!(Boolean) map.get("readonly"));
            int[] colors = getColorsForEditTextStyles(map);
            ColorStateList csl = getColorsListForEditText(colors);
            autoCompleter.setTextColor(csl);
            autoCompleter.setLevel((String)map.get("level"));
        }
    }

    /**
     * Replaces the adapter's contents, keeping the order of values by inserting each at the
     * current end. A null list leaves the adapter empty. The field's adapter must already be an
     * ArrayAdapter of strings.
     */
    public void updateConfigurableAutoCompleterAdapter(ConfigurableAutoCompleter autoCompleter, ArrayList<String> values){
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) autoCompleter.getAdapter();
        adapter.clear();
        if(values != null){
            for(String value:values){
                adapter.insert(value,adapter.getCount());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Mask and overlay loads are handed to TaskManager independently. A missing asset is logged
     * with the view, and only that one load is skipped.
     */
    private void setUpMaskedImageView(ConfigurableMaskedImageView configurable, Map map, boolean synchronous) {
        String maskId = (String) map.get("mask_image");
        String maskName = mAssets.get(maskId);
        if (maskName != null) {
            TaskManager.getInstance().executeTask(new LoadMaskTask(configurable, maskName));
        } else {
            Logger.missingAsset(maskId, null, configurable);
        }

        String overlayId = (String) map.get("overlay_image");
        String overlayName = mAssets.get(overlayId);
        if (overlayName != null) {
            TaskManager.getInstance().executeTask(new LoadOverlayTask(configurable, overlayName));
        } else {
            Logger.missingAsset(overlayId, null, configurable);
        }
    }

    /**
     * Maps the config's input_type to InputType flags. Null and 'default' leave the input type
     * from the layout untouched, and unknown values are ignored.
     */
    private void setInputType(EditText editText, String type) {
        if (type == null) {
            return;
        } else if (type.equals("default")) {
        } else if (type.equals("numeric")) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (type.equals("phone")) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (type.equals("email")) {
            editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS|InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if (type.equals("default_capitalized")) {
            editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    /**
     * Sets up the mandatory marker first, then the inner field. Only the EDIT_TEXT type configures
     * the text field; other types get only the marker.
     */
    public void setUpEditTextLayout(@NonNull ConfigurableTextInputLayout inputLayout, @NonNull Map controlMap,
                                    boolean synchronous, ConfigurableTextInputLayout.Type type) {
        setUpMarkerView(inputLayout.getMarkerView(), controlMap, synchronous);
        switch (type) {
            case EDIT_TEXT:
                setUpEditText((ConfigurableEditText) inputLayout.getTextView(), controlMap, synchronous);
                break;
        }
    }

    public void setUpAutoCompletableInputLayout(@NonNull ConfigurableAutoCompletableInputLayout inputLayout,
                                                @NonNull Map controlMap, boolean synchronous) {
        setUpMarkerView(inputLayout.getMarkerView(), controlMap, synchronous);
        setUpConfigurableAutoCompleter((ConfigurableAutoCompleter) inputLayout.getTextView(), controlMap, synchronous);
    }

    /**
     * The marker shows mandatory_valid_image in the active, normal and invalid states, and
     * mandatory_image when disabled. When neither asset resolves, the marker is hidden instead of
     * loaded.
     */
    private void setUpMarkerView(@NonNull ConfigurableImageView markerView, @NonNull Map controlMap,
                                 boolean synchronous) {
        Map<AbstractLoadStateDrawableTask.State, String> images = new HashMap<>();
        images.put(AbstractLoadStateDrawableTask.State.ACTIVE, mAssets.get(controlMap.get("mandatory_valid_image")));
        images.put(AbstractLoadStateDrawableTask.State.NORMAL, mAssets.get(controlMap.get("mandatory_valid_image")));
        images.put(AbstractLoadStateDrawableTask.State.DISABLED, mAssets.get(controlMap.get("mandatory_image")));
        images.put(AbstractLoadStateDrawableTask.State.INVALID, mAssets.get(controlMap.get("mandatory_valid_image")));
        if (mAssets.get(controlMap.get("mandatory_valid_image")) == null &&
                mAssets.get(controlMap.get("mandatory_image")) == null) {
            markerView.setVisibility(View.GONE);
        } else {
            new LoadButtonStatesTask(markerView, images).run();
        }
    }

    /**
     * Setup the edittext with config information
     *
     * @param editText    the edittext
     * @param map         the control's map
     * @param synchronous the flag of synchronous loading
     */
    public void setUpEditText(ConfigurableEditText editText, Map map, boolean synchronous) {
        // setUpTextView runs first and sets text, colours, spacing and justification. The
        // edit-specific steps that follow then override the text size and the colour list with the
        // four-state edit-text version.
        setUpTextView(editText, map);
        String inputType = (String) map.get("input_type");
        setInputType(editText, inputType);
        if (map.get("style") != null) {
            String styleName = (String) map.get("style");
            if (!mStyles.containsKey(styleName)) {
                Logger.missingStyle(styleName);
            } else {
                Style style = mStyles.get(styleName);

                editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getSize());
            }
        }

        if (map.containsKey("invalid_value_border_color")) {
            editText.setInvalidColor((String) map.get("invalid_value_border_color"));
        }

        editText.setValidationRegexp((String) map.get("validation_regexp"));

        if (map.containsKey("mandatory")) editText.setIsMandatory((Boolean) map.get("mandatory"));

        Map<AbstractLoadStateDrawableTask.State, String> images = new HashMap<>();
        images.put(AbstractLoadStateDrawableTask.State.ACTIVE, mAssets.get(map.get("active_image")));
        images.put(AbstractLoadStateDrawableTask.State.NORMAL, mAssets.get(map.get("image")));
        images.put(AbstractLoadStateDrawableTask.State.DISABLED, mAssets.get(map.get("disabled_image")));
        images.put(AbstractLoadStateDrawableTask.State.INVALID, mAssets.get(map.get("invalid_image")));
        new LoadEditTextStatesTask(editText, images).run();
        if (map.containsKey("readonly")) editText.setEnabled(!(Boolean) map.get("readonly"));
        int[] colors = getColorsForEditTextStyles(map);
        ColorStateList csl = getColorsListForEditText(colors);
        editText.setTextColor(csl);
        // no_padding clears only the left and right padding and keeps top and bottom.
        if (Boolean.TRUE.equals(map.get("no_padding"))) {
            editText.setPadding(0, editText.getPaddingTop(), 0, editText.getPaddingBottom());
        }
        // The hint is drawn at half the current text colour's alpha. Example: opaque 0xFF202020
        // text gives a hint colour with alpha 0x7F and the same RGB.
        String watermarkSource = (String) map.get("watermark_text");
        String watermarkText = getText(watermarkSource);
        if (watermarkText != null) {
            if ("right".equals(getJustificationString(map))) watermarkText = RTL_MARK + watermarkText;
            Spannable watermark = applyStyleToText(editText, (String) map.get("style"), watermarkText);
            int color = editText.getCurrentTextColor();
            // Inside a TextInputLayout the hint is set on the layout rather than the field, so the
            // layout manages the hint display.
            if (editText.getParent() instanceof TextInputLayout) {
                TextInputLayout textInputLayout = (TextInputLayout) editText.getParent();
                textInputLayout.setHint(watermark);
                editText.setHintTextColor(Color.argb(Color.alpha(color) / 2, Color.red(color), Color.green(color), Color.blue(color)));
            } else {
                editText.setHintTextColor(Color.argb(Color.alpha(color) / 2, Color.red(color), Color.green(color), Color.blue(color)));
                editText.setHint(watermark);
            }
        }
    }
    /**
     * Setup the imageview with config information
     *
     * @param imageView   the imageview
     * @param map         the control's map
     * @param synchronous the flag of synchronous loading
     */
    public void setUpImageView(ImageView imageView, Map map, boolean synchronous) {
        // Uses the image asset when its id resolves, otherwise the color key as a background
        // colour. Click actions are attached in both cases. applyImage resolves the id through
        // mAssets a second time.
        if (isVisible(map)) {
            String imageId = (String) map.get("image");
            String imageName = mAssets.get(imageId);
            if (imageName != null) {
                applyImage(imageView, imageId, synchronous);
            } else {
                Integer color = parseColor(map);
                if (color != null) {
                    imageView.setBackgroundColor(color);
                }
            }
            setListener(imageView, map);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Nullable
    public static Integer parseColor(Map map){
        Object colorObject = map.get("color");
        return parseColor(colorObject);
    }

    /**
     * Accepts only strings and adds a missing '#', so 'FF0000' and '#FF0000' both give red.
     * Non-strings and unparsable strings return null instead of throwing.
     */
    public static Integer parseColor(@Nullable Object color){
        if(color instanceof String){
            String colorString = (String) color;
            if (!colorString.startsWith("#")) {
                colorString = "#" + colorString;
            }
            try {
                return Color.parseColor(colorString);
            } catch (IllegalArgumentException parseException){
                Log.e(TAG,"Can't parse color: " + colorString);
            }
        }
        return null;
    }

    /**
     * Draws a border by using the background colour as the border colour and padding the view by
     * size dp on every side. size must be a Double, as Gson produces for JSON numbers, and color
     * must include its '#'.
     */
    public void applyBorder(View imageView, Map map) {
        if (map.containsKey("color")) {
            imageView.setBackgroundColor(Color.parseColor((String) map.get("color")));
        }
        if (map.containsKey("size")) {
            final int padding = dp2px(imageView, (Double) map.get("size"));
            imageView.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * dp is truncated to an int before conversion and the pixel result is truncated again.
     * Example: 1.5 dp at density 2 becomes 1 dp and then 2 px, not 3.
     */
    public static int dp2px(View view, double dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                (int) dp, view.getResources().getDisplayMetrics());
    }

    /**
     * Setup the viewgroup with config information
     *
     * @param viewGroup   the viewgroup
     * @param map         the control's map
     * @param synchronous the flag of synchronous loading
     */
    public void setUpViewGroup(View viewGroup, Map map, boolean synchronous) {
        // Uses a background image when the asset resolves, otherwise the color key with '#' added
        // if missing. Unlike parseColor, an invalid colour string throws here.
        if (isVisible(map)) {
            String imageId = (String) map.get("image");
            String imageName = mAssets.get(imageId);
            if (imageName != null) {
                applyBackground(viewGroup, imageName, synchronous);
            } else {
                String background = (String) map.get("color");
                if (background != null) {
                    if (!background.startsWith("#")) {
                        background = "#" + background;
                    }
                    int color = Color.parseColor(background);
                    viewGroup.setBackgroundColor(color);
                }
            }
            setListener(viewGroup, map);
        } else {
            viewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Setup the text only of a textview with config information
     *
     * @param textView the textview
     * @param textName the text id
     * @param style    the style params
     */
    public void setUpTextView(TextView textView, String textName, String style) {
        // applyStyle returns null only for a null text id, and in that case the view's text is set
        // to null, which clears it.
        Spanned span = applyStyle(textView, style, textName);
        textView.setText(span);
    }

    /**
     * Setup the textview with config information and its click action
     *
     * @param textView    the textview
     * @param map         the control's map
     */
    public void setUpTextViewWithUrlListener(TextView textView, Map map) {
        // Hidden views get no text and no listener.
        if (isVisible(map)) {
            setUpTextViewState(textView, map);
            setListener(textView, map);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Text colours come from the style, active_style and disabled_style through a ColorStateList,
     * replacing any colour set earlier on the view. Letter and line spacing and justification are
     * applied afterwards.
     */
    public void setUpTextViewState(TextView textView, Map map) {
        String textName = getControlText(map);
        String style = (String) map.get("style");

        setUpTextView(textView, textName, style);

        int[] colors = getColorsForStyles(map);
        ColorStateList csl = getColorsList(colors);
        textView.setTextColor(csl);

        setUpSpacings(textView, map);
        setUpJustification(map, textView);
    }

    /**
     * Return spannable with configurable justification
     *
     * @param text       html text
     * @param controlMap the control's map
     * @return spannable aligned according to the control's justification
     */
    @NonNull
    public SpannableString getJustifiedSpannable(@Nullable String text, @Nullable Map controlMap) {
        // Null text becomes an empty string. The text is parsed as HTML before the alignment span
        // covers its full length.
        Spanned spannedText = Html.fromHtml(text == null ? "" : text);
        SpannableString spannableString = new SpannableString(spannedText);
        return getJustifiedSpannable(spannableString, controlMap);
    }

    /**
     * Without a control map the string is returned unaligned. With one, 'right' maps to
     * ALIGN_OPPOSITE, 'center' to ALIGN_CENTER and any other value to ALIGN_NORMAL.
     */
    public SpannableString getJustifiedSpannable(SpannableString spannableString, @Nullable Map controlMap) {
        if (controlMap != null) {
            Layout.Alignment align = getAlignmentForJustification(controlMap);
            spannableString.setSpan(new AlignmentSpan.Standard(align), 0,
                    spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return spannableString;
    }

    /**
     * Applies the map's justification to each view; a null map is only logged.
     */
    public void setUpJustification(@Nullable Map map, TextView ...views) {
        if (map != null) {
            String justification = getJustificationString(map);
            for (TextView textView : views) {
                setUpJustification(textView, justification);
            }
        } else {
            Log.w(TAG, "Can't apply justification to TextView. Map in null");
        }

    }

    public void setUpJustification(@Nullable Map map, LinearLayout ...views) {
        if (map != null) {
            String justification = getJustificationString(map);
            for (LinearLayout view : views) {
                setUpJustification(view, justification);
            }
        } else {
            Log.w(TAG, "Can't apply justification to LinearLayout. Map in null");
        }
    }

    protected String getJustificationString(Map map) {
        return (String) map.get("justification");
    }

    /**
     * Replaces the horizontal gravity and keeps the vertical bits. Example: gravity CENTER with
     * 'left' becomes LEFT | CENTER_VERTICAL. An unknown justification value leaves the gravity as
     * it was.
     */
    protected void setUpJustification(TextView textView, @Nullable String justification) {
        if (justification != null) {
            Integer gravity = textView.getGravity();
            final int gravityFilter = gravity & 0x70;//keep vertical gravity
            gravity = getGravity(justification);
            if (gravity != null) {
                textView.setGravity(gravity | gravityFilter);
            }
        }
    }

    protected Layout.Alignment getAlignmentForJustification(Map controlMap) {
        String justification = getJustificationString(controlMap);
        return getAlignmentForJustification(justification);

    }

    protected Layout.Alignment getAlignmentForJustification(@Nullable String justification) {
        Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
        if (justification != null) {
            if ("right".equals(justification)) {
                align = Layout.Alignment.ALIGN_OPPOSITE;
            } else if ("center".equals(justification)) {
                align = Layout.Alignment.ALIGN_CENTER;
            }
        }
        return align;
    }

    /**
     * Unlike the TextView variant, this replaces the whole gravity, so any vertical component is
     * dropped.
     */
    public void setUpJustification(LinearLayout linearLayout, @Nullable String justification) {
        if (justification != null) {
            Integer gravity = getGravity(justification);
            if (gravity != null) linearLayout.setGravity(gravity);
        }
    }

    /**
     * Choose gravity for justification
     * @param justification left, center or right
     * @return null for any other value
     */
    @Nullable
    private Integer getGravity(@Nullable String justification) {
        Integer gravity = null;
        if ("left".equals(justification)) {
            gravity = Gravity.LEFT;

        } else if ("right".equals(justification)) {
            gravity = Gravity.RIGHT;

        } else if ("center".equals(justification)) {
            gravity = Gravity.CENTER_HORIZONTAL;

        }
        return gravity;
    }

    /**
     * Works like setUpTextViewWithUrlListener without attaching a click listener. An image key is
     * loaded inline as the background through getAsset, which returns null when the id does not
     * resolve.
     */
    public void setUpTextView(TextView textView, Map map) {
        if (isVisible(map)) {
            setUpTextViewState(textView, map);
            if (map.containsKey("image")) {
                String backgroundName = (String) map.get("image");
                new LoadBackgroundTask(textView, getAsset(backgroundName)).run();
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Setup the checkable button with config information
     *
     * @param button      the button
     * @param map         the control's map
     * @param synchronous the flag of synchronous loading
     */
    public void setUpCheckableButton(Button button, Map map, boolean synchronous) {
        // Unlike setUpButton, the icon maps always carry both entries even when their assets are
        // null, and the background uses the checkable-state task. The text colour list has no
        // checked entry. setListener is also called inside setUpTextViewWithUrlListener; the
        // second setOnClickListener replaces the first, so one listener fires. The hint here is
        // plain text rather than styled.
        setUpTextViewWithUrlListener(button, map);
        Map<AbstractLoadStateDrawableTask.State, String> images = new HashMap<>();
        images.put(AbstractLoadStateDrawableTask.State.ACTIVE, mAssets.get(map.get("active_image")));
        images.put(AbstractLoadStateDrawableTask.State.NORMAL, mAssets.get(map.get("image")));
        images.put(AbstractLoadStateDrawableTask.State.DISABLED, mAssets.get(map.get("disabled_image")));
        Map<AbstractLoadStateDrawableTask.State, String> leftImages = new HashMap<>();
        leftImages.put(AbstractLoadStateDrawableTask.State.NORMAL, mAssets.get(map.get("left_image")));
        leftImages.put(AbstractLoadStateDrawableTask.State.ACTIVE, mAssets.get(map.get("active_left_image")));
        Map<AbstractLoadStateDrawableTask.State, String> rightImages = new HashMap<>();
        rightImages.put(AbstractLoadStateDrawableTask.State.NORMAL, mAssets.get(map.get("right_image")));
        rightImages.put(AbstractLoadStateDrawableTask.State.ACTIVE, mAssets.get(map.get("active_right_image")));

        new LoadLeftButtonIconTask(button, leftImages).run();
        new LoadRightButtonIconTask(button, rightImages).run();
        applyCheckableButtonBackground(button, images, synchronous);
        setListener(button, map);
        int[] colors = getColorsForStyles(map);
        ColorStateList csl = getColorsListWithoutChecked(colors);
        button.setTextColor(csl);
        String watermarkSource = (String) map.get("watermark_text");
        String watermarkText = getText(watermarkSource);
        if (watermarkText != null) {
            if ("right".equals(getJustificationString(map))) watermarkText = RTL_MARK + watermarkText;
            int color = button.getCurrentTextColor();
            button.setHintTextColor(Color.argb(Color.alpha(color) / 2, Color.red(color), Color.green(color), Color.blue(color)));
            button.setHint(watermarkText);
        }
    }

    /**
     * Setup the button with config information
     *
     * @param button      the button
     * @param map         the control's map
     * @param synchronous the flag of synchronous loading
     */
    public void setUpButton(Button button, Map map, boolean synchronous) {
        // Left and right icon tasks run only when at least one of their assets resolves, so
        // buttons without configured icons keep the drawables from their layout. The background
        // uses three-state images. mandatory applies only to ConfigurableButton instances.
        setUpTextViewWithUrlListener(button, map);
        Map<AbstractLoadStateDrawableTask.State, String> images = new HashMap<>();
        images.put(AbstractLoadStateDrawableTask.State.ACTIVE, mAssets.get(map.get("active_image")));
        images.put(AbstractLoadStateDrawableTask.State.NORMAL, mAssets.get(map.get("image")));
        images.put(AbstractLoadStateDrawableTask.State.DISABLED, mAssets.get(map.get("disabled_image")));

        Map<AbstractLoadStateDrawableTask.State, String> leftImages = new HashMap<>();
        String imageId = mAssets.get(map.get("left_image"));
        if (imageId != null) leftImages.put(AbstractLoadStateDrawableTask.State.NORMAL, imageId);
        String imageActiveId = mAssets.get(map.get("active_left_image"));
        if (imageActiveId != null)
            leftImages.put(AbstractLoadStateDrawableTask.State.ACTIVE, imageActiveId);
        Map<AbstractLoadStateDrawableTask.State, String> rightImages = new HashMap<>();
        String imageId2 = mAssets.get(map.get("right_image"));
        if (imageId2 != null) rightImages.put(AbstractLoadStateDrawableTask.State.NORMAL, imageId2);
        String imageActiveId2 = mAssets.get(map.get("active_right_image"));
        if (imageActiveId2 != null)
            rightImages.put(AbstractLoadStateDrawableTask.State.ACTIVE, imageActiveId2);
        if (!leftImages.isEmpty()) new LoadLeftButtonIconTask(button, leftImages).run();
        if (!rightImages.isEmpty()) new LoadRightButtonIconTask(button, rightImages).run();
        applyButtonBackground(button, images, synchronous);
        setListener(button, map);
        if (map.containsKey("mandatory") && button instanceof ConfigurableButton)
            ((ConfigurableButton) button).setIsMandatory((Boolean) map.get("mandatory"));


        String watermarkSource = (String) map.get("watermark_text");
        String watermarkText = getText(watermarkSource);
        if (watermarkText != null) {
            if ("right".equals(getJustificationString(map))) watermarkText = RTL_MARK + watermarkText;
            Spannable watermark = applyStyleToText(button, (String) map.get("style"), watermarkText);
            int color = button.getCurrentTextColor();
            // Under a TextInputLayout only the hint colour is set; the styled hint text itself is
            // not applied.
            if (button.getParent() instanceof TextInputLayout) {
                TextInputLayout textInputLayout = (TextInputLayout) button.getParent();
                button.setHintTextColor(Color.argb(Color.alpha(color) / 2, Color.red(color), Color.green(color), Color.blue(color)));
            } else {
                button.setHintTextColor(Color.argb(Color.alpha(color) / 2, Color.red(color), Color.green(color), Color.blue(color)));
                button.setHint(watermark);
            }
        }
        if (Boolean.TRUE.equals(map.get("no_padding"))) {
            button.setPadding(0, button.getPaddingTop(), 0, button.getPaddingBottom());
        }
    }

    /**
     * The view is configured as a button first, then mandatory is set again through the date
     * picker's own setter.
     */
    public void setUpDatePicker(ConfigurableDatePicker datePicker, Map map, boolean synchronous) {
        setUpButton(datePicker, map, synchronous);
        if (map.containsKey("mandatory")) datePicker.setIsMandatory((Boolean) map.get("mandatory"));
    }

    /**
     * True when any key that setListener acts on is present. sub_section_link counts only when the
     * context can show sub screens. When this is false, setListener attaches nothing and leaves
     * any existing listener in place.
     */
    public static boolean hasClickAction(Map map, Context context) {
        return map.get("section_link") != null ||
                (map.get("sub_section_link") != null && context instanceof IHaveSubScreen) ||
                map.get("url") != null  || map.get("LOCALIZED_URL") != null ||
                map.get("url_in_app") != null  || map.get("LOCALIZED_URL_IN_APP") != null ||
                map.get("phone") != null || map.get("video_url") != null || map.get("video_guid") != null ||
                map.get("LOCALIZED_VIDEO_GUID") != null  || map.get("LOCALIZED_VIDEO_URL") != null ||
                map.get("email") != null || map.get("text_popup") != null || map.get("action") != null ||
                map.get("sso_link") != null;
    }


    /**
     * Set listener for defined deferred action
     *
     * @param view the touched view
     * @param map  the deferred action
     */
    public void setListener(View view, final Map map) {
        // Resolves the hosting Activity and, if the map has a click action, installs a debounced
        // listener. A confirm_popup or text_popup key first shows that popup, with the action as
        // its positive button; otherwise the action runs at once. The action logs analytics, then
        // takes the first matching target: phone, email, text_popup, section link, sub section,
        // localized url, url, localized video url and url_in_app. The remaining targets are
        // checked after those.
        final Context c = tryGetActivityContext(view.getContext());
        if (hasClickAction(map, c)) {
            final IPopupListenerDual listener = new IPopupListenerDual() {
                @Override
                public void positiveClick() {
                    Intent i = null;
                    // The ga_* event fires whenever ga_action exists. ga_value is read as a Double
                    // and truncated to int, e.g. 3.0 becomes 3.
                    Object event = map.get("ga_action");
                    if (event != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Category", (String) map.get("ga_category"));
                        bundle.putString("Action", (String) map.get("ga_action"));
                        bundle.putString("Label", (String) map.get("ga_label"));
                        bundle.putInt("Value", ((Double) map.get("ga_value")).intValue());
                        AnalyticsHelper.getInstance().logEvent("event", bundle);
                    }
                    // A structured GA_EVENT map is logged only if it validates, and both kinds of
                    // event can fire for one click.
                    Object o = map.get("GA_EVENT");
                    if (o instanceof Map) {
                        Map<String, Object> event1 = JsonValidator.map(o);
                        ConfigurationEvent configEvent = new ConfigurationEvent(event1);
                        if (configEvent.isValid()) AnalyticsHelper.getInstance().logEvent(configEvent);
                    }

                    if (map.get("phone") != null) {
                        i = new Intent(Intent.ACTION_DIAL);
                        i.setData(Uri.parse("tel:" + map.get("phone")));
                    } else if (map.get("email") != null) {
                        i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + map.get("email")));
                    } else if (map.get("text_popup") != null) {
                        Toast.makeText(c, "pressed " + map.get("text_popup"), Toast.LENGTH_LONG).show();
                        return;
                    } else if (map.get("section_link") != null) {
                        String configSection = (String) map.get("config_section");
                        // Hosts implementing IGoToScreen navigate in place; any other host starts
                        // SimpleActivity with the section extras.
                        if (c instanceof IGoToScreen) {
                            ((IGoToScreen) c).goTo(map.get("section_link").toString(), null, configSection);
                            return;
                        } else {
                            i = new Intent(c, SimpleActivity.class);
                            i.putExtra("section_link", map.get("section_link").toString());
                            i.putExtra("config_section", configSection);
                        }
                    } else if (map.get("sub_section_link") != null && c instanceof IHaveSubScreen) {
                        // With validation TRUE and an IValid host, the sub section opens only when
                        // the host reports valid. With validation TRUE but a host that is not
                        // IValid, it opens unconditionally.
                        if (Boolean.TRUE.equals(map.get("validation")) && c instanceof IValid) {
                            if (((IValid) c).isValid()) {
                                String configSection = (String) map.get("config_section");
                                ((IHaveSubScreen) c).setContentSubSection(map.get("sub_section_link").toString(), null, configSection);
                            }
                        } else {
                            String configSection = (String) map.get("config_section");
                            ((IHaveSubScreen) c).setContentSubSection(map.get("sub_section_link").toString(), null, configSection);
                        }
                        return;
                    } else if (map.get("LOCALIZED_URL") instanceof Map) {
                        // A null localized URL ends the action after getLocalizedUrl's developer
                        // toast.
                        final String url = getLocalizedUrl(map, "LOCALIZED_URL");
                        if (url != null) {
                            openUrlInBrowser(url, c);
                        }
                        return;
                    } else if (map.get("url") instanceof String) {
                        final String url = (String) map.get("url");
                        openUrlInBrowser(url, c);
                        return;
                    } else if(map.get("LOCALIZED_VIDEO_URL") instanceof Map) {
                        // Video URLs need connectivity unless the disconnected demo build is
                        // active. When offline, the offline popup is shown instead.
                        if (NetworkStateHelper.isOnline() || BuildHelper.isDisconnectedDemo()) {
                            i = new Intent(c, ImageActivity.class);
                            final String url = getLocalizedUrl(map, "LOCALIZED_VIDEO_URL");
                            if (url == null) return;
                            i.putExtra("video_url", url);
                        } else {
                            PopupHelper.showOfflinePopupM1(AbstractManager.getActivity());
                            return;
                        }
                    } else if(map.get("url_in_app") instanceof String) {
                        final String url = (String) map.get("url_in_app");
                        openUrlInWebView(url, AbstractManager.getActivity());
                        return;
                    }
                    // This block runs whenever no earlier branch returned, including after phone,
                    // email, section link or localized video url built an intent. If
                    // LOCALIZED_URL_IN_APP is present it takes precedence, and that intent is not
                    // started.
                    if (map.get("LOCALIZED_URL_IN_APP") instanceof Map) {
                        final String url = getLocalizedUrl(map, "LOCALIZED_URL_IN_APP");
                        openUrlInWebView(url, AbstractManager.getActivity());
                    } else {
                        if (map.get("video_url") instanceof String) {
                            if (NetworkStateHelper.isOnline() || BuildHelper.isDisconnectedDemo()) {
                                i = new Intent(c, ImageActivity.class);
                                final String url = (String) map.get("video_url");
                                i.putExtra("video_url", url);
                            } else {
                                PopupHelper.showOfflinePopupM1(AbstractManager.getActivity());
                                return;
                            }
                        } else if(map.get("LOCALIZED_VIDEO_GUID") instanceof Map) {
                            if (NetworkStateHelper.isOnline() || BuildHelper.isDisconnectedDemo()) {
                                final String url = getLocalizedUrl(map, "LOCALIZED_VIDEO_GUID");
                                if (url != null) {
                                    openVideoInApp(url, (Activity) c, getCurrentConfigSection(c));
                                }
                            } else {
                                PopupHelper.showOfflinePopupM1(AbstractManager.getActivity());
                                return;
                            }
                            return;
                        } else if(map.get("video_guid") instanceof String) {
                            if (NetworkStateHelper.isOnline() || BuildHelper.isDisconnectedDemo()) {
                                openVideoInApp((String) map.get("video_guid"), (Activity)c, getCurrentConfigSection(c));
                            } else {
                                PopupHelper.showOfflinePopupM1(AbstractManager.getActivity());
                                return;
                            }
                            return;
                        } else if (map.get("action") != null) {
                            resolveAction((String) map.get("action"), (Activity) c, null);
                            return;
                        } else if (map.get("sso_link") != null) {
                            final String ssoLink = JsonValidator.cast(map.get("sso_link"), String.class);
                            if (ssoLink != null) openSsoLink(ssoLink, (Activity) c);
                            return;
                        }
                        try {
                            c.startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            AnalyticsHelper.getInstance().logEvent(new ErrorEvent(NoActivityFoundError.NO_APPLICATION_FOUND));
                            e.printStackTrace();
                            String configSection = null;
                            String possibleNumberPopup = null;
                            if (i != null && Intent.ACTION_DIAL.equals(i.getAction()) && c instanceof GlobalActivity) {
                                ConfigurableFragment f = (ConfigurableFragment) ((GlobalActivity) c).getFragmentManager().findFragmentById(R.id.holder);
                                if (f instanceof SegmentedSection) {
                                    ConfigurableFragment subFragment = ((SegmentedSection) f).getSubFragment();
                                    if (subFragment != null) {
                                        configSection = subFragment.getConfigSection();
                                    }
                                }
                                possibleNumberPopup = getPopupName("not_valid_phone_app", configSection);

                            }
                            if (possibleNumberPopup == null) {
                                showNoActivityFoundToast(c);
                            } else {
                                BasicPopup popup = BasicPopup.newInstance(possibleNumberPopup, false);
                                popup.show((Activity) c);
                            }
                        }
                    }
                }

                @Override
                public void negativeClick() {


                }
            };

            // A new SafeOnClickListener is created per call, so debounce history belongs to each
            // installed listener.
            view.setOnClickListener(new SafeOnClickListener() {
                @Override
                public void onSafeClick() {
                    if (map.get("confirm_popup") != null) {
                        BasicPopup popup = BasicPopup.newInstance((String) map.get("confirm_popup"), false);
                        popup.setListener(listener);
                        popup.show(((Activity) c).getFragmentManager(), null);
                    } else if (map.get("text_popup") != null) {
                        BasicPopup popup = BasicPopup.newInstance(map.get("text_popup").toString(), false);
                        popup.setListener(listener);
                        popup.show(((Activity) c).getFragmentManager(), null);
                    } else {
                        listener.positiveClick();
                    }
                }
            });

        }
    }

    /**
     * Unwraps ContextWrapper layers until it finds an Activity. A chain without one returns the
     * innermost base context. Callers cast the result to Activity for popups and video, so the
     * view must live in an Activity.
     */
    private Context tryGetActivityContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }

        return context;
    }

    /**
     * The value under keyKey maps languages to URLs. Example: {'en': 'a', 'de': 'b'} with language
     * 'fr' and DEFAULT_LOCALIZATION 'en' returns 'a'. If the default has no entry either, it
     * returns null after a developer toast.
     */
    public static String getLocalizedUrl(Map map, String keyKey) {
        final Map<String, Object> urls = JsonValidator.map(map.get(keyKey));
        String result = JsonValidator.cast(urls.get(LocaleManager.getInstance().getLanguage()), String.class);
        if (result == null) {
            final String defaultLocale = JsonValidator.cast(getInstance().getSetting("DEFAULT_LOCALIZATION"), String.class);
            result = JsonValidator.cast(urls.get(defaultLocale), String.class);
            if (result == null) Logger.showDeveloperToast("Url is missing for current locale", Toast.LENGTH_LONG);
        }
        return result;
    }

    /**
     * Reads the config section of the ConfigurableFragment in the holder container. Returns null
     * for a context that is not an Activity or for any other fragment.
     */
    @Nullable
    private static String getCurrentConfigSection(Context c) {
        String configSection = null;
        if (c instanceof Activity) {
            final Activity globalActivity = (Activity) c;
            Fragment f = globalActivity.getFragmentManager().findFragmentById(R.id.holder);
            if (f instanceof ConfigurableFragment) {
                configSection = ((ConfigurableFragment) f).getConfigSection();
            }
        }
        return configSection;
    }

    /**
     * Does nothing for the disconnected demo, for unregistered users or for a null activity.
     * Otherwise it shows a progress popup, requests the SSO link and, on success, opens the parsed
     * URL in the browser.
     */
    private static void openSsoLink(String ssoLink, Activity c) {

        if(BuildHelper.isDisconnectedDemo() || UserManager.getInstance().isUNRegUser()) return;
        ProgressPopup progressPopup = ProgressPopup.newInstance("");
        if (c != null) {
            progressPopup.show(c);
            new GetSsoLinkRequest(ssoLink, new UpdatePersonaVideoCallback(progressPopup, null, c) {
                @Override
                public void onSuccess(String response, int responseCode) {
                    super.onSuccess(response, responseCode);
                    String url = ModalIQOSWebserviceCallback.parseSsoLink(response);
                    if (url != null) {
                        ConfigurationManager.openUrlInBrowser(url, c);
                    }
                }
            }, c).execute();
        }

    }

    public static void showNoActivityFoundToast(Context c) {
        Toast.makeText(c, "No activity found to handle this action.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the section's POPUPS map for the action. The popup name is returned only if that popup
     * is itself present in the POPUPS section; otherwise the result is null.
     */
    @Nullable
    public String getPopupName(String popupAction, String configSection) {
        Map<String, Object> section = getSection(configSection);
        if (section != null) {
            LinkedTreeMap<String, Object> popups = (LinkedTreeMap<String, Object>) section.get("POPUPS");
            if (popups != null) {
                String popupName = (String) popups.get(popupAction);
                if (!isPopupConfigMissing(popupName)) {
                    return popupName;
                }
            }
        }
        return null;
    }

    public static void openUrlInBrowser(String url, Context c) {
        if (!url.startsWith("http")) url = "http://" + url;
        final Uri uri = Uri.parse(url);
        final String path = uri.getPath();
        if(BuildHelper.isDisconnectedDemo() && path != null && path.endsWith(".mp4")){
            final String filename = uri.getLastPathSegment();
            Log.d(TAG,"Filename is: " + filename);
            String fieldName = getOfflineVideoFieldName(filename);
            Log.d(TAG,"Raw field name is: " + fieldName);

            // Example: '.../Intro (Part 1).mp4' gives field 'intropart1', which is looked up in
            // R.raw.
            int id = getOfflineRawId(fieldName,c);
            if (id > 0) {
                Medium video = new Medium();
                video.setExternalVideoURLAttr(url);
                getInstance().openVideoInApp(video, (Activity) c, getCurrentConfigSection(c));
                return;
            }
        }


        if(NetworkStateHelper.isOnline()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if(path != null && path.endsWith(".mp4")){
                    intent.setDataAndType(uri, "video/*");
                } else if(path != null && path.endsWith(".pdf")){
                    intent.setDataAndType(uri, "application/pdf");
                } else {
                    intent.setData(uri);
                }
                c.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showNoActivityFoundToast(c);
                AnalyticsHelper.getInstance().logEvent(new ErrorEvent(NoActivityFoundError.NO_APPLICATION_FOUND));
            }
        }else {
            PopupHelper.showOfflinePopupM1(AbstractManager.getActivity());
        }
    }

    /**
     * Passes the URL as extra.url to the BROWSER_WEB_VIEW section. A null URL does nothing, and
     * navigation needs an activity that implements IGoToScreen.
     */
    private static void openUrlInWebView(final String url, final Activity a){
        if(NetworkStateHelper.isOnline()) {
            if (url != null) {
                Bundle bundle = new Bundle();
                bundle.putString("extra.url",url);
                goToSection(a,"BROWSER_WEB_VIEW",bundle,null);
            }
        }
        else{
            PopupHelper.showOfflinePopupM1(AbstractManager.getActivity());
        }
    }

    /**
     * Removes spaces and parentheses, keeps the text before the first dot and lowercases it.
     * Example: 'My Video (HD).v2.mp4' becomes 'myvideohd'.
     */
    public static String getOfflineVideoFieldName(String filename) {
        String fieldName = filename.replaceAll("[ ()]","");
        fieldName = fieldName.split("\\.")[0]; //Cut extension
        fieldName = fieldName.toLowerCase();
        return fieldName;
    }

    /**
     * Resolves the field by reflection on R.raw and returns 0 when it is absent.
     */
    public static int getOfflineRawId(String fieldName, Context c) {
        return getResId(fieldName, R.raw.class);
    }

    public Object getValue(String sectionName, String controlName) {
        return mConfiguration.getValue(sectionName, controlName);
    }

    @Nullable
    public Object getValue(Map<String, String> params) {
        String sectionName = params.get("section");
        String controlName = params.get("controlId");
        if (sectionName == null || controlName == null) {
            Log.w(TAG,"Section = "+sectionName+", id = "+controlName);
            return null;
        } else {
            Object valueMap = getValue(sectionName, controlName);
            if (valueMap == null) {
                Logger.missingControl(sectionName, controlName);
            }
            return valueMap;
        }
    }

    /**
     * The control value is cast to Map, so the control must be a JSON object.
     */
    @Nullable
    public Map getControlMap(Map<String, String> params) {
        return (Map) getValue(params);
    }

    public Map getControlMap(String sectionName, String controlName) {
        return (Map) getValue(sectionName, controlName);
    }

    /**
     * Setup the image with the image id
     *
     * @param imageView   the imageview
     * @param imageId     the image id
     * @param synchronous the flag of synchronous loading
     */
    public void setImage(ImageView imageView, String imageId, boolean synchronous) {
        // Resolves the id through mAssets, then loads either inline or through TaskManager
        // depending on synchronous.
        String imageName = mAssets.get(imageId);
        if (synchronous) {
            new LoadImageTask(imageView, imageName).run();
        } else {
            TaskManager.getInstance().executeTask(new LoadImageTask(imageView, imageName));
        }
    }

    /**
     * Set the background image
     *
     * @param view        the view
     * @param imageId     the image source
     * @param synchronous the flag of synchronous loading
     */
    public void applyBackground(View view, String imageId, boolean synchronous) {
        // Unlike applyImage, imageId here must already be an asset path; setUpViewGroup resolves
        // the id before calling this.
        if (synchronous) {
            new LoadBackgroundTask(view, imageId).run();
        } else {
            TaskManager.getInstance().executeTask(new LoadBackgroundTask(view, imageId));
        }
    }

    /**
     * Set the background color
     *
     * @param view  the view
     * @param color color
     */
    public void applyBackgroundColor(View view, String color) {
        // Adds a missing '#'. A null colour does nothing, while an invalid string throws from
        // Color.parseColor.
        if (color != null) {
            if (!color.startsWith("#")) {
                color = "#" + color;
            }
            int backColor = Color.parseColor(color);
            view.setBackgroundColor(backColor);
        }
    }

    /**
     * Set the background image for the button
     *
     * @param button      the button
     * @param images      the images sources
     * @param synchronous the flag of synchronous loading
     */
    private void applyButtonBackground(View button, Map<AbstractLoadStateDrawableTask.State, String> images, boolean synchronous) {
            new LoadButtonStatesTask(button, images).run();
    }

    /**
     * Set the background image for the button
     *
     * @param button      the button
     * @param images      the images sources
     * @param synchronous the flag of synchronous loading
     */
    private void applyCheckableButtonBackground(View button, Map<AbstractLoadStateDrawableTask.State, String> images, boolean synchronous) {
            new LoadCheckableButtonStatesTask(button, images).run();
    }

    /**
     * Set the foreground image
     *
     * @param imageView   the imageview
     * @param imageId     the id of the image
     * @param synchronous the flag of synchronous loading
     */
    public void applyImage(ImageView imageView, String imageId, boolean synchronous) {
        // An unknown id passes a null path to the load task.
        String image = mAssets.get(imageId);
        if (synchronous) {
            new LoadImageTask(imageView, image).run();
        } else {
            TaskManager.getInstance().executeTask(new LoadImageTask(imageView, image));
        }
    }

    /**
     * Open a video in the internal player
     *
     * @param medium  the video medium data
     * @param context the activity to start the player from
     */
    public void openVideoInApp(IGallerySource medium, Activity context, @Nullable String configSection) {
        // Starts ImageActivity for a result with VIDEO_WATCH_REQUEST, so the calling activity's
        // onActivityResult sees when playback ends.
        final Intent i = new Intent(context, ImageActivity.class);
        i.putExtra("gallery_source", medium);
        context.startActivityForResult(i, VideoFragment.VIDEO_WATCH_REQUEST);
    }

    /**
     * Wraps the GUID in a VideoGUIDSource and opens it as a gallery source.
     */
    public void openVideoInApp(String videoGuid, Activity context, @Nullable String configSection) {
        VideoGUIDSource videoGUIDSource = new VideoGUIDSource(videoGuid);
        openVideoInApp(videoGUIDSource, context, configSection);
    }

    /**
     * Letter spacing requires API 21 and line spacing API 16. The view's current multiplier is
     * kept, so only the extra spacing changes.
     */
    private void setUpSpacings(TextView configurable, @Nullable Map controlMap) {
        if (controlMap != null) {
            //setLetterSpacing
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                configurable.setLetterSpacing(getControlLetterSpacing(controlMap));
            //setLineSpacing
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                configurable.setLineSpacing(getControlLineSpacing(controlMap), configurable.getLineSpacingMultiplier());
        }
    }

    /**
     * Apply the view's style to the string
     *
     * @param style    the style name
     * @param returned the text description
     * @return text
     */
    public Spannable applyStyle(String style, Spannable returned) {
        // Bold, italic and underline spans each cover the whole text. The size is set in dip
        // through AbsoluteSizeSpan with dip set to true, truncating fractional sizes. Spans are
        // added to the passed object, which is also returned. An unknown style is logged and the
        // text returned unchanged.
        Style styleObj = mStyles.get(style);
        if (styleObj != null) {
            if (styleObj.isBold()) {
                returned.setSpan(new StyleSpan(Typeface.BOLD), 0, returned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (styleObj.isItalic()) {
                returned.setSpan(new StyleSpan(Typeface.ITALIC), 0, returned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if ((styleObj.isUnderline())) {
                returned.setSpan(new UnderlineSpan(), 0, returned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            returned.setSpan(new AbsoluteSizeSpan((int) (styleObj.getSize()), true), 0, returned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            Logger.missingStyle(style);
        }
        return returned;
    }

    /**
     * Apply the view's style to the text
     *
     * @param text the text description
     * @param style    the style id
     * @return text
     */
    public Spannable applyStyleToText(TextView textView, String style, String text){
        return applyStyleToText(textView, style, text, false);
    }
    public Spannable applyStyleToText(TextView textView, String style, String text, boolean color) {
        if (text == null) {
            text = "";
        }
        // \r\n is replaced before \n, so no stray carriage return is left before the <br />.
        Spanned returnedSpan = Html.fromHtml(text.replaceAll("\r\n", "<br />").replaceAll("\n", "<br />"));
        Object[] spans = returnedSpan.getSpans(0, returnedSpan.length(), Object.class);
        Spannable returned = new SpannableString(returnedSpan);
        for (Object span : spans) {
            returned.removeSpan(span);
        }
        returned = applyStyle(style, returned);

        for (Object span : spans) {
            int spanStart = returnedSpan.getSpanStart(span);
            int spanEnd = returnedSpan.getSpanEnd(span);
            if (span instanceof URLSpan) {
                final String link = ((URLSpan) span).getURL();
                returned.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Activity a = AbstractManager.getActivity();
                        if(a!=null) {
                            if (link.startsWith("screen://")) {
                                String section_link = null;
                                String configSection = null;
                                final String[] arrStr = link.substring("screen://".length()).split("&");
                                for (String p : arrStr) {
                                    switch (p.split("=")[0]) {
                                        case "sectionLink":
                                            section_link = p.split("=")[1].replaceAll("\"", "");
                                            break;
                                        case "configSection":
                                            configSection = p.split("=")[1].replaceAll("\"", "");
                                            break;

                                    }
                                }
                                // Navigation happens only when the target section exists and any
                                // given config section exists too; otherwise the tap does nothing.
                                if (getSection(section_link) != null && (configSection == null || getSection(configSection) != null)) {
                                    goToSection(a, section_link, configSection);
                                }
                            } else {
                                if (link.startsWith("action://")) {
                                    resolveAction(link.substring("action://".length()), a, null);
                                } else {
                                    openUrlInBrowser(link, a);
                                }
                            }
                        }
                    }
                }, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                returned.setSpan(span, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        Style styleObj = mStyles.get(style);
        if (styleObj == null) {
            Logger.missingStyle(style);
        } else {
            String font = styleObj.getFont();
            // A bold style prefers a font registered with '-Bold' appended, e.g. 'Sans' becomes
            // 'Sans-Bold' when that file was bundled. Otherwise the regular face is used and bold
            // comes from the StyleSpan.
            String postfix = "-Bold";
            if (styleObj.isBold() && mFonts.containsKey(font + postfix)) {
                font = font + postfix;
            }
            if (styleObj != null && mFonts.get(font) != null) {
                textView.setTypeface(mFonts.get(font));
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, styleObj.getSize());
            // The style's colour replaces the text colour only when color is true; the style must
            // then define a colour.
            if(color){
                textView.setTextColor(Color.parseColor(styleObj.getColor()));
            }
        }
        return returned;
    }

    /**
     * A section is available when it exists and its AVAILABLE flag is not explicitly false; a
     * missing flag counts as available.
     */
    public boolean isAvailable(String sectionName) {
        Map<String, Object> section = getSection(sectionName);
        return section != null && !Boolean.FALSE.equals(section.get("AVAILABLE"));
    }

    /**
     * Apply the view's style to the text
     *
     * @param view        the textview
     * @param style       the style params
     * @param textAttrsId the text id
     * @return text
     */
    public Spannable applyStyle(TextView view, String style, String textAttrsId) {
        // Returns null only for a null text id. An unknown id is styled as the literal id text.
        String textName = getText(textAttrsId);
        return textName == null ? null : applyStyleToText(view, style, textName);
    }

    /**
     * the flag of controls visiblity
     *
     * @param map the control's params
     * @return the visiblity
     */
    public boolean isVisible(Map map) {
        // A null map is hidden and a missing visible key means visible. Any other value must be
        // Boolean TRUE, so a string 'true' counts as hidden.
        if (map == null) {
            return false;
        } else {
            if (map.get("visible") == null) {
                return true;
            } else {
                return Boolean.TRUE.equals(map.get("visible"));
            }
        }
    }

    /**
     * Prefixed to hints of right-justified fields, so bidirectional text layout treats those hints
     * as right-to-left.
     */
    static final String RTL_MARK = "\u200f";

    /**
     * Obtain the text by the text id
     *
     * @param textAttrsId the text id
     * @return the text object
     */
    @Nullable
    public String getText(@Nullable String textAttrsId) {
        // Returns null only for a null id. An id missing from mTexts is logged and returned as the
        // text itself, so screens show the key instead of failing.
        String returned = null;
        if (textAttrsId != null) {
            if (!mTexts.containsKey(textAttrsId)) {
                Logger.missingText(textAttrsId);
                returned = textAttrsId;
            } else {
                returned = mTexts.get(textAttrsId);
                // "##name##" tokens are filled from the registration values, but only when the
                // text has at least two "##" markers. Values are inserted literally, and a token
                // whose value is missing is left as it is.
                if (returned.contains("##") && returned.indexOf("##") != returned.lastIndexOf("##")) {
                    // Example: 'Hello ##first##!' with the registration value first mapped to 'A'
                    // gives 'Hello A!'.
                    Set<String> keySet = RegistrationHelper.getInstance().getValues().keySet();
                    for (String key : keySet) {
                        String value = RegistrationHelper.getInstance().getValues().get(key);
                        if (value != null) {
                            returned = returned.replace("##" + key + "##", value);
                        }
                    }
                }
            }
        }
        return returned;
    }


    /**
     * Same as the five-argument form with no preset popup text.
     */
    public Dialog buildDialogWithDynamicText(Context c, IPopupListener listener, Map<String, String> params, Map<String, String> tokenValues) {
        return buildDialogWithDynamicText(c, listener, params, tokenValues, null);
    }

    @Deprecated
    public Dialog buildDialogWithDynamicTextOld(Context c, IPopupListener listener, Map<String, String> params, Map<String, String> tokenValues, String popupText) {
        Map controlMap = getControlMap(params);
        AlertDialog.Builder builder = new AlertDialog.Builder(c);

        if (popupText == null) {
            String textId = getControlText(controlMap);
            popupText = getText(textId);
            if (tokenValues != null && popupText != null){
                popupText = StringTokensHelper.replaceTokens(popupText, tokenValues);
            }
        }

        builder.setMessage(getPopupTextSpannable(popupText, controlMap));
        // Create the AlertDialog object and return it
        initPopupButtons(listener, controlMap, builder);
        return builder.create();
    }

    /**
     * Chooses the builder from the control map's shape. A text key means the options-based
     * AlertDialog. Otherwise the layout-based popup is built from TITLE, MESSAGE, BACKGROUND and
     * BUTTONS. A missing control map also goes to the layout-based path, which then returns null.
     */
    public Dialog buildDialogWithDynamicText(Context c, IPopupListener listener, Map<String, String> params, Map<String, String> tokenValues, String popupText) {
        Map controlMap = getControlMap(params);
        String textId = getControlText(controlMap);
        return textId != null ? buildDialogWithDynamicTextOld(c, listener, params, tokenValues, popupText) : buildDialogWithTextNew(c,listener,params,tokenValues,popupText);
    }

    public Dialog buildDialogWithTextNew(Context c, IPopupListener listener, Map<String , String> params, Map<String , String> tokenValues, String popupText){
        Map map = getControlMap(params);
        return map == null ? null : buildDialogWithDynamicTextNew(c, listener, map, tokenValues, popupText);
    }

    public Dialog buildDialogWithDynamicTextNew(Context c, IPopupListener listener, Map<String, String> map, Map<String, String> tokenValues) {
        return buildDialogWithDynamicTextNew(c, listener, map, tokenValues, null);
    }

    /**
     * Inflates the pop_up layout and fills the title, message and background from their sub-maps.
     * A supplied popupText takes precedence over MESSAGE and gets no token replacement; otherwise
     * the MESSAGE text id is resolved and its tokens replaced. The dialog is created before the
     * buttons are wired, because their listeners dismiss it.
     */
    public Dialog buildDialogWithDynamicTextNew(Context c, IPopupListener listener, Map map, Map<String, String> tokenValues, String popupText) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(c);
        final ConfigurableLinearLayout layout = (ConfigurableLinearLayout) View.inflate(c, R.layout.pop_up, null);
        builder.setView(layout);

        final ConfigurableTextView textView = (ConfigurableTextView) layout.findViewById(R.id.title);
        final ConfigurableTextView descriptionView = (ConfigurableTextView) layout.findViewById(R.id.description);
        if (map.containsKey("TITLE")) {
            textView.setMap((Map) map.get("TITLE"));
        }
        if (popupText != null) {
            descriptionView.setTextSaveStyle(popupText);
        } else if (map.containsKey("MESSAGE")) {
            descriptionView.setMapWithoutSetUp((Map) map.get("MESSAGE"));
            String alt = (String) ((Map)map.get("MESSAGE")).get("text");
            if (alt != null){
                alt = getText(alt);
                if (tokenValues != null && alt != null){
                    alt = StringTokensHelper.replaceTokens(alt, tokenValues);
                }
            }
            descriptionView.setTextSaveStyle(alt);
        }
        if (map.containsKey("BACKGROUND")) layout.setMap((Map) map.get("BACKGROUND"));
        final Dialog dialog = builder.create();
        initPopupButtons(listener, map, layout, dialog);
        return dialog;
    }

    /**
     * The cases fall through. Three BUTTONS entries give neutral (index 1), positive (index 2) and
     * negative (index 0); two give positive (index 1) and negative; one gives only negative. So
     * the last entry is positive and the first negative. Each button notifies the listener only if
     * it implements the matching interface, and always dismisses the dialog. Separators take the
     * SEPARATOR colour, or stay transparent without it. Counts other than 1 to 3 add no buttons.
     */
    public void initPopupButtons(IPopupListener listener, @NonNull Map controlMap, @NonNull View view, @NonNull Dialog dialog) {
        final ArrayList<Map> options = (ArrayList<Map>) controlMap.get("BUTTONS");
        int separatorColor = Color.TRANSPARENT;
        if (controlMap.containsKey("SEPARATOR")) {
            separatorColor = Color.parseColor((String) ((Map)controlMap.get("SEPARATOR")).get("color"));
        }
        switch (options.size()) {
            case 3:
                TextView neutral = (TextView) view.findViewById(R.id.other);

                setUpTextView(neutral, options.get(1));
                neutral.setVisibility(View.VISIBLE);
                neutral.setOnClickListener(new SafeOnClickListener() {
                    @Override
                    public void onSafeClick() {
                        if (listener != null && listener instanceof IPopupListenerTriple)
                            ((IPopupListenerTriple) listener).neutralClick();
                        dialog.dismiss();
                    }
                });
                view.findViewById(R.id.first_separator).setVisibility(View.VISIBLE);
                view.findViewById(R.id.first_separator).setBackgroundColor(separatorColor);
            case 2:
                view.findViewById(R.id.second_separator).setVisibility(View.VISIBLE);
                view.findViewById(R.id.second_separator).setBackgroundColor(separatorColor);
                view.findViewById(R.id.positive).setVisibility(View.VISIBLE);
                setUpTextView((TextView) view.findViewById(R.id.positive), options.get(options.size() == 2 ? 1 : 2));
                view.findViewById(R.id.positive).setOnClickListener(new SafeOnClickListener() {
                    @Override
                    public void onSafeClick() {
                        if (listener != null && listener instanceof IPopupListenerDual)
                            ((IPopupListenerDual) listener).positiveClick();
                        dialog.dismiss();
                    }
                });
            case 1:
                setUpTextView((TextView) view.findViewById(R.id.negative), options.get(0));
                view.findViewById(R.id.negative).setVisibility(View.VISIBLE);
                view.findViewById(R.id.negative).setOnClickListener(new SafeOnClickListener() {
                    @Override
                    public void onSafeClick() {
                        if (listener != null) listener.negativeClick();
                        dialog.dismiss();
                    }
                });
                break;

        }
    }

    @Deprecated
    public void initPopupButtons(IPopupListener listener, Map controlMap, AlertDialog.Builder builder) {
        ArrayList<Map> options;
        if (controlMap == null) {
            options = new ArrayList<>();
        } else {
            options = (ArrayList<Map>) controlMap.get("options");
        }
        switch (options.size()) {
            case 3:
                builder.setNeutralButton(getPopupButtonSpannable(options.get(1)), PopupNeutralClickListener.create(listener));
            case 2:
                builder.setPositiveButton(getPopupButtonSpannable(options.get(options.size()==2?1:2)), PopupPositiveClickListener.create(listener));
            case 1:
                builder.setNegativeButton(getPopupButtonSpannable(options.get(0)), PopupNegativeClickListener.create(listener));
                break;
        }
    }

    /**
     * Neutral and positive clicks reach only listeners that implement the matching richer
     * interface. The dialog is dismissed regardless.
     */
    static void onPopupNeutralClick(IPopupListener listener, DialogInterface dialog, int which) {
        if (listener!=null && listener instanceof IPopupListenerTriple) ((IPopupListenerTriple) listener).neutralClick();
        dialog.dismiss();
    }

    static void onPopupPositiveClick(IPopupListener listener, DialogInterface dialog, int which) {
        if (listener!=null && listener instanceof IPopupListenerDual) ((IPopupListenerDual) listener).positiveClick();
        dialog.dismiss();
    }

    static void onPopupNegativeClick(IPopupListener listener, DialogInterface dialog, int which) {
        if (listener != null) listener.negativeClick();
        dialog.dismiss();
    }

    /**
     * The label is the resolved text id, styled as described in getPopupTextSpannable.
     */
    public Spannable getPopupButtonSpannable(Map map){
        String text = getText(getControlText(map));
        Spannable span = new SpannableString(text);
        span = getPopupTextSpannable(span, map);
        return span;
    }

    public Spannable getPopupTextSpannable(String popupText, Map map){
        Spannable span = getJustifiedSpannable(popupText, map);
        span = getPopupTextSpannable(span, map);
        return span;
    }

    /**
     * A null map yields a fixed placeholder message instead of the text. Otherwise the named style
     * adds size and emphasis, its colour as a StateForegroundColorSpan and its font as a span when
     * that font is registered. An unparsable colour is logged and skipped, and no style leaves the
     * text untouched.
     */
    public Spannable getPopupTextSpannable(Spannable span, Map map){
        if (map == null) {
            span = new SpannableString("getPopupTextSpannable map empty");
            return span;
        }
        else {
            String style = (String) map.get("style");
            if(style != null) {
                Style popupButtonStyle = getStyle(style);
                if(popupButtonStyle != null) {
                    span = applyStyle(style, span);
                    try {
                        span.setSpan(new StateForegroundColorSpan(Color.parseColor(popupButtonStyle.getColor())), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, "Can't parse popup button color: " + popupButtonStyle.getColor(), e);
                    }
                    Typeface typeface = mFonts.get(popupButtonStyle.getFont());
                    if (typeface != null) {
                        span.setSpan(new FontTypeFaceSpan(typeface), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            return span;
        }

    }


    @Nullable
    public String getControlText(@Nullable Map controlMap) {
        return controlMap == null ? null : (String) controlMap.get("text");
    }

    public Dialog buildDialog(Context c, IPopupListener listener, Map<String, String> params) {
        return buildDialogWithDynamicText(c, listener, params, null);
    }

    public Dialog buildProgressDialog(Context c) {
        return buildProgressDialogWithDynamicText(c);
    }

    /**
     * Shows no text: it is a non-cancelable dialog whose animation_container background animation
     * starts immediately.
     */
    public Dialog buildProgressDialogWithDynamicText(Context c) {
        FrameLayout view = (FrameLayout) View.inflate(c, R.layout.alert_dialog, null);
        Dialog dialog = new Dialog(c, R.style.CustomDialog);
        dialog.setContentView(view);
        AnimationDrawable animationDrawable = (AnimationDrawable) view.findViewById(R.id.animation_container).getBackground();
        animationDrawable.start();
        dialog.setCancelable(false);
        return dialog;
    }


    /**
     * Returns null before init or when the settings block is absent, instead of throwing.
     */
    @Nullable
    public Object getSetting(String key) {
        return mConfiguration == null
                || mConfiguration.getSettings() == null ?
                null : mConfiguration.getSettings().get(key);
    }

    /**
     * A configured value below 10 is raised to 10, and a missing or non-numeric one gives 100.
     * Examples: 4.0 gives 10, 250.0 gives 250.
     */
    public int getConsumptionMaxRecordsInRequestSetting() {
        final Double maxRecords = JsonValidator.cast(getSetting("CONSUMPTION_MAX_RECORDS_PER_REQUEST"), Double.class);
        return maxRecords != null ? Math.max(maxRecords.intValue(), 10) : 100;
    }

    /**
     * Reads minutes from the numeric _M key, else parses the string key as a double, else uses 5.
     * The result is converted to milliseconds and truncated. Examples: 2.5 gives 150000 ms; the
     * default gives 300000 ms.
     */
    public int getValidSessionActivePeriodSetting() {
        Double period = JsonValidator.cast(getSetting("VALID_SESSION_ACTIVE_PERIOD_M"), Double.class);
        if(period == null) {
            final String periodString = JsonValidator.cast(getSetting("VALID_SESSION_ACTIVE_PERIOD"), String.class);
            if(periodString != null){
                try {
                    period = Double.parseDouble(periodString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if(period == null){
            Log.i(TAG, "VALID_SESSION_ACTIVE_PERIOD was not parsed");
            period = 5d;
        }
        Log.d(TAG, "VALID_SESSION_ACTIVE_PERIOD value in minutes: " + period);
        final int actualPeriod = (int) (period * 60 * 1000);
        return actualPeriod;
    }

    /**
     * Same lookup as the active period, with default 0. Example: '1' gives 60000 ms.
     */
    public int getValidSessionSleepPeriodSetting() {
        Double period = JsonValidator.cast(getSetting("VALID_SESSION_SLEEP_PERIOD_M"), Double.class);
        if(period == null){
            final String periodString = JsonValidator.cast(getSetting("VALID_SESSION_SLEEP_PERIOD"), String.class);
            if(periodString != null){
                try {
                    period = Double.parseDouble(periodString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if(period == null){
            Log.i(TAG, "VALID_SESSION_SLEEP_PERIOD was not parsed");
            period = 0d;
        }

        Log.d(TAG, "VALID_SESSION_SLEEP_PERIOD value in minutes: " + period);
        final int actualPeriod = (int) (period * 60 * 1000);
        return actualPeriod;
    }

    @Nullable
    public HashMap<String, Object> getLocalizations(){
        return mConfiguration != null ? mConfiguration.getLocalizations() : null;
    }

    public Object getDeviceAsset(String key) {
        Object result = null;
        final HashMap<String, Object> deviceAssets = mConfiguration.getDeviceAssets();
        if(deviceAssets != null){
            result = deviceAssets.get(key);
        }
        return result;
    }

    @Nullable
    public MediaLoaderConfig getMediaLoaderConfig() {
        return mConfiguration.getMediaLoaderConfig();
    }

    @Nullable
    public Object getBleWhiteList() {
        return mConfiguration.getBleWhiteList();
    }

    @Nullable
    public Object getBackendContentTags() {
        return mConfiguration.getBackendContentTags();
    }

    /**
     * Returns the current language's localization map, falling back to DEFAULT_LOCALIZATION. It
     * needs mConfiguration and that setting to be loaded.
     */
    public Map getCurrentLocalization(){
        Map currentLocalizationMap = mConfiguration.getLocalization(LocaleManager.getInstance().getLanguage());
        if(currentLocalizationMap == null){
            currentLocalizationMap = mConfiguration.getLocalization(mConfiguration.getSettings().get("DEFAULT_LOCALIZATION").toString());
        }
        return currentLocalizationMap;
    }

    @Nullable
    public String get23VideoLocale() {
        Map localization = getCurrentLocalization();
        return localization != null ? JsonValidator.cast(localization.get("23_locale"), String.class) : null;
    }

    public Object getDynamicUrl(String key){
        return mConfiguration.getDynamicUrls().get(key);
    }

    private String getHeaderServiceError(){
        return mConfiguration.getSettings().containsKey("SERVICE_ERROR_HEADER") ? getText(mConfiguration.getSettings().get("SERVICE_ERROR_HEADER").toString()) : "";
    }
    /**
     * The translated SERVICE_ERROR_HEADER comes first, or nothing when that setting is absent.
     * Known keys are translated through getText, while unknown keys are appended raw. Example:
     * header 'Error: ' with unknown key 'E42' gives 'Error: E42'.
     */
    public String getServiceErrorTranslation(String itemKey){
        String header = getHeaderServiceError();
        return mConfiguration.getServiceErrors().containsKey(itemKey) ? header+ getText(mConfiguration.getServiceErrors().get(itemKey).toString()) : header+itemKey;
    }



    public void setUpListView(ConfigurableListView configurableListView, Map<String, String> params) {
        Map map = getControlMap(params);
        Map<AbstractLoadStateDrawableTask.State, String> statefulSource = new HashMap<>();
        statefulSource.put(AbstractLoadStateDrawableTask.State.ACTIVE, mAssets.get(map.get("active_image")));
        statefulSource.put(AbstractLoadStateDrawableTask.State.NORMAL, mAssets.get(map.get("image")));
    }

    private boolean isRightButtonActive() {
        return true;
    }

    public void setUpEventHeadline(View parent, Map controlMap, boolean setBackground) {
        setUpHeadline(parent, controlMap, setBackground);
    }

    /**
     * Fills the headline's title, optional description, separator image and optional background,
     * with the images loaded through TaskManager. The description is hidden when there is no
     * description key. Colours come from style and description_style: the {DKGRAY, TRANSPARENT}
     * default becomes dark grey normally and transparent when active or disabled, and a style
     * colour replaces both.
     */
    public void setUpHeadline(View parent, Map map, boolean setBackground) {
        TextView headline = (TextView) parent.findViewById(R.id.headlineText);
        TextView content = (TextView) parent.findViewById(R.id.headlineContent);
        ImageView separator = (ImageView) parent.findViewById(R.id.separator);
        ConfigurableImageView background = (ConfigurableImageView) parent.findViewById(R.id.headlineBackground);
        if(parent instanceof HeadlineView){
            background.initNinePatchData(((HeadlineView)parent).getNinePatchData());
        }
        ConfigurationManager cm = ConfigurationManager.getInstance();
        cm.applyImage(separator, (String) map.get("separator_image"), false);
        if (setBackground) cm.applyImage(background, (String) map.get("image"), false);
        setUpTextView(headline, getControlText(map), (String) map.get("style"));

        Object contentKey = map.get("description");
        if (contentKey == null) {
            content.setVisibility(View.GONE);
        } else {
            setUpTextView(content, (String)contentKey, (String) map.get("description_style"));
        }

        Style normalStyle = mStyles.get(map.get("style"));
        int[] colors = new int[]{Color.DKGRAY, Color.TRANSPARENT};
        if (normalStyle != null && normalStyle.getColor() != null) {
            int color = Color.parseColor(normalStyle.getColor());
            colors[0] = color;
            colors[1] = color;
        }
        ColorStateList csl = getColorsList(colors);
        headline.setTextColor(csl);

        Style activeStyle = mStyles.get(map.get("description_style"));
        colors = new int[]{Color.DKGRAY, Color.TRANSPARENT};
        if (activeStyle != null && activeStyle.getColor() != null) {
            int color = Color.parseColor(activeStyle.getColor());
            colors[0] = color;
            colors[1] = color;
        }
        csl = getColorsList(colors);
        content.setTextColor(csl);
        setUpJustification(map, headline, content);
    }

    /**
     * Reversed only when isReversed is exactly Boolean TRUE; a null map counts as not reversed.
     */
    public boolean isReversed(@Nullable Map controlMap) {
        return controlMap != null && Boolean.TRUE.equals(controlMap.get("isReversed"));
    }

    public boolean isReversed(@NonNull String sectionId) {
        return isReversed(getSection(sectionId));
    }

    /**
     * Each child of the panel pairs with the ITEMS entry at the same index, and extra children are
     * hidden. A child group uses its first child as the icon. State images load inline. The panel
     * map's alert_icon_image overlays every icon, which must then be a CheckableImageView. Click
     * listeners go on the original children and open their item through onMenuItemClick.
     */
    public void setUpNavipanel(View v, Map<String, String> params) {
        Map map = getControlMap(params);
        ViewGroup icons = (ViewGroup) v;
        ArrayList<Map> items = (ArrayList<Map>) map.get("ITEMS");
        for (int i = 0; i < icons.getChildCount(); i++) {
            View img = icons.getChildAt(i);
            if (i >= items.size()) {
                img.setVisibility(View.GONE);
            } else {
                Map item = items.get(i);
                Map<AbstractLoadStateDrawableTask.State, String> imagesForState = new HashMap<>();
                imagesForState.put(AbstractLoadStateDrawableTask.State.ACTIVE, mAssets.get(item.get("active_image")));
                imagesForState.put(AbstractLoadStateDrawableTask.State.NORMAL, mAssets.get(item.get("image")));
                imagesForState.put(AbstractLoadStateDrawableTask.State.DISABLED, mAssets.get(item.get("disabled_image")));
                if (img instanceof ViewGroup) {
                    img = ((ViewGroup) img).getChildAt(0);
                }
                new LoadImageStateTask((ImageView) img, imagesForState).run();
                String alertImageId = (String) map.get("alert_icon_image");
                if (alertImageId != null) {
                    new LoadOverlayTask((CheckableImageView) img, mAssets.get(alertImageId)).run();
                }
            }
        }
        for (int i = 0; i < ((ViewGroup) v).getChildCount() && i < items.size(); i++) {
            ((ViewGroup) v).getChildAt(i).setOnClickListener(NavipanelClickListener.create(items, i));
        }
    }

    /**
     * The view's context is cast to Activity, so the panel must be inflated with an Activity
     * context.
     */
    static void onNavipanelClick(ArrayList<Map> items, int index, View view) {
        onMenuItemClick(items.get(index), (Activity)view.getContext());
    }

    /**
     * The first matching key wins, in this order: section_link, LOCALIZED_URL, url, sso_link,
     * action, url_in_app, LOCALIZED_URL_IN_APP. Unlike setListener this uses containsKey, so a key
     * with a null value still selects its branch. A null map does nothing.
     */
    public static void onMenuItemClick(Map map, Activity a) {
        if (map != null) {
            if (map.containsKey("section_link")) {
                final String section_link = (String) map.get("section_link");
                final String configSection = (String) map.get("config_section");
                goToSection(a, section_link, configSection);
            } else if (map.containsKey("LOCALIZED_URL")) {
                String url = getLocalizedUrl(map, "LOCALIZED_URL");
                if (url != null) {
                    openUrlInBrowser(url, a);
                }
            } else if (map.containsKey("url")) {
                final String url = (String) map.get("url");
                openUrlInBrowser(url, a);
            } else if (map.containsKey("sso_link")) {
                final String ssoLink = JsonValidator.cast(map.get("sso_link"), String.class);
                if (ssoLink != null) openSsoLink(ssoLink, a);
            } else if (map.containsKey("action")) {
                resolveAction((String) map.get("action"), a, null);
            } else if (map.containsKey("url_in_app")) {
                final String url = JsonValidator.cast(map.get("url_in_app"), String.class);
                openUrlInWebView(url, a);
            } else if (map.containsKey("LOCALIZED_URL_IN_APP")) {
                String url = getLocalizedUrl(map, "LOCALIZED_URL_IN_APP");
                openUrlInWebView(url, a);
            }
        }
    }

    /**
     * LOG_OUT asks for confirmation through LOG_OUT_CONFIRM_POPUP when it is configured; otherwise
     * it logs out at once through the listener. 'back' acts like the back button, and any other
     * action is ignored.
     */
    public static void resolveAction(String action, Activity activity, Bundle args) {
        if ("LOG_OUT".equals(action)) {
            final ConfirmLogoutListener listener = new ConfirmLogoutListener(activity);

            if (ConfigurationManager.getInstance().isPopupConfigMissing("LOG_OUT_CONFIRM_POPUP"))
                listener.positiveClick();
            else {
                BasicPopup confirmPopup = BasicPopup.newInstance("LOG_OUT_CONFIRM_POPUP", false);
                confirmPopup.setListener(listener);
                confirmPopup.show(activity.getFragmentManager(), null);
            }

        } else if("back".equals(action)) {
            activity.onBackPressed();
        }
    }

    public static void goToSection(Activity c, String section_link, String configSection) {
        goToSection(c, section_link, null, configSection);
    }

    /**
     * Only activities implementing IGoToScreen navigate; any other activity ignores the call.
     */
    public static void goToSection(Activity c, String section_link, Bundle args, String configSection) {
        if (c instanceof IGoToScreen)
            ((IGoToScreen) c).goTo(section_link, args, configSection);
    }


    public ArrayList<IGallerySource> getGallerySourceList(String key) {
        return getGallerySourceList(key, false);
    }

    /**
     * Wraps each gallery item map in a ConfigurationGallerySource. A missing gallery yields an
     * empty list, never null.
     */
    public ArrayList<IGallerySource> getGallerySourceList(String key, boolean isPortrait) {
        ArrayList<Map> gallery = mConfiguration.getGallery(key);
        ArrayList<IGallerySource> imagesList = gallery == null ? new ArrayList<IGallerySource>() : new ArrayList<IGallerySource>();
        if (gallery != null)
            for (Map itemMap : gallery) {
                ConfigurationGallerySource configGallerySource = new ConfigurationGallerySource(itemMap, isPortrait);
                imagesList.add(configGallerySource);
            }
        return imagesList;
    }
    /**
     * Loads the active and inactive page images named in params; null params do nothing.
     */
    public void applyPageIcon(ImageView view, Map<String, String> params) {
        if(params != null){
            Map<AbstractLoadStateDrawableTask.State, String> statefulSource =new HashMap<>();
            statefulSource.put(AbstractLoadStateDrawableTask.State.ACTIVE, mAssets.get(params.get("active_page_image")));
            statefulSource.put(AbstractLoadStateDrawableTask.State.NORMAL, mAssets.get(params.get("inactive_page_image")));
            new LoadImageStateTask(view, statefulSource).run();
        }
    }

    public void applyPageDot(ImageView view, Map<String, String> params) {
        if(params != null){
            Map<AbstractLoadStateDrawableTask.State, String> statefulSource =new HashMap<>();
            statefulSource.put(AbstractLoadStateDrawableTask.State.ACTIVE, mAssets.get(params.get("active_dot_image")));
            statefulSource.put(AbstractLoadStateDrawableTask.State.NORMAL, mAssets.get(params.get("inactive_dot_image")));
            new LoadImageStateTask(view, statefulSource).run();
        }
    }

    public void applyStateImage(ImageView view, Map<String, String> params) {
        Map<AbstractLoadStateDrawableTask.State, String> statefulSource =new HashMap<>();
        statefulSource.put(AbstractLoadStateDrawableTask.State.ACTIVE, mAssets.get(params.get("active_image")));
        statefulSource.put(AbstractLoadStateDrawableTask.State.NORMAL, mAssets.get(params.get("image")));
        new LoadImageStateTask(view, statefulSource).run();
    }
    /**
     * Reverses the layout only when the section's isReversed is TRUE.
     */
    public void reverseLinearLayout(LinearLayout viewGroup, String sectionId) {
        if (isReversed(sectionId)) {
            reverseLinearLayout(viewGroup);
        }
    }

    public void reverseLinearLayout(LinearLayout viewGroup, Map map) {
        if (isReversed(map)) {
            reverseLinearLayout(viewGroup);
        }
    }

    /**
     * Pushes the children in order and pops them back, which reverses them, e.g. A, B, C becomes
     * C, B, A. Each child keeps its own layout params.
     */
    public void reverseLinearLayout(LinearLayout viewGroup) {
        if (viewGroup != null) {
            Stack<View> views = new Stack<>();
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                views.push(viewGroup.getChildAt(i));
            }
            viewGroup.removeAllViews();
            while (!views.isEmpty()) {
                viewGroup.addView(views.pop());
            }
        }
    }


    /**
     * Get consumer type from settings
     * @return CONSUMER_TYPE, or CONSUMER_TYPE_CODE when it is missing
     */
    @Nullable
    public String getConsumerType() {
        // Both settings must hold strings, because each value is cast to String.
        final ConfigurationManager instance = getInstance();
        String consumerType = (String) instance.getSetting("CONSUMER_TYPE");
        if (consumerType == null) {
            consumerType = (String) instance.getSetting("CONSUMER_TYPE_CODE");
        }
        return consumerType;

    }

    public ArrayList<Map> getContentCollection(String collector_id) {
        return mConfiguration.getContentCollection(collector_id);
    }
    public ArrayList<Map> getGallery(String gallery_id) {
        return mConfiguration.getGallery(gallery_id);
    }
    public Style getStyle(String style_id){
        return  mStyles.get(style_id);
    }

    public Model getLayoutConfig(String section_id){
        return layoutConfigs.get(section_id);
    }
    public String getAsset(String asset_id){
        return mAssets.get(asset_id);
    }

    public ArrayList<Map> getConsumerProfileOptions(String key) {
        return mConfiguration.getConsumerProfileOptions(key);
    }
    public String getLastUpdateTime(){
        return null;
    }
    /**
     * Thin delegates to the loaded configuration; they require init to have set mConfiguration.
     */
    public Map<String, Object> getSection(String key) {
        return mConfiguration.getSection(key);
    }
    public Set<String> getSectionList(){
        return mConfiguration.getSectionList();
    }
    public Set<String> getGallerySet(){
        return mConfiguration.getGalleryMap().keySet();
    }

    /**
     * Check this before calling the meta getters below, which dereference mMetaConfiguration
     * directly.
     */
    public boolean isMetaConfigurationInitialized() {
        return mMetaConfiguration != null;
    }

    public ServiceLinks getServiceLinks(){
        return mMetaConfiguration.getServiceLinks();
    }

    public String getApplicationCode(){
        return mMetaConfiguration.getApplicationCode();
    }
    public String getClientId(){
        return mMetaConfiguration.getClientId();
    }
    public String getClientSecret(){
        return mMetaConfiguration.getClientSecret();
    }
    /**
     * Multiplies the style's letter spacing by 0.03 for setLetterSpacing, which takes ems.
     * Example: 10 gives 0.3 em. No map or no style gives 0.
     */
    private float getControlLetterSpacing(Map controlMap) {
        if (controlMap != null) {
            String style = (String) controlMap.get("style");
            Style styleObj = getStyle(style);
            if (styleObj != null) {
                final float lineSpacing = styleObj.getLetterSpacing();
                return lineSpacing * 0.03f;
            }
        }
        return 0;
    }

    /**
     * Scales the style's line spacing by 0.03 and the display density to get pixels. Example: 20
     * at density 3 gives 1.8 px extra. Before init, dp is 0, so the result is 0.
     */
    private float getControlLineSpacing(Map controlMap) {
        if (controlMap != null) {
            String style = (String) controlMap.get("style");
            Style styleObj = getStyle(style);
            if (styleObj != null) {
                final float lineSpacing = styleObj.getLineSpacing();
                return lineSpacing * 0.03f * dp;
            }
        }
        return 0;
    }

    public MetaConfiguration getMetaConfiguration(){
        return mMetaConfiguration;
    }

    /**
     * Always mocked in the disconnected demo build; otherwise the meta configuration decides.
     */
    public boolean getMockWebserviceConnection() {
        if(mMetaConfiguration==null) Log.i(TAG,"MetaConfig is null");
        return BuildHelper.isDisconnectedDemo() || mMetaConfiguration.getMockWebserviceConnection();
    }

    public int getMockWebserviceResponseDelayMs(){
        return mMetaConfiguration.getMockWebserviceResponseDelayMs();
    }

    /**
     * A configuration name from the debug settings overrides the meta configuration's name.
     */
    public String getConfigurationName(){
        String configName;
        DebugModeSettings setting = DebugModeSettings.load();
        if (setting != null && setting.getConfigurationName() != null) {
            configName = setting.getConfigurationName();
        } else {
            configName = mMetaConfiguration.getConfigurationName();
        }
        return configName;
    }

    /**
     * Returns the debug environment if one is set, otherwise 'STORE', the name
     * initMetaConfiguration maps to PRD when no STORE resource exists.
     */
    public String getEnvironment() {
        String env;
        DebugModeSettings setting = DebugModeSettings.load();
        if (setting != null && setting.getEnvironment() != null) {
            env = setting.getEnvironment();
        } else {
            env = "STORE";
        }
        return env;
    }

    public String getDGTContainerName() {
        return mMetaConfiguration.getDGTContainerName();
    }

    /**
     * Reads a static int field of the given name from a generated R class. Any failure, including
     * a missing field, gives 0. For static fields getInt ignores its object argument.
     */
    public static int getResId(String resource, Class<?> c) {
        int id = 0;
        try {
            Field idField = c.getDeclaredField(resource);
            id = idField.getInt(idField);
        } catch (Exception e) {

        }
        return id;
    }

    /**
     * Clears the cached bitmaps first, so images from the previous configuration are not reused,
     * then reruns init. Failures are logged rather than thrown, leaving whatever was loaded.
     */
    public void reconfigure(Context context) {
        ImageCache.getInstance().clear();
        try {
            init(context);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }


    /**
     * Reads the asset id for a consumer level from the consumer_level_image map; the result is
     * null when that map is absent.
     */
    @Nullable
    private String getConsumerLevelAsset(Map controlMap, String level) {
        final Map consumerLevelImage = (Map) controlMap.get("consumer_level_image");
        return consumerLevelImage == null ? null : (String) consumerLevelImage.get(level);
    }

    /**
     * A popup counts as configured when the POPUPS section has an entry for its key; a missing
     * entry is logged.
     */
    public boolean isPopupConfigMissing(String key) {
        boolean isMissing = getValue("POPUPS", key) == null;
        if (isMissing) Log.e(TAG, "Popup " + key + " is missing");
        return isMissing;
    }

    /**
     * Uses setBackground on API 16 and newer, and setBackgroundDrawable below that.
     */
    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
    
    public float getDp() {
        return dp;
    }

    public static Point getDisplaySize(Activity c) {
        Point size = new Point();
        c.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    public static Double parseDoubleFromMap(Map<String, Object> map, String key) {
        return parseDoubleFromMap(map, key, 0d);
    }

    /**
     * Accepts a Double or a numeric string. Anything else, including a missing key or an
     * unparsable string, returns the default. Examples: '2.5' gives 2.5; 'x' gives the default.
     */
    public static Double parseDoubleFromMap(Map<String, Object> map, String key, double defaultValue) {
        final Object timeObject = map.get(key);
        final Double result;
        if (timeObject instanceof Double) {
            result = (Double) timeObject;
        } else if (timeObject instanceof String) {
            try {
                result = Double.parseDouble((String) timeObject);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
        return result;
    }

    /**
     * A null activity does nothing.
     */
    public static void hideKeyboard(Activity activity, IBinder windowToken) {
        if (activity != null){
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * Uses a percentage of the screen height when configured, e.g. 10 on a 1920 px tall screen
     * gives 192 px. Otherwise the hw_height dimension is used, and a null context gives 0.
     */
    public int getHealthWarningHeights(Context applicationContext) {
        int hwHeights = 0;
        if(applicationContext != null) {
            Double heightOfHwInPercent = JsonValidator.cast(ConfigurationManager.getInstance().getSetting("HEALTH_WARNING_HEIGHTS_PERCENT_OF_SCREEN"), Double.class);
            if (heightOfHwInPercent != null) {
                final DisplayMetrics metrics = applicationContext.getResources().getDisplayMetrics();
                hwHeights = (int) (metrics.heightPixels * heightOfHwInPercent / 100);
            } else {
                hwHeights = (int) applicationContext.getResources().getDimension(R.dimen.hw_height);
            }
        }
        return hwHeights;
    }

    /**
     * True only when the setting is Boolean TRUE.
     */
    public boolean isLanguageSettingsLocal() {
        return Boolean.TRUE.equals(getInstance().getSetting("LANGUAGE_SETTINGS_LOCAL"));
    }

    /**
     * Webservice callback that, on success, reloads backgroundImage into the list item's ImageView
     * on the current activity's UI thread. It skips the reload when there is no activity, and
     * ignores HTTP errors and exceptions.
     */
    public static class UpdateListItemCallBack implements IWebserviceCallback {

        private ImageView background;
        private IBitmapSource backgroundImage;
        private boolean isAsync;

        public UpdateListItemCallBack(ImageView background, IBitmapSource backgroundImage, boolean isAsync) {
            this.background = background;
            this.backgroundImage = backgroundImage;
            this.isAsync = isAsync;
        }

        @Override
        public void onSuccess(String response, int responseCode) {
            Activity activity = DataManager.getActivity();
            if (activity != null) {
                    activity.runOnUiThread(UpdateListItemCallBackRunnable.create(this));
            }
        }

        /**
         * Loads the stored image source into the stored view inline.
         */
        static void refreshListItem(UpdateListItemCallBack callBack) {
            new LoadImageTask(callBack.background, callBack.backgroundImage).run();
        }

        @Override
        public void onHttpError(String response, int responseCode) {
        }

        @Override
        public void onException(Exception ex) {
        }
    }

    /**
     * Extends the modal webservice callback to dismiss the progress popup after the base success
     * handling. openSsoLink subclasses it again to open the parsed URL.
     */
    private static class UpdatePersonaVideoCallback extends ModalIQOSWebserviceCallback {

        public UpdatePersonaVideoCallback(AbstractProgressPopup progressPopup, IPopupListener errorPopupListener, Activity popupHostActivity) {
            super(progressPopup, errorPopupListener, popupHostActivity);
        }

        @Override
        public void onSuccess(String response, int responseCode) {
            super.onSuccess(response, responseCode);
            if (mProgressPopup != null) {
                mProgressPopup.dismissIfPossible();
            }
        }

    }
}
