/*
 * Runs the home screen: it loads content tiles from the web service, keeps them in the
 * RecyclerView adapter, and drives the collapsing app bar, pull-to-refresh, load-more,
 * notification tiles and tile-view analytics. Loading takes two steps. A content-id request runs
 * first, checkContentIdsUpdates compares its answer with the cached ids, and a content-info
 * request then fetches only what is needed before updateOrInitContentList appends or replaces
 * rows. The static flags isDownloadingContent and clearCache are shared by every instance: the
 * first blocks overlapping loads and the second chooses replace over append. onCreate builds the
 * list before any content arrives, and DataManager updates reach the presenter only between
 * onResume and onPause.
 */
package com.brarera.iqos.main.fragments.home;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.obdefen.support.configurable.views.AnimationContainerView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarera.iqos.R;
import com.brarera.iqos.data.consumer.ConsumerProfile;
import com.brarera.iqos.data.consumer.ExternalConsumerProfile;
import com.brarera.iqos.data.content.ContentId;
import com.brarera.iqos.data.content.ContentInfo;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.helpers.datamanager.ContentUpdateManager;
import com.brarera.iqos.helpers.datamanager.DataManager;
import com.brarera.iqos.helpers.datamanager.NetworkStateHelper;
import com.brarera.iqos.helpers.devicemanager.DeviceManager;
import com.brarera.iqos.helpers.mediamanager.MediaManager;
import com.brarera.iqos.helpers.navigationhelper.NavigationHelper;
import com.brarera.iqos.helpers.popupmanager.PopupHelper;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.callbacks.SilentIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.content_service.GetConsumerContentIdRequest;
import com.brarera.iqos.helpers.webservices.content_service.GetConsumerContentInfoRequest;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.HomeTileEvent;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.main.fragments.notification_data.NotificationDataTile;
import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.viewpresenter.AbstractPresenter;
import com.brarera.iqos.viewpresenter.tile.MVPTileView;
import com.brarera.iqos.viewpresenter.tile.TileViewFactory;
import com.brarera.iqos.views.HomeScreenProgressBarView;
import com.brarera.iqos.views.overscroll.VerticalOverScrollBounceWithLoadingEffectDecorator;
import com.brarera.iqos.views.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Acts as a DataManager.Observer: it is attached in onResume and detached in onPause, so update
 * callbacks only arrive while the screen is resumed.
 */
class HomePresenterImpl extends AbstractPresenter<HomeView> implements HomePresenter, DataManager.Observer {

    static final String TAG = HomePresenterImpl.class.getSimpleName();

    /**
     * Derived in the app bar offset listener: EXPANDED at offset 0, COLLAPSED at the full scroll
     * range, IDLE in between. The over-scroll adapter uses it to allow pull-to-refresh only when
     * expanded and load-more only when collapsed.
     */
    private enum CollapsedBarState {
        COLLAPSED,
        EXPANDED,
        IDLE
    }

    /**
     * Created in setUpListRecyclerView only when an activity is present, so it can be null; most
     * users check for that first.
     */
    HomeFragment.ContentTileAdapter adapter;
    /**
     * Keeps the HW request so that an adapter created after addHWToList still gets the HW view in
     * setUpListRecyclerView.
     */
    private boolean isNeedAttachHW;

    /**
     * Static and shared by all instances; maps equal to these entries are removed from
     * notificationsList after the demo notifications are loaded.
     */
    private static List<Map<String, String>> ignoreListOfNotifications = new ArrayList<>();
    /**
     * Previous app bar vertical offset; while it is 0 the scroll direction is treated as unknown
     * (0).
     */
    private int lastCollapseOffset;

    /**
     * Vertical delta of the last scroll event; a negative value means the list moved toward its
     * top. It is reset to 0 or -1 when scrolling stops.
     */
    private int lastDY;
    /**
     * Static and volatile because web-service callbacks change it. It is set true before the id
     * request and cleared by every callback outcome or by updateOrInitContentList. While true it
     * blocks timed refreshes, load-more and both over-scroll edges.
     */
    private static volatile boolean isDownloadingContent = false;
    /**
     * Static. When true, the next content result replaces the list instead of being appended. Each
     * response path resets it to false.
     */
    private static boolean clearCache = false;
    private VerticalOverScrollBounceWithLoadingEffectDecorator recyclerViewDecorator;
    /**
     * In milliseconds: a newly visible range is logged only if more than one second has passed
     * since the last range change, unless the first tile is at the top.
     */
    private final static long MIN_VISIBLE_TILE_TIME_TO_LOG = 1000;
    /**
     * Cached content-info JSON from DataManager, read in onCreate and updateContentInfo.
     */
    private String userContentInfo;
    /**
     * Set by checkIsUserConverted; while true, initProgressMessage shows no progress message.
     */
    private boolean userConverted = false;
    /**
     * Notifications currently shown. A NotificationListAdapter wraps this same instance, so
     * removals made there change this list too.
     */
    private List<Map<String, String>> notificationsList = new ArrayList<>();
    /**
     * Snapshot of the adapter rows taken before a tile is swapped for a detail transition;
     * onResume puts it back and empties it.
     */
    List<Map<String, String>> originalDataSetBeforeReplace = new ArrayList<>();
    /**
     * Density multiplier used to turn the 15 dp fade window and the 300 dp list cap into pixels.
     */
    private float dp = ConfigurationManager.getInstance().getDp();
    private CollapsedBarState state = CollapsedBarState.EXPANDED;
    private ImageView topLoadingImage;
    private ImageView bottomLoadingImage;
    private AnimationDrawable topLoadingImageAnimationDrawable;
    private AnimationDrawable bottomLoadingImageAnimationDrawable;
    /**
     * True when the MANAGE_YOUR_PROGRESS section is absent; manageMyProgressSectionIsEmpty returns
     * it.
     */
    private boolean manageMyProgressEmpty = false;
    /**
     * Static time in milliseconds of the last change in the visible tile range, used to debounce
     * analytics logging.
     */
    private static long lastTileChangeTime = 0;
    /**
     * Content date of the last loaded item. getContent starts its next page one day before it;
     * null means start from the current date.
     */
    private volatile Date lastContentDate = null;
    /**
     * Set when an over-scroll drag begins at the top. On bounce back it selects refresh instead of
     * the load-more check.
     */
    private boolean isNeedToRefresh = false;
    /**
     * Sum of the first and last completely visible positions, used as a cheap signature of the
     * visible range. For example, positions 2 to 5 give 7; -1 means nothing has been logged yet.
     */
    private int lastLoggedRangeTilePosition = -1;
    /**
     * Positions already logged inside the current visible range; it is pruned to that range on
     * each new range.
     */
    private Set<Integer> loggedTiles = new HashSet<>();
    /**
     * Boxed Boolean read in onCreate; it stays false unless the setting is a Boolean.
     */
    private Boolean disableManageConsumption = false;
    /**
     * Shared by the RecyclerView, load-more checks, scrollToTop and visible-tile logging; null
     * until setUpListRecyclerView runs with an activity.
     */
    private LinearLayoutManager layoutManager;

    HomePresenterImpl(HomeView view) {
        super(view);
    }

    /**
     * DataManager may call this off the UI thread, so view changes go through runOnUiThread.
     * CONTENT_INFO is handled directly because updateContentInfo posts its own UI work. Content
     * types not listed are ignored.
     */
    @Override
    public void update(final ContentUpdateManager.ContentType contentType) {
        switch (contentType) {
            case EXTERNAL_CONSUMER_PROFILE:
                runOnUiThread(this::setupUserName);

                break;

            case CONSUMER_PROFILE:
            case CONSUMER_PROGRESS_MESSAGE:
                runOnUiThread(this::setProgress);
                break;

            case CONTENT_INFO:
                updateContentInfo();
                break;
                
            default:
                break;
        }
    }

    @Override
    public void addHWToList() {
        // The flag is set before the null check, so a later adapter picks it up even if none
        // exists yet.
        isNeedAttachHW = true;
        if (adapter != null) {
            adapter.setHWView();
        }
    }

    /**
     * Undoes any tile swap made for a detail transition, reattaches as observer, refreshes
     * progress and name, and unless in disconnected demo mode checks whether content is stale.
     */
    @Override
    public void onResume() {
        MediaManager.getInstance().updateKnownMediaMap();
        // Copies the saved rows back into the adapter's own list and then clears the snapshot, so
        // the restore happens only once per swap.
        if (!originalDataSetBeforeReplace.isEmpty()) {
            List<Map<String, String>> adaptersDataList = adapter.getDataList();
            adaptersDataList.clear();
            adaptersDataList.addAll(originalDataSetBeforeReplace);

            originalDataSetBeforeReplace.clear();

            adapter.notifyDataSetChanged();
        }
        // Attached before setProgress and setupUserName so updates arriving after these reads
        // still reach the screen.
        DataManager.getInstance().attach(this);
        setProgress();
        setupUserName();
        if (!BuildHelper.isDisconnectedDemo()) {
            refreshContentIfNeeded();
        }
    }

    /**
     * Refreshes only when no download is running and the interval setting is a positive number.
     * For example, a 30-minute setting gives now minus 1,800,000 ms, and content last updated
     * before that triggers refresh. A null or non-positive setting turns the check off.
     */
    private void refreshContentIfNeeded() {
        if (!isDownloadingContent) {
            Double refreshIntervalMinutes = JsonValidator.cast(ConfigurationManager.getInstance()
                    .getSetting("HOME_CONTENT_MINIMUM_REFRESH_INTERVAL_M"), Double.class);
            if (refreshIntervalMinutes != null && refreshIntervalMinutes > 0) {
                long lastRefreshTime = UserManager.getInstance().getLastContentUpdateTime();
                // longValue drops the fraction of the minutes, so 2.5 is treated as 2 minutes.
                long maxLastRefreshTime = System.currentTimeMillis() - refreshIntervalMinutes.longValue() * 60L * 1000L;
                if (lastRefreshTime < maxLastRefreshTime) {
                    refresh();
                }
            }
        }
    }

    @Override
    public void onPause() {
        DataManager.getInstance().detach(this);
    }

    @Override
    public void onCreate() {
        // setOutlineProvider exists only from Lollipop, so older versions keep the shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            removeAppBarShadow();
        }
        Object disableManageConsumptionObj = ConfigurationManager.getInstance()
                .getSetting("DISABLE_MANAGE_CONSUMPTION_DATA");

        // Reset before reading because the setting may be missing or not a Boolean.
        disableManageConsumption = false;

        if (disableManageConsumptionObj instanceof Boolean) {
            disableManageConsumption = (Boolean) disableManageConsumptionObj;
        }
        // Runs before the converted check so the progress containers are already hidden when the
        // section is missing.
        checkIfProgressSectionIsMissing();
        if (!disableManageConsumption) {
            checkIsUserConverted();
        } else {
            getView().changeHeaderToConvertedState();
        }
        // Builds the list with no content so an adapter exists before cached or downloaded content
        // arrives.
        setUpListRecyclerView(null);

        userContentInfo = DataManager.getInstance().getUserContentInfo();

        // With no cached content the first download must replace rather than append, hence
        // clearCache.
        if (userContentInfo == null || userContentInfo.isEmpty()) {
            clearCache = true;
            getContent();
        } else {
            fillFormWithCashedContentInfo(userContentInfo);
        }

        // In disconnected demo mode notifications come from the config section instead of the
        // network.
        if (BuildHelper.isDisconnectedDemo()) {
            initNotificationList();
            showNotification();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void removeAppBarShadow() {
        // A null outline provider removes the elevation shadow drawn under the app bar.
        getView().getAppBar().setOutlineProvider(null);
    }

    @Override
    public void refresh() {
        // Clearing lastContentDate makes getContent start from the current date, and clearCache
        // makes the result replace the whole list.
        clearCache = true;
        setUpLastContentDate(null);
        getContent();
    }

    private void checkIfProgressSectionIsMissing() {
        if (ConfigurationManager.getInstance().getSection("MANAGE_YOUR_PROGRESS") == null) {
            manageMyProgressEmpty = true;
            // Both the real and the fake progress button containers are hidden when present,
            // because either view may be absent.
            if (getView().getManageMyProgressButtonContainer() != null) {
                getView().getManageMyProgressButtonContainer().setVisibility(View.GONE);
            }
            if (getView().getFakeManageMyProgressButtonContainer() != null) {
                getView().getFakeManageMyProgressButtonContainer().setVisibility(View.GONE);
            }
        } else {
            manageMyProgressEmpty = false;
        }
    }

    /**
     * Returns true and switches the header when the consumer's CS average reaches the threshold.
     * The threshold is the section's converted_percent fraction times 100; for example, 0.9 gives
     * 90, so an average of 92 counts as converted. If the value is not a Double or the section is
     * missing, 95 is used. A null profile always counts as not converted.
     */
    private boolean checkIsUserConverted() {
        ConsumerProfile consumerProfile = DataManager.getInstance().getConsumerProfile();
        int csAvg;
        if (consumerProfile != null) {
            csAvg = consumerProfile.getCSAvg();

            Map<String, Object> section = ConfigurationManager.getInstance().getSection(getView().getConfigSection());
            if (section != null) {
                Object completeLevel = section.get("converted_percent");

                if (completeLevel instanceof Double) {
                    if (csAvg >= (Double) completeLevel * 100) {
                        getView().changeHeaderToConvertedState();
                        userConverted = true;
                        return true;
                    }
                } else if (csAvg >= 95) {
                    getView().changeHeaderToConvertedState();
                    userConverted = true;
                    return true;
                }
            } else if (csAvg >= 95) {
                getView().changeHeaderToConvertedState();
                userConverted = true;
                return true;
            }
        }

        // Reached on every not-converted path, including a missing profile, so the view can show
        // its normal header.
        getView().checkIsUserNotConverted();

        userConverted = false;
        return false;
    }

    /**
     * Requests the content ids for DAYS_TO_LOAD days (default 5) from startDate, filtered by the
     * backend content tags. The success callback decides whether a content-info request follows.
     * If the config section is missing, nothing is requested and the flags are left unchanged.
     */
    private void getContent() {
        Map<String, Object> section = ConfigurationManager.getInstance().getSection(getView().getConfigSection());

        if (section != null) {
            Double dayToLoad = JsonValidator.cast(section.get("DAYS_TO_LOAD"), Double.class);

            int dayToLoadInt;
            if (dayToLoad == null) {
                dayToLoadInt = 5;
            } else {
                // intValue truncates, so a configured 3.7 loads 3 days.
                dayToLoadInt = dayToLoad.intValue();
            }

            List<String> listOfContentTags = JsonValidator.listWith(ConfigurationManager.getInstance()
                    .getBackendContentTags(), String.class);

            Date startDate;

            // For load-more, the start date goes back one day from the last loaded item's date so
            // the new page overlaps that day.
            if (lastContentDate != null) {
                DateTime lastContentDateTime = new DateTime(lastContentDate);
                startDate = lastContentDateTime.minusDays(1).toDate();
            } else {
                startDate = new Date();
            }

            // Set before the request starts so timed refreshes, load-more and over-scroll cannot
            // start a second download meanwhile.
            isDownloadingContent = true;
            new GetConsumerContentIdRequest(new SilentIQOSWebserviceCallback() {
                @Override
                public void onSuccess(String response, int responseCode) {
                    super.onSuccess(response, responseCode);
                    Activity activity = getActivity();
                    Type listType = new TypeToken<ArrayList<ContentId>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<ContentId> contentIdsList = gson.fromJson(response, listType);

                    // Returns null when the cached content already matches these ids; otherwise
                    // returns the ids JSON to fetch.
                    String contentIdsToLoad = checkContentIdsUpdates(response, contentIdsList);

                    if (activity != null && contentIdsToLoad != null) {
                        new GetConsumerContentInfoRequest(contentIdsToLoad,
                                new GetConsumerContentInfoCallback(response), activity)
                                .execute();
                    } else if (contentIdsList.size() != adapter.getContentInfo().size() && activity != null) {
                        List<ContentInfo> info = DataManager.getInstance()
                                .updateContentInfoAccordingToContentIds(contentIdsList);

                        if (info != null) {
                            info = filterContentInfoAndShowMilestone(info);
                            updateOrInitContentList(info);
                        }
                        getView().stopRefreshingViewState();
                        if (clearCache) {
                            clearCache = false;
                        }
                        isDownloadingContent = false;
                    } else {
                        getView().stopRefreshingViewState();
                        if (clearCache) {
                            clearCache = false;
                        }
                        isDownloadingContent = false;
                    }

                    // The update time is stored here only when no info request was needed;
                    // GetConsumerContentInfoCallback stores it after its own success.
                    if (contentIdsToLoad == null) {
                        UserManager.getInstance().setLastContentUpdateTime(System.currentTimeMillis());
                    }
                }

                @Override
                public void onException(Exception exception) {
                    super.onException(exception);
                    isDownloadingContent = false;
                    getView().stopRefreshingViewState();
                    if (clearCache) {
                        clearCache = false;
                    }
                    if (exception instanceof ConnectException) {
                        PopupHelper.showOfflinePopupM1(getActivity());
                    } else {
                        showErrorPopup(getActivity());
                    }
                }

                @Override
                public void onHttpError(String response, int errorCode) {
                    super.onHttpError(response, errorCode);
                    isDownloadingContent = false;
                    if (clearCache) {
                        clearCache = false;
                    }
                    getView().stopRefreshingViewState();
                    showErrorPopup(getActivity());
                }
            }, getActivity(), dayToLoadInt, startDate, listOfContentTags).execute();
        }
    }

    // Returns the content ids that still have to be loaded, or null when the cached content is up to date.
    private String checkContentIdsUpdates(String response, List<ContentId> contentIdsList) {
        String cachedContentIds = DataManager.getInstance().getContentIds();

        // When the locale differs from the one used last time, the new locale is stored and the
        // whole response is returned, so every id is fetched again.
        String previousGmbLocaleCode = PreferenceHelper.getInstance().getGmbLocaleCodeForPreviousRequest();
        String currentLocale = DeviceManager.getInstance().getLocale();
        if (!currentLocale.equals(previousGmbLocaleCode)) {
            PreferenceHelper.getInstance().setGmbLocaleCodeForPreviousRequest(currentLocale);
        } else {
            // A response identical to the cached JSON means nothing new, so null is returned.
            if (!response.equals(cachedContentIds)) {
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<ContentId>>() {
                }.getType();
                List<ContentId> cachedContentIdsList = gson.fromJson(cachedContentIds, listType);

                // With no usable cached list, every id in the response has to be loaded.
                if (cachedContentIdsList == null || cachedContentIdsList.isEmpty()) {
                    return response;
                }

                // Keeps the ids not present in the cache, using ContentId equality. For example,
                // cached [A,B] and response [A,B,C] give [C]. A response of only [A] is smaller
                // than the cache, so the full response list [A] is returned. [B,A] has no new ids
                // and the same size, so the result is null.
                List<ContentId> mergedIds = Stream.of(contentIdsList)
                        .filter((id) -> !cachedContentIdsList.contains(id))
                        .collect(Collectors.toList());

                if (!mergedIds.isEmpty()) {
                    cachedContentIds = gson.toJson(mergedIds);
                } else if (contentIdsList.size() < cachedContentIdsList.size()) {
                    cachedContentIds = gson.toJson(contentIdsList);
                } else {
                    return null;
                }

                return cachedContentIds;
            }
            return null;
        }

        return response;
    }

    /**
     * Wires the scroll listener, the app bar offset listener, the tile-replace listener, the
     * over-scroll decorator and a new adapter holding contentInfo, which may be null. Without an
     * activity it does nothing.
     */
    private void setUpListRecyclerView(List<ContentInfo> contentInfo) {
        final Activity activity = getActivity();

        if (activity != null) {
            layoutManager = new LinearLayoutManager(activity.getBaseContext());

            final RecyclerView recyclerView = getView().getListView();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Records the last delta for onScrollStateChanged, then notifies scroll
                    // observers and logs newly visible tiles.
                    lastDY = dy;
                    ScrollListener.getInstance().notifyScrollChanged();
                    logVisibleHomeTiles();
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // When scrolling stops after moving up with the list already at its top, a
                    // collapsed app bar is expanded and lastDY is cleared to 0. Any other stop
                    // sets lastDY to -1.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (lastDY < 0 && !ViewCompat.canScrollVertically(recyclerView, -1)) {
                            lastDY = 0;
                            if (state == CollapsedBarState.COLLAPSED) {
                                getView().getAppBar().setExpanded(true);
                            }
                        } else {
                            lastDY = -1;
                        }
                    }
                }
            });

            // verticalOffset is 0 when the bar is fully expanded and falls to minus the total
            // scroll range when fully collapsed; the collapsed progress bar fades in over the last
            // 15 dp.
            getView().getAppBar().addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
                final int GLITCH_OFFSET = 15;
                int direction = 0;

                HomeScreenProgressBarView barView = getView().getHomeScreenCollapsedProgressBarView();

                // direction is positive while the bar collapses. For example, a last offset of
                // -100 and a new one of -120 give 20; moving back toward 0 gives a negative value.
                if (lastCollapseOffset != 0) {
                    direction = lastCollapseOffset - verticalOffset;
                }

                lastCollapseOffset = verticalOffset;

                if (verticalOffset == 0) {
                    state = CollapsedBarState.EXPANDED;

                    if (barView.getAlpha() > 0) {
                        barView.setAlpha(0);
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {

                    // The collapsed bar is shown fully only if progress is not complete and the
                    // progress section exists.
                    if (barView.getAlpha() < 1f && barView.getProgress() != 1f
                            && ConfigurationManager.getInstance().getSection("MANAGE_YOUR_PROGRESS") != null) {
                        barView.setAlpha(1f);
                    }

                    state = CollapsedBarState.COLLAPSED;
                } else {
                    state = CollapsedBarState.IDLE;

                    // offsetDelta is the number of pixels left before full collapse. With dp 3 the
                    // window is 45 px, so an offsetDelta of 15 gives alpha 1 - 15/45, about 0.67.
                    int offsetDelta = appBarLayout.getTotalScrollRange() - Math.abs(verticalOffset);

                    if (offsetDelta < dp * GLITCH_OFFSET) {
                        float alpha = 1 - offsetDelta / (dp * GLITCH_OFFSET);
                        barView.setAlpha(alpha);
                    } else if (barView.getAlpha() > 0
                            && offsetDelta > dp * GLITCH_OFFSET
                            && direction < 0) {
                        barView.setAlpha(0f);
                    }
                }
            });

            // Handles tile replacement and acceptance coming from the adapter's tiles.
            HomeFragment.ReplaceTileListener listener = new HomeFragment.ReplaceTileListener() {
                @Override
                public void onTileReplace(final int position, final Map newTileMap) {
                    final Activity tileReplaceActivity = getActivity();
                    if (tileReplaceActivity != null) {
                        tileReplaceActivity.runOnUiThread(() -> {
                            if (newTileMap.containsKey("CONTENT_TYPE")) {
                                List<Map<String, String>> dataSet = adapter.getDataList();
                                // addAll appends, so the snapshot also keeps rows saved by earlier
                                // swaps that onResume has not yet restored.
                                originalDataSetBeforeReplace.addAll(dataSet);
                                dataSet.remove(position);
                                dataSet.add(position, newTileMap);
                                recyclerView.getAdapter().notifyItemChanged(position);
                                new Handler().postDelayed(() -> {
                                    // Read back from dataSet after the delay, so headerMap is the
                                    // swapped-in tile map.
                                    Map<String, String> headerMap = dataSet.get(position);
                                    ConfigurableFragment content = NavigationHelper
                                            .getSectionFragment("RRP_DETAIL", null);
                                    HomeFragment.ViewHolder holder = (HomeFragment.ViewHolder) recyclerView
                                            .findViewHolderForAdapterPosition(position);
                                    Bundle b;
                                    // Any exception while building the bundle or committing the
                                    // transaction is logged and navigation is skipped, leaving the
                                    // swapped tile in place until onResume.
                                    try {
                                        b = AnimationContainerView.createBundle(holder.view, recyclerView,
                                                getView().getContent());

                                        // If the tile's image is not a configured asset, its
                                        // DETAIL_PICTURE goes in as IMAGE_VALUE; otherwise the
                                        // resolved asset goes in as BACKGROUND_IMAGE_VALUE.
                                        if (ConfigurationManager.getInstance().getAsset((String) newTileMap
                                                .get("image")) == null) {
                                            b.putString("IMAGE_VALUE", (String) newTileMap
                                                    .get("DETAIL_PICTURE"));
                                        } else {
                                            b.putString("BACKGROUND_IMAGE_VALUE", ConfigurationManager
                                                    .getInstance()
                                                    .getAsset((String) newTileMap
                                                            .get("image")));
                                        }

                                        if (newTileMap.containsKey("config_section")) {
                                            b.putString("config_section", (String) newTileMap.get("config_section"));
                                        }

                                        if (newTileMap.containsKey("config_section")) {
                                            b.putString("config_section", (String) newTileMap.get("config_section"));
                                        }

                                        b.putSerializable("CONTENT_TYPE_HEADER_MAP", (Serializable) headerMap);
                                        content.setArguments(b);
                                        // Adds the transaction to the back stack under the detail
                                        // fragment's config section, so going back returns to this
                                        // screen and onResume restores the rows.
                                        tileReplaceActivity.getFragmentManager().beginTransaction().replace(R.id.holder,
                                                content).addToBackStack(content.getConfigSection()).commit();
                                    } catch (Exception e) {
                                        Log.e(TAG, "Can't replace fragment", e);
                                    }

                                }, 1000);
                            }
                        });
                    }
                }

                @Override
                public void onTileAccepted(int position) {
                    adapter.setTileAccepted(position);
                }
            };
            recyclerView.setLayoutManager(layoutManager);

            topLoadingImage = getView().getTopLoadingImage();
            bottomLoadingImage = getView().getBottomLoadingImage();
            // The casts expect both loading images to have AnimationDrawable backgrounds; the
            // over-scroll states start and stop them.
            topLoadingImageAnimationDrawable = (AnimationDrawable) topLoadingImage.getBackground();
            bottomLoadingImageAnimationDrawable = (AnimationDrawable) bottomLoadingImage.getBackground();

            // Must follow the loading-image lookups above, because the decorator is sized from
            // their heights.
            setUpSwipeAndBounce(recyclerView);

            adapter = new HomeFragment.ContentTileAdapter(contentInfo, getView().getConfigSection(),
                    activity, getView().getContent(), recyclerView, listener);

            recyclerView.setAdapter(adapter);

            // Applies an addHWToList call that came before this adapter existed.
            if (isNeedAttachHW) {
                adapter.setHWView();
            }

            // An empty list gets no scroll flags so the app bar stays fixed; otherwise the bar
            // scrolls and snaps.
            if (adapter.getItemCount() == 0) {
                setCollapsingBarScrollingFlags(0);
            } else {
                setCollapsingBarScrollingFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            }

            // Each rebuild starts with the app bar expanded, which the over-scroll start edge
            // requires.
            getView().getAppBar().setExpanded(true);
        }
    }

    private void setUpSwipeAndBounce(RecyclerView recyclerView) {
        // The taller of the two loading images' heights is passed as the decorator's size
        // argument.
        recyclerViewDecorator = new VerticalOverScrollBounceWithLoadingEffectDecorator(
                new CustomRecyclerViewOverScrollDecorAdapter(recyclerView),
                Math.max(bottomLoadingImage.getLayoutParams().height,
                        topLoadingImage.getLayoutParams().height));

        // Over-scroll states: 0 idle, 1 drag at start, 2 drag at end, 3 bounce back
        recyclerViewDecorator.setOverScrollStateListener((decor, oldState, newState) -> {
                    // State 0 hides and stops both loading animations, whatever state came before.
                    switch (newState) {
                        case 0:
                            topLoadingImage.setVisibility(View.INVISIBLE);
                            bottomLoadingImage.setVisibility(View.INVISIBLE);

                            topLoadingImageAnimationDrawable.stop();
                            bottomLoadingImageAnimationDrawable.stop();
                            break;

                        // A drag at the top marks a pending refresh, asks the decorator to wait
                        // and to flush all move events, and starts the top animation.
                        case 1:
                            isNeedToRefresh = true;
                            recyclerViewDecorator.setNeedWait(true);
                            recyclerViewDecorator.setFlushAllMoveEvents(true);
                            topLoadingImage.setVisibility(View.VISIBLE);

                            topLoadingImageAnimationDrawable.start();
                            break;

                        // The bottom animation is shown only when the list has rows. Waiting is
                        // set in either case, but move events are not flushed.
                        case 2:
                            if (adapter != null && adapter.getDataList() != null && adapter.getDataList().size() > 0) {
                                bottomLoadingImage.setVisibility(View.VISIBLE);
                                bottomLoadingImageAnimationDrawable.start();
                            }
                            recyclerViewDecorator.setNeedWait(true);
                            recyclerViewDecorator.setFlushAllMoveEvents(false);
                            break;

                        // On bounce back, after 200 ms, either a full refresh runs (the drag began
                        // at the top) or the load-more check runs.
                        case 3:
                            if (isNeedToRefresh) {
                                isNeedToRefresh = false;
                                recyclerView.postDelayed(this::refresh, 200);
                            } else {
                                recyclerView.postDelayed(HomePresenterImpl.this::checkOffsetAndGetNewContent, 200);
                            }
                            break;

                        default:
                            break;
                    }
                }
        );
    }

    /**
     * Loads the next page only when the last row is visible, the build is not disconnected demo,
     * the device is online and no download is running. For example, 4 visible children, first
     * visible position 16 and 20 items give 20 >= 20, so loading starts. Every other path stops
     * the refreshing view state so the loading UI ends.
     */
    final void checkOffsetAndGetNewContent() {
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

        if (!BuildHelper.isDisconnectedDemo()) {
            if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                if (NetworkStateHelper.isOnline() && !isDownloadingContent) {
                    if (adapter != null) {
                        List<ContentInfo> initList = adapter.getContentInfo();
                        if (initList != null && !initList.isEmpty()) {
                            // Sets lastContentDate from the last loaded item, so getContent starts
                            // one day before it and appends because clearCache stays false.
                            setUpLastContentDate(initList);
                        }
                    }
                    getContent();
                } else {
                    getView().stopRefreshingViewState();
                }
            } else {
                getView().stopRefreshingViewState();
            }
        } else {
            getView().stopRefreshingViewState();
        }
    }

    /**
     * Limits over-scroll so the start edge counts only with the app bar expanded and the end edge
     * only with it collapsed, and neither counts while a download is running.
     */
    private class CustomRecyclerViewOverScrollDecorAdapter extends RecyclerViewOverScrollDecorAdapter {

        RecyclerView mRecyclerView;

        CustomRecyclerViewOverScrollDecorAdapter(RecyclerView recyclerView) {
            super(recyclerView);
            mRecyclerView = recyclerView;
        }

        @Override
        public boolean isInAbsoluteStart() {
            return !mRecyclerView.canScrollVertically(-1)
                    && state == CollapsedBarState.EXPANDED
                    && !isDownloadingContent;
        }

        @Override
        public boolean isInAbsoluteEnd() {
            return !mRecyclerView.canScrollVertically(1)
                    && state == CollapsedBarState.COLLAPSED
                    && !isDownloadingContent;
        }
    }

    /**
     * Parses the content date of the last list entry as yyyy-MM-dd'T'HH:mm:ss in the US locale. A
     * parse failure falls back to the current time, and a null or empty list clears the date so
     * the next load starts from today.
     */
    private void setUpLastContentDate(List<ContentInfo> contentInfoList) {
        if (contentInfoList != null && !contentInfoList.isEmpty()) {
            String contentDateString = contentInfoList.get(contentInfoList.size() - 1).getContentDate();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            try {
                lastContentDate = dateFormat.parse(contentDateString);
            } catch (ParseException e) {
                lastContentDate = new Date();
            }
        } else {
            lastContentDate = null;
        }
    }

    /**
     * Runs only in disconnected demo mode: it appends each NOTIFICATION_DATA map from the config
     * section, then drops entries equal to any map in the ignore list.
     */
    private void initNotificationList() {
        Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(getView().getConfigSection());
        if (sectionMap != null) {
            if (BuildHelper.isDisconnectedDemo()) {
                List notificationListTemp = (List) sectionMap.get("NOTIFICATION_DATA");
                if (notificationListTemp != null) {
                    for (int i = 0; i < notificationListTemp.size(); i++) {
                        Map<String, String> elementMap = (Map<String, String>) notificationListTemp.get(i);
                        addNotification(elementMap);
                    }
                }
                notificationsList.removeAll(ignoreListOfNotifications);
            }
        }
    }

    private void addNotification(Map<String, String> map) {
        // Tags the given map itself as a NOTIFICATION before adding it; setTopItemNotification
        // passes a copy so the caller's map is not changed.
        map.put("CONTENT_TYPE", "NOTIFICATION");
        notificationsList.add(map);
        // Only a NotificationListAdapter already on the list view is told about the addition.
        if (getView().getNotificationListView().getAdapter() instanceof NotificationListAdapter) {
            ((NotificationListAdapter) getView().getNotificationListView().getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void setTopItemNotification(Map<String, String> map) {
        initNotificationList();
        addNotification(new HashMap<>(map));
        showNotification();
    }

    /**
     * A non-empty list is shown as a stack. Otherwise the app bar scroll flags are set from the
     * adapter's row count and both notification containers are hidden.
     */
    private void showNotification() {
        if (notificationsList != null && !notificationsList.isEmpty()) {
            showNotificationStack(notificationsList);
        } else {
            if (adapter != null) {
                if (adapter.getItemCount() == 0) {
                    setCollapsingBarScrollingFlags(0);
                } else {
                    setCollapsingBarScrollingFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
                }
            }
            getView().getNotificationListContainer().setVisibility(View.GONE);
            getView().getNotificationContainer().setVisibility(View.GONE);
        }
    }

    /**
     * Exactly one notification is shown as a full tile; more than one show a counter tile that
     * opens the list when tapped.
     */
    private void showNotificationStack(List<Map<String, String>> notificationsList) {
        if (notificationsList.size() == 1)
            showNotificationTile(notificationsList);
        else if (!notificationsList.isEmpty())
            showUnseenNotificationTile(notificationsList);
    }

    /**
     * Shows the first notification as a real tile in notificationContainer and a copy in the fake
     * container, both styled by the NOTIFICATIONS_LIST map. If the style map or the first entry is
     * missing, only the list container is hidden and the scroll flags are set.
     */
    private void showNotificationTile(final List<Map<String, String>> notificationsList) {
        Map contentTypeMap = getNotificationTileStyleMap(getView().getConfigSection());
        ViewGroup notificationListContainer = getView().getNotificationListContainer();
        if (notificationListContainer != null) {
            notificationListContainer.setVisibility(View.GONE);
        }
        setCollapsingBarScrollingFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        final Map<String, String> contentTypeHeaderMap = notificationsList.get(0);
        if (contentTypeMap != null && contentTypeHeaderMap != null) {
            ViewGroup notificationContainer = getView().getNotificationContainer();
            notificationContainer.setVisibility(View.VISIBLE);
            ViewGroup fakeNotificationContainer = getView().getFakeNotificationContainer();
            Bundle bundle = new Bundle();
            bundle.putSerializable("CONTENT_TYPE_HEADER_MAP", (Serializable) contentTypeHeaderMap);
            bundle.putSerializable("CONTENT_TYPE_MAP", (Serializable) contentTypeMap);

            Activity activity = getActivity();
            if (activity != null) {
                MVPTileView viewReal = new TileViewFactory(activity, notificationContainer).getTileView(TileViewFactory.getIntType("NOTIFICATION"));
                // Both tiles share the same bundle, with the header map and the style map.
                viewReal.setArguments(bundle);
                ((NotificationDataTile) viewReal).setOnCloseButtonClickListener(() -> {
                        notificationContainer.setVisibility(View.GONE);
                        notificationContainer.removeView(viewReal.getRootView());
                });
                // removeAllViews runs before addView, so repeated calls never stack tiles.
                View viewToAdd = viewReal.getRootView();
                notificationContainer.removeAllViews();
                notificationContainer.addView(viewToAdd);
                // The fake copy gets the same arguments but no close listener, so closing hides
                // only the real tile.
                MVPTileView viewFake = new TileViewFactory(activity, notificationContainer).getTileView(TileViewFactory.getIntType("NOTIFICATION"));
                viewFake.setArguments(bundle);
                View fakeViewToAdd = viewFake.getRootView();
                fakeNotificationContainer.removeAllViews();
                fakeNotificationContainer.addView(fakeViewToAdd);
            }
        }
    }

    /**
     * Shows a counter tile whose UNSEEN_NOTIFICATION_COUNTER is the list size as text; for
     * example, 3 notifications give "3". Tapping it removes the counter, opens the full list and
     * caps the list height.
     */
    private void showUnseenNotificationTile(List<Map<String, String>> notificationsList) {
        Activity activity = getActivity();
        ViewGroup notificationContainer = getView().getNotificationContainer();
        notificationContainer.setVisibility(View.VISIBLE);
        ViewGroup fakeNotificationContainer = getView().getFakeNotificationContainer();

        if (activity != null) {
            Bundle arguments = new Bundle();
            arguments.putString("UNSEEN_NOTIFICATION_COUNTER", Integer.toString(notificationsList.size()));
            MVPTileView unseenNotificationTile = new TileViewFactory(activity, notificationContainer)
                    .getTileView(TileViewFactory.getIntType("UNSEEN_NOTIFICATION"));
            unseenNotificationTile.setArguments(arguments);
            View unseenNotificationViewToAdd = unseenNotificationTile.getRootView();
            setCollapsingBarScrollingFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            notificationContainer.removeAllViews();
            notificationContainer.addView(unseenNotificationViewToAdd);
            // The fake container gets a NOTIFICATION tile with no arguments.
            MVPTileView viewFake = new TileViewFactory(activity, notificationContainer).getTileView(TileViewFactory.getIntType("NOTIFICATION"));
            View fakeViewToAdd = viewFake.getRootView();
            fakeNotificationContainer.removeAllViews();
            fakeNotificationContainer.addView(fakeViewToAdd);
            getView().getNotificationListContainer().setVisibility(View.GONE);
            unseenNotificationViewToAdd.setOnClickListener(v -> {
                    notificationContainer.removeView(v);
                    showNotificationList(notificationsList);
                    measureNotificationListViewHeight();
            });
        }
    }

    /**
     * Scroll flags are set to 0 so the app bar stays put while the list is open. The new adapter
     * wraps this same list instance.
     */
    private void showNotificationList(List<Map<String, String>> notificationsList) {
        ListView notificationListView = getView().getNotificationListView();

        ViewGroup notificationListContainer = getView().getNotificationListContainer();
        setCollapsingBarScrollingFlags(0);
        notificationListContainer.setVisibility(View.VISIBLE);

        NotificationListAdapter adapter = new NotificationListAdapter(notificationsList);
        notificationListView.setAdapter(adapter);
    }

    /**
     * Scroll flags are changed only when the collapsing toolbar's params are
     * AppBarLayout.LayoutParams; setLayoutParams makes the new flags take effect.
     */
    private void setCollapsingBarScrollingFlags(int flags) {
        View collapsingBarLayout = getView().getCollapsingToolbarLayout();
        if (getView().getCollapsingToolbarLayout().getLayoutParams() instanceof AppBarLayout.LayoutParams) {
            AppBarLayout.LayoutParams toolbarLayoutParams = (AppBarLayout.LayoutParams) getView().getCollapsingToolbarLayout().getLayoutParams();
            toolbarLayoutParams.setScrollFlags(flags);
            collapsingBarLayout.setLayoutParams(toolbarLayoutParams);
        }
    }

    /**
     * Parses cached content-info JSON and strips milestones. Non-empty content goes to
     * updateOrInitContentList. Empty content clears the adapter rows only when clearCache is set,
     * and also re-expands the app bar.
     */
    private void fillFormWithCashedContentInfo(String contentInfoString) {
        Type listType = new TypeToken<ArrayList<ContentInfo>>() {
        }.getType();

        Gson gson = new Gson();
        List<ContentInfo> contentInfo = gson.fromJson(contentInfoString, listType);
        contentInfo = filterContentInfoAndShowMilestone(contentInfo);

        if (!contentInfo.isEmpty()) {
            // The decorator's wait flag follows whether any content will be shown.
            if (recyclerViewDecorator != null) {
                recyclerViewDecorator.setNeedWait(true);
            }
            updateOrInitContentList(contentInfo);
        } else {
            if (recyclerViewDecorator != null) {
                recyclerViewDecorator.setNeedWait(false);
            }
            if (clearCache) {
                runOnUiThread(() -> {
                    if (adapter != null) {
                        adapter.getDataList().clear();
                        adapter.notifyDataSetChanged();
                    }
                    getView().getAppBar().setExpanded(true);
                });
            }
        }
    }

    /**
     * Appends when the list already has a ContentTileAdapter and clearCache is false; otherwise it
     * replaces the content or builds the list. The local adapter is read from the RecyclerView,
     * not from the field, and all changes are posted to the main looper.
     */
    private void updateOrInitContentList(List<ContentInfo> contentInfo) {
        List<ContentInfo> finalContentInfo = contentInfo;
        Handler handler = new Handler(Looper.getMainLooper());

        RecyclerView.Adapter adapter = getView().getListView().getAdapter();

        // clearCache is read here, before the post, so a caller may reset it right after this
        // returns without affecting the choice.
        if (adapter instanceof HomeFragment.ContentTileAdapter && !clearCache) {
            handler.post(() -> {
                List<ContentInfo> initList = ((HomeFragment.ContentTileAdapter) adapter)
                        .getContentInfo();
                // For example, 10 existing rows and 5 new entries give notifyItemRangeInserted(10,
                // 5).
                int initListSize = adapter.getItemCount();
                int contentInfoSize = contentInfo.size();
                initList.addAll(contentInfo);
                ((HomeFragment.ContentTileAdapter) adapter).setContentInfo(initList);
                if (contentInfoSize > 0) {
                    setCollapsingBarScrollingFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
                }
                adapter.notifyItemRangeInserted(initListSize, contentInfoSize);
                // In the append path, downloading is marked finished only after the rows are
                // inserted; in the replace path it is marked finished at once.
                isDownloadingContent = false;
            });
        } else {
            isDownloadingContent = false;
            // No adapter on the list yet: the list is built with this content and notifications
            // are shown.
            if (adapter == null) {
                handler.post(() -> {
                    setUpListRecyclerView(finalContentInfo);
                    showNotification();
                });
            } else {
                handler.post(() -> {
                    if (adapter instanceof HomeFragment.ContentTileAdapter) {
                        ((HomeFragment.ContentTileAdapter) adapter).setContentInfo(finalContentInfo);
                    }
                    adapter.notifyDataSetChanged();
                    showNotification();
                });
            }
        }
    }

    /**
     * Sets the progress message only for a user not yet converted; the text is posted to the
     * view's queue rather than set at once.
     */
    private void initProgressMessage() {
        String progressMessageString = UserManager.getInstance().getProgressMessage();
        if (progressMessageString != null && !userConverted) {
            getView().getProgressMessage().post(() -> {
                getView().getProgressMessage().setTextSaveStyle(progressMessageString);
            });
        }
    }

    @Override
    public void scrollToTop() {
        // Scrolls to position 0 with no offset and expands the app bar, so the over-scroll start
        // edge is available again.
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(0, 0);
            getView().getAppBar().setExpanded(true);
        }
    }

    @Override
    public void setProgress() {
        // Runs only when manage-consumption is enabled and the user is not converted.
        // checkIsUserConverted also updates the header state as a side effect.
        if (!disableManageConsumption && !checkIsUserConverted()) {
            ConsumerProfile consumerProfile = DataManager.getInstance().getConsumerProfile();
            int csAvg;
            float progress;
            if (consumerProfile == null) {
                csAvg = 0;
            } else {
                csAvg = consumerProfile.getCSAvg();
            }
            // The CS average is a percentage turned into 0..1: 42 gives 0.42, and a null profile
            // gives 0. Both the collapsed and the expanded bars get the same value.
            progress = csAvg / 100f;
            HomeScreenProgressBarView progressBar = getView().getHomeScreenCollapsedProgressBarView();
            progressBar.setProgress(progress);
            progressBar = getView().getHomeScreenProgressBarView();
            progressBar.setProgress(progress);
            initProgressMessage();
        }
    }

    @Override
    public void setupUserName() {
        // Does nothing until the external profile is loaded or when the view has no user name
        // field.
        ExternalConsumerProfile externalConsumerProfile = DataManager.getInstance().getExternalConsumerProfile();
        if (externalConsumerProfile != null) {
            ConfigurableTextView userName = getView().getUserName();
            if (userName != null) {
                String namePattern = ConfigurationManager.getInstance().getText("HOME_NAME_TITLE");

                String firstName = externalConsumerProfile.getFirstName() == null
                        ? "" : externalConsumerProfile.getFirstName();
                String lastName = externalConsumerProfile.getLastName() == null
                        ? "" : externalConsumerProfile.getLastName();

                // ##name## uses the first name, or the last name when the first name is null.
                // Missing parts become empty strings.
                String name = (externalConsumerProfile.getFirstName() == null) ? lastName : firstName;

                // The HOME_NAME_TITLE pattern is used only if it contains at least one
                // placeholder; otherwise the bare name is shown.
                if (namePattern != null && !namePattern.isEmpty() && (namePattern.contains("##name##")
                        || namePattern.contains("##firstName##")
                        || namePattern.contains("##lastName##"))) {
                    namePattern = namePattern.replace("##name##", name);
                    namePattern = namePattern.replace("##firstName##", firstName);
                    namePattern = namePattern.replace("##lastName##", lastName);
                    userName.setTextSaveStyle(namePattern);
                } else {
                    userName.setTextSaveStyle(name);
                }
            }
        }
    }

    @Override
    public boolean manageMyProgressSectionIsEmpty() {
        return manageMyProgressEmpty;
    }

    /**
     * Type codes equal to MILESTONE in any case are handed to GlobalActivity on the UI thread and
     * left out of the result. Entries whose type code is exactly ProgressMessage are also dropped;
     * entries with a null type code are kept.
     */
    private List<ContentInfo> filterContentInfoAndShowMilestone(List<ContentInfo> info) {
        List<ContentInfo> milestonesList = Stream.of(info).filter(x -> "MILESTONE"
                .equals(x.getTypeCode() == null ? null : x.getTypeCode().toUpperCase())).collect(Collectors.toList());
        List<ContentInfo> filteredInfo = Stream.of(info).filter(x -> !"MILESTONE"
                .equals(x.getTypeCode() == null ? null : x.getTypeCode().toUpperCase()) &&
                !"ProgressMessage".equals(x.getTypeCode())).collect(Collectors.toList());

        Activity activity = getActivity();
        if (milestonesList != null && !milestonesList.isEmpty()
                && activity instanceof GlobalActivity) {
            activity.runOnUiThread(
                    () -> ((GlobalActivity) activity).setMilestonesList(milestonesList));
        }

        return filteredInfo;
    }

    /**
     * Handles the content-info request. contentIds is the ids JSON that was requested; it is
     * stored as the cached ids only on success.
     */
    class GetConsumerContentInfoCallback extends SilentIQOSWebserviceCallback {
        private final String contentIds;

        GetConsumerContentInfoCallback(String contentIds) {
            this.contentIds = contentIds;
        }

        @Override
        public void onSuccess(String response, int responseCode) {
            super.onSuccess(response, responseCode);

            // On success the update time and ids are stored first; then the reply is merged with
            // the cache, replacing it when clearCache is set, before the list is updated.
            isDownloadingContent = false;

            UserManager.getInstance().setLastContentUpdateTime(System.currentTimeMillis());
            DataManager.getInstance().updateUserContentIds(contentIds);
            getView().stopRefreshingViewState();

            List<ContentInfo> info = DataManager.getInstance()
                    .mergeContentInfo(response, contentIds, clearCache);

            info = filterContentInfoAndShowMilestone(info);

            updateOrInitContentList(info);

            // clearCache is reset only after updateOrInitContentList has made its
            // append-or-replace choice.
            if (clearCache) {
                clearCache = false;
            }
        }

        @Override
        public void onHttpError(String response, int errorCode) {
            super.onHttpError(response, errorCode);

            // When a replace was pending, the list is emptied and the app bar expanded on the UI
            // thread, then the error popup shows.
            isDownloadingContent = false;
            if (clearCache) {
                clearCache = false;
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        if (adapter != null) {
                            adapter.getDataList().clear();
                            adapter.notifyDataSetChanged();
                        }
                        activity.runOnUiThread(() -> getView().getAppBar().setExpanded(true));
                    });

                }
            }
            getView().stopRefreshingViewState();
            showErrorPopup(getActivity());
        }

        @Override
        public void onException(Exception exception) {
            // Same handling as the id request: ConnectException shows the offline popup, and any
            // other exception shows the error popup.
            super.onException(exception);
            isDownloadingContent = false;
            getView().stopRefreshingViewState();
            if (clearCache) {
                clearCache = false;
            }
            if (exception instanceof ConnectException) {
                PopupHelper.showOfflinePopupM1(getActivity());
            } else {
                showErrorPopup(getActivity());
            }
        }
    }

    @Override
    public void onHideAllButtonClick() {
        showNotification();
    }

    @Override
    public void onClearAllButtonClick() {
        // Clearing the list makes showNotification hide both notification containers.
        if (notificationsList != null) {
            notificationsList.clear();
        }
        showNotification();
    }

    /**
     * Looks up NOTIFICATIONS, then its NOTIFICATIONS_LIST, in the given section. It returns null
     * when any level is missing or not a Map.
     */
    @Nullable
    private Map getNotificationTileStyleMap(String home) {
        Map<String, Object> configSection = ConfigurationManager.getInstance().getSection(home);
        Map contentTypeMap = null;

        if (configSection != null && configSection.containsKey("NOTIFICATIONS")) {
            Object notifications = configSection.get("NOTIFICATIONS");

            if (notifications instanceof Map) {
                Object notificationList = ((Map) notifications).get("NOTIFICATIONS_LIST");

                if (notificationList instanceof Map) {
                    contentTypeMap = (Map) notificationList;
                }
            }
        }
        return contentTypeMap;
    }

    /**
     * Measures the first row unconstrained and multiplies by the row count. For example, with dp 2
     * the cap is 600 px, and 6 rows of 120 px give 720 > 600, so the height is set to 600.
     */
    private void measureNotificationListViewHeight() {
        ListView notificationListView = getView().getNotificationListView();
        ListAdapter adapter = notificationListView.getAdapter();

        if (adapter != null && !adapter.isEmpty()) {
            View item = adapter.getView(0, null, notificationListView);
            item.measure(0, 0);

            ViewGroup.LayoutParams params = notificationListView.getLayoutParams();

            if (item.getMeasuredHeight() * adapter.getCount() > dp * 300) {
                params.height = (int) (dp * 300);
                notificationListView.setLayoutParams(params);
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
    }

    /**
     * Each getView builds a new notification tile; the recycled view is not reused, and every item
     * id is 0.
     */
    class NotificationListAdapter extends BaseAdapter {
        private List<Map<String, String>> notificationsList = new ArrayList<>();

        NotificationListAdapter(List<Map<String, String>> notificationsList) {
            this.notificationsList = notificationsList;
        }

        @Override
        public int getCount() {
            return notificationsList.size();
        }

        @Override
        public Object getItem(int i) {
            return notificationsList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final Map<String, String> contentTypeHeaderMap = notificationsList.get(i);
            // The style map always comes from the HOME section, whatever section the view uses.
            Map contentTypeMap = getNotificationTileStyleMap("HOME");

            Bundle bundle = new Bundle();
            bundle.putSerializable("CONTENT_TYPE_HEADER_MAP", (Serializable) contentTypeHeaderMap);
            bundle.putSerializable("CONTENT_TYPE_MAP", (Serializable) contentTypeMap);

            Activity activity = getActivity();

            if (activity != null) {
                MVPTileView viewReal = new TileViewFactory(activity, viewGroup).getTileView(TileViewFactory.getIntType("NOTIFICATION"));
                viewReal.setArguments(bundle);
                view = viewReal.getRootView();

                ((NotificationDataTile) viewReal).setOnCloseButtonClickListener(() -> {
                        // Removes the row at the position captured when it was bound; the size
                        // check keeps a stale index from going out of range. When the list becomes
                        // empty, showNotification hides the containers.
                        if (notificationsList.size() > i) {
                            notificationsList.remove(i);
                            notifyDataSetChanged();
                            measureNotificationListViewHeight();
                        }
                        if (notificationsList.isEmpty()) {
                            showNotification();
                        }
                });
            }
            // Without an activity, the view passed in is returned as it is, which may be null.
            return view;
        }
    }

    @Override
    public void updateContentInfo() {
        // Forces replace mode around the refill; the append-or-replace choice is made before this
        // method returns, so resetting the flag does not change it.
        userContentInfo = DataManager.getInstance().getUserContentInfo();
        if (userContentInfo != null) {
            clearCache = true;
            fillFormWithCashedContentInfo(userContentInfo);
            clearCache = false;
        }
    }

    @Override
    public void stopRefreshingState() {
        Activity activity = getActivity();
        if (activity != null && recyclerViewDecorator != null) {
            // Tells the decorator on the UI thread that content has loaded; it does nothing before
            // the decorator exists.
            activity.runOnUiThread(() -> recyclerViewDecorator.onContentLoaded());
        }
    }

    /**
     * Logs an analytics event for each completely visible tile once per stay in view, skipping
     * DATE and content_bottom rows. The range signature is first plus last position; a sum below 0
     * means nothing is completely visible (both -1).
     */
    private void logVisibleHomeTiles() {
        if (adapter != null && layoutManager != null) {
            final int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            if (lastLoggedRangeTilePosition != firstCompletelyVisibleItemPosition + lastCompletelyVisibleItemPosition && firstCompletelyVisibleItemPosition + lastCompletelyVisibleItemPosition >= 0) {
                // Logs if the range has been stable for over 1000 ms or the first tile is at the
                // top. For example, positions 3 to 6 give a signature of 9, and only a change to
                // another sum counts as a new range.
                if (System.currentTimeMillis() - lastTileChangeTime > MIN_VISIBLE_TILE_TIME_TO_LOG
                        || firstCompletelyVisibleItemPosition == 0) {
                    lastLoggedRangeTilePosition = firstCompletelyVisibleItemPosition + lastCompletelyVisibleItemPosition;
                    // Pruning to the current range means a tile that scrolls out and back in is
                    // logged again.
                    loggedTiles = Stream.of(loggedTiles).filter(tilePosition -> tilePosition >= firstCompletelyVisibleItemPosition
                            && tilePosition <= lastCompletelyVisibleItemPosition).collect(Collectors.toSet());
                    for (int completelyVisibleItemPosition = firstCompletelyVisibleItemPosition;
                         completelyVisibleItemPosition < lastCompletelyVisibleItemPosition + 1;
                         completelyVisibleItemPosition++) {
                        int itemViewType = adapter.getItemViewType(completelyVisibleItemPosition);
                        if (itemViewType != TileViewFactory.getIntType("DATE")
                                && itemViewType != TileViewFactory.getIntType("content_bottom")
                                && !loggedTiles.contains(completelyVisibleItemPosition)) {
                            loggedTiles.add(completelyVisibleItemPosition);
                            List<Map<String, String>> contentList = adapter.getDataList();
                            Map<String, String> contentItemMap = contentList.get(completelyVisibleItemPosition);
                            // tilePosition is the tile's index in the content list, matched by
                            // content_id against the entity id ignoring case. If there is no
                            // match, it equals the list size.
                            int tilePosition = 0;
                            for (ContentInfo info : adapter.getContentInfo()) {
                                if (contentItemMap.get("content_id") != null
                                        && contentItemMap.get("content_id").equalsIgnoreCase(info.getEntityId())) {
                                    break;
                                }
                                tilePosition++;
                            }
                            HomeTileEvent tileEvent = new HomeTileEvent(contentItemMap, getActivity(), tilePosition);
                            AnalyticsHelper.getInstance().logEvent(tileEvent);
                        }
                    }
                } else if (lastCompletelyVisibleItemPosition == layoutManager.getItemCount() - 1) {
                    // Scrolled quickly to the end of the list: log the last tile
                    loggedTiles.add(lastCompletelyVisibleItemPosition);
                    // During fast scrolling that reaches the final row, that row alone is logged
                    // without waiting out the debounce time.
                    List<Map<String, String>> contentList = adapter.getDataList();
                    Map<String, String> contentItemMap = contentList.get(lastCompletelyVisibleItemPosition);
                    int tilePosition = 0;
                    for (ContentInfo info : adapter.getContentInfo()) {
                        if (contentItemMap.get("content_id") != null
                                && contentItemMap.get("content_id").equalsIgnoreCase(info.getEntityId())) {
                            break;
                        }
                        tilePosition++;
                    }
                    HomeTileEvent tileEvent = new HomeTileEvent(contentItemMap, getActivity(), tilePosition);
                    AnalyticsHelper.getInstance().logEvent(tileEvent);
                }
                // Every range change resets the debounce clock, logged or not.
                lastTileChangeTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public Boolean disableManageConsumption() {
        return disableManageConsumption;
    }
}
