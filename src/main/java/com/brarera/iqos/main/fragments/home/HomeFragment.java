/*
 * Inflates the home layout on the first onCreateView only and keeps every view in a field, so the
 * presenter can reach them through the HomeView getters. Lifecycle, button and refresh calls are
 * passed on to the presenter. The nested ContentTileAdapter turns ContentInfo lists or the
 * section's ITEMS_DATA into string maps. For each map it asks TileViewFactory for a tile by
 * CONTENT_TYPE and gives that tile a Bundle with its data, its ITEMS style map, the listener, its
 * position and its accepted flag. Tapping a tile opens a detail screen through the activity, and
 * an extra health warning row can be appended after the data.
 */
package com.brarera.iqos.main.fragments.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.obdefen.support.configurable.views.AnimationContainerView;
import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableLinearLayout;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.data.content.ContentInfo;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.helpers.navigationhelper.IGoToScreen;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.viewpresenter.tile.MVPTileView;
import com.brarera.iqos.viewpresenter.tile.TileViewFactory;
import com.brarera.iqos.views.HomeScreenProgressBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Home feed: a collapsing header with the user's name and progress, notifications and the list of
 * content tiles; all behaviour lives in HomePresenterImpl.
 */
public class HomeFragment extends ConfigurableFragment implements HomeView {

    /**
     * Created in the constructor, so it exists before any view is bound.
     */
    private HomePresenter presenter;
    private View content;
    private AppBarLayout appBar;
    private View collapsingToolbarLayout;
    private RecyclerView listView;
    private ConfigurableLinearLayout navigationBar;
    private ConfigurableImageView logo;
    private ConfigurableTextView userName;
    private ConfigurableTextView progressMessage;
    private HomeScreenProgressBarView progressBarView;
    private HomeScreenProgressBarView collapsedProgressBarView;
    private ViewGroup manageMyProgressButtonContainer;
    private ViewGroup fakeManageMyProgressButtonContainer;
    private ViewGroup notificationContainer;
    private ViewGroup fakeNotificationContainer;
    private ViewGroup notificationListContainer;
    private ListView notificationListView;
    private ConfigurableImageView hideAllButton;
    private ConfigurableButton clearAllButton;
    private ImageView topLoadingImage;
    private ImageView bottomLoadingImage;
    /**
     * Set once by animate and never cleared, so the fade runs at most once for this fragment;
     * wasAnimated reports it.
     */
    private boolean animated;

    public HomeFragment() {
        presenter = new HomePresenterImpl(this);
        // mSection comes from ConfigurableFragment and names the HOME configuration section.
        mSection = "HOME";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept, so returning to home shows the same list without loading it again.
        if (content == null) {
            // Inflated with attachToRoot false, because the fragment's container attaches the
            // returned view itself.
            content = inflater.inflate(R.layout.home_content, container, false);
            appBar = (AppBarLayout) content.findViewById(R.id.app_bar);
            collapsingToolbarLayout = content.findViewById(R.id.collapsing_toolbar);
            listView = (RecyclerView) content.findViewById(R.id.list);
            navigationBar = (ConfigurableLinearLayout) content.findViewById(R.id.navigation_bar);
            logo = (ConfigurableImageView) content.findViewById(R.id.logo);
            userName = (ConfigurableTextView) content.findViewById(R.id.name_text);
            progressMessage = (ConfigurableTextView) content.findViewById(R.id.progress_message);
            progressBarView = (HomeScreenProgressBarView) content.findViewById(R.id.progress_bar);
            collapsedProgressBarView = (HomeScreenProgressBarView) content.findViewById(R.id.collapsed_progress_bar);
            manageMyProgressButtonContainer = (ViewGroup) content.findViewById(R.id.manage_my_progress_container);
            fakeManageMyProgressButtonContainer = (ViewGroup) content.findViewById(R.id.fake_manage_my_progress_container);
            notificationContainer = (ViewGroup) content.findViewById(R.id.notification_tile_container);
            fakeNotificationContainer = (ViewGroup) content.findViewById(R.id.fake_notification_container);
            notificationListContainer = (ViewGroup) content.findViewById(R.id.notification_list_container);
            notificationListView = (ListView) content.findViewById(R.id.notification_list);
            hideAllButton = (ConfigurableImageView) content.findViewById(R.id.hide_all_button);
            clearAllButton = (ConfigurableButton) content.findViewById(R.id.clear_all_button);
            topLoadingImage = (ImageView) content.findViewById(R.id.top_loading_image);
            bottomLoadingImage = (ImageView) content.findViewById(R.id.bottom_loading_image);
            // Both buttons only forward to the presenter, which decides what hiding and clearing
            // do.
            hideAllButton.setOnClickListener(v -> presenter.onHideAllButtonClick());
            clearAllButton.setOnClickListener(v -> presenter.onClearAllButtonClick());
            // Every view above must be bound first; the presenter reads them through the getters.
            presenter.onCreate();
        }
        return content;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void addHWToList() {
        // Forwarded to the presenter.
        presenter.addHWToList();
    }

    @Override
    public void changeHeaderToConvertedState() {
        // The converted state hides both progress bars and the message.
        progressBarView.setVisibility(View.GONE);
        collapsedProgressBarView.setVisibility(View.GONE);
        progressMessage.setVisibility(View.GONE);
    }

    @Override
    public void checkIsUserNotConverted() {
        // The reverse of changeHeaderToConvertedState, but only the expanded bar is shown again;
        // the collapsed bar keeps whatever visibility it has.
        progressBarView.setVisibility(View.VISIBLE);
        progressMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public View getContent() {
        return content;
    }

    @Override
    public ViewGroup getFakeManageMyProgressButtonContainer() {
        return fakeManageMyProgressButtonContainer;
    }

    @Override
    public ViewGroup getFakeNotificationContainer() {
        return fakeNotificationContainer;
    }

    @Override
    public ConfigurableTextView getUserName() {
        return userName;
    }

    @Override
    public ConfigurableImageView getHideAllButton() {
        return hideAllButton;
    }

    @Override
    public ConfigurableButton getClearAllButton() {
        return clearAllButton;
    }

    @Override
    public boolean wasAnimated() {
        return animated;
    }

    @Override
    public View getCollapsingToolbarLayout() {
        return collapsingToolbarLayout;
    }

    @Override
    public ImageView getBottomLoadingImage() {
        return bottomLoadingImage;
    }

    @Override
    public ListView getNotificationListView() {
        return notificationListView;
    }

    @Override
    public ViewGroup getNotificationContainer() {
        return notificationContainer;
    }

    @Override
    public ViewGroup getNotificationListContainer() {
        return notificationListContainer;
    }

    @Override
    public HomeScreenProgressBarView getHomeScreenCollapsedProgressBarView() {
        return collapsedProgressBarView;
    }

    @Override
    public HomeScreenProgressBarView getHomeScreenProgressBarView() {
        return progressBarView;
    }

    @Override
    public ImageView getTopLoadingImage() {
        return topLoadingImage;
    }

    @Override
    public ConfigurableImageView getLogo() {
        return logo;
    }

    @Override
    public ConfigurableLinearLayout getNavigationBar() {
        return navigationBar;
    }

    @Override
    public RecyclerView getListView() {
        return listView;
    }

    @Override
    public AppBarLayout getAppBar() {
        return appBar;
    }

    /**
     * Shows the home content with a fade once the overlays above it are done.
     */
    @Override
    public void animate() {
        // Before onCreateView content is null and nothing happens, and after the first fade later
        // calls are no-ops. The view starts fully transparent and reaches alpha 1 over 500 ms.
        if (content != null && !animated) {
            animated = true;
            content.setAlpha(0f);
            content.animate().alpha(1f).setDuration(500).start();
        }
    }

    @Override
    public ViewGroup getManageMyProgressButtonContainer() {
        return manageMyProgressButtonContainer;
    }

    @Override
    public ConfigurableTextView getProgressMessage() {
        return progressMessage;
    }

    @Override
    public void stopRefreshingViewState() {
        // Forwarded to the presenter.
        presenter.stopRefreshingState();
    }

    /**
     * Lets a tile swap itself for related content, or report that its answer was accepted.
     */
    public interface ReplaceTileListener extends Serializable {
        /**
         * The listener is Serializable because onBindViewHolder puts it into each tile's Bundle
         * with putSerializable.
         */
        void onTileReplace(int position, Map newTileMap);

        void onTileAccepted(int position);
    }

    /**
     * Keeps the tile as well as its root view so onBindViewHolder can hand arguments and a detail
     * listener to the tile itself.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        final MVPTileView tile;

        ViewHolder(MVPTileView tile) {
            super(tile.getRootView());
            this.view = tile.getRootView();
            this.tile = tile;
        }
    }

    /**
     * Tiles of content items, preceded by a DATE tile for each new day and optionally followed by
     * the health warning; each data map's CONTENT_TYPE picks the tile and its style from ITEMS.
     */
    public static class ContentTileAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * Looked up again on every bind to find the ITEMS style map for a content type.
         */
        private final String configSection;
        private final Activity activity;
        /**
         * Container the detail animation is measured against; when it is null, openDetail uses the
         * recycler view instead.
         */
        private final View content;
        private final RecyclerView recyclerView;
        private final ReplaceTileListener listener;
        /**
         * The list last given to setContentInfo, kept by reference; empty until then.
         */
        private List<ContentInfo> contentInfo = new ArrayList<>();
        /**
         * One string map per data row, with the DATE rows mixed in. It is final and cleared in
         * place, so the list returned by getDataList stays the live one.
         */
        private final List<Map<String, String>> dataList = new ArrayList<>();
        /**
         * Accepted rows by position; cleared whenever the rows are rebuilt, because positions then
         * point at other items.
         */
        private final Set<Integer> acceptedTiles = new HashSet<>();
        /**
         * Once set, it is never reset here, and it adds one row after the data rows.
         */
        private boolean isNeedAttachHW;

        public ContentTileAdapter(List<ContentInfo> contentInfo, String configSection, Activity activity,
                                  View content, RecyclerView recyclerView, ReplaceTileListener listener) {
            this.configSection = configSection;
            this.activity = activity;
            this.content = content;
            this.recyclerView = recyclerView;
            this.listener = listener;
            // A null list leaves the adapter empty.
            if (contentInfo != null) {
                setContentInfo(contentInfo);
            }
        }

        /**
         * Tiles from the ITEMS_DATA list of the section instead of downloaded content.
         */
        public ContentTileAdapter(String configSection, Activity activity, View content, RecyclerView recyclerView) {
            // Reuses the main constructor with no content list and no listener, then fills the
            // rows from configuration.
            this(null, configSection, activity, content, recyclerView, null);
            Map<String, Object> section = ConfigurationManager.getInstance().getSection(configSection);
            if (section != null) {
                // Each ITEMS_DATA map becomes a row as it is; the raw cast lets the JSON maps go
                // into the string-map list. A missing section leaves the adapter empty.
                for (Map<String, Object> item : JsonValidator.listWithMaps(section.get("ITEMS_DATA"))) {
                    dataList.add((Map) item);
                }
            }
        }

        public List<Map<String, String>> getDataList() {
            return dataList;
        }

        public List<ContentInfo> getContentInfo() {
            return contentInfo;
        }

        /**
         * Rebuilds the data list; a DATE entry goes before the first item of each day.
         */
        public void setContentInfo(List<ContentInfo> contentInfo) {
            this.contentInfo = contentInfo;
            dataList.clear();
            acceptedTiles.clear();
            String lastDay = null;
            for (ContentInfo info : contentInfo) {
                String date = info.getContentDate();
                // Days are compared on the first 10 characters of the date, and shorter strings
                // are compared whole. Items A and B from one day and C from the next give the rows
                // DATE, A, B, DATE, C: five rows for three items. An item without a date gets no
                // DATE row and does not change lastDay.
                String day = (date != null && date.length() >= 10) ? date.substring(0, 10) : date;
                if (day != null && !day.equals(lastDay)) {
                    Map<String, String> dateMap = new HashMap<>();
                    dateMap.put("CONTENT_TYPE", "DATE");
                    // The DATE row keeps the full date string, not the trimmed day.
                    dateMap.put("DATE", date);
                    dataList.add(dateMap);
                    lastDay = day;
                }
                // Each item's attributes are copied into a new HashMap, so each row map is a new
                // map rather than the one mapAttributes returned.
                dataList.add((Map) new HashMap<>(info.mapAttributes()));
            }
        }

        public void setHWView() {
            // Only the first call adds the row and redraws; later calls change nothing.
            if (!isNeedAttachHW) {
                isNeedAttachHW = true;
                notifyDataSetChanged();
            }
        }

        /**
         * Does not redraw, so the flag reaches the tile at its next bind. It is lost if
         * setContentInfo rebuilds the rows.
         */
        public void setTileAccepted(int position) {
            acceptedTiles.add(position);
        }

        @Override
        public int getItemViewType(int position) {
            // The position just past the data is the health warning row, which has no data map.
            if (isNeedAttachHW && position == dataList.size()) {
                return TileViewFactory.getIntType("content_bottom");
            }
            Object type = dataList.get(position).get("CONTENT_TYPE");
            // A CONTENT_TYPE that is missing or not a String is passed to the factory as null.
            return TileViewFactory.getIntType(type instanceof String ? (String) type : null);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Builds a new factory for each holder and asks it for the tile of this view type.
            return new ViewHolder(new TileViewFactory(activity, parent).getTileView(viewType));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The health warning row has no data entry and is left unbound.
            if (position >= dataList.size()) {
                return;
            }
            Map<String, String> headerMap = dataList.get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("CONTENT_TYPE_HEADER_MAP", (Serializable) headerMap);
            // The style map is null when the section has no ITEMS entry for this type, and the
            // tile then receives null under this key.
            bundle.putSerializable("CONTENT_TYPE_MAP", (Serializable) getContentTypeMap(headerMap.get("CONTENT_TYPE")));
            bundle.putSerializable("REPLACE_TILE_LISTENER", listener);
            bundle.putInt("POSITION_IN_LIST", position);
            // The tile is told whether the row at this position was marked by setTileAccepted.
            bundle.putBoolean("TILE_ACCEPTED", acceptedTiles.contains(position));
            holder.tile.setArguments(bundle);
            // The listener captures this bind's row map, so after a rebind the tile opens the new
            // row's detail.
            holder.tile.setOpenDetailListener(() -> openDetail(holder.view, headerMap));
        }

        @Override
        public int getItemCount() {
            // With the warning attached, five data rows give six items.
            return isNeedAttachHW ? dataList.size() + 1 : dataList.size();
        }

        /**
         * The first ITEMS entry of the section that names this content type, or null.
         */
        private Map<String, Object> getContentTypeMap(Object contentType) {
            Map<String, Object> section = ConfigurationManager.getInstance().getSection(configSection);
            if (section != null && contentType != null) {
                // ITEMS is read on every call; listWithMaps supplies the section's maps to scan.
                for (Map<String, Object> item : JsonValidator.listWithMaps(section.get("ITEMS"))) {
                    // containsValue matches the type under any key of the item, not one fixed key,
                    // and the first matching item in list order wins.
                    if (item.containsValue(contentType)) {
                        return item;
                    }
                }
            }
            // Returned when there is no section, no content type or no matching item.
            return null;
        }

        /**
         * Opens the detail screen of a tile: events in EVENT, other content in RRP_DETAIL, growing
         * out of the tile's view.
         */
        private void openDetail(View tileView, Map<String, String> headerMap) {
            // Tiles open nothing unless the activity can navigate.
            if (!(activity instanceof IGoToScreen)) {
                return;
            }
            // The animation starts from the tile's view, and the recycler view stands in as
            // container when no content view was given.
            Bundle args = AnimationContainerView.createBundle(tileView, recyclerView, content != null ? content : recyclerView);
            // Only one image key is set. When the asset for the row's image cannot be resolved,
            // the raw DETAIL_PICTURE value goes in IMAGE_VALUE; otherwise the resolved asset goes
            // in BACKGROUND_IMAGE_VALUE.
            String image = ConfigurationManager.getInstance().getAsset(headerMap.get("image"));
            if (image == null) {
                args.putString("IMAGE_VALUE", headerMap.get("DETAIL_PICTURE"));
            } else {
                args.putString("BACKGROUND_IMAGE_VALUE", image);
            }
            args.putSerializable("CONTENT_TYPE_HEADER_MAP", (Serializable) headerMap);
            // Only an exact EVENT type opens the event screen; every other type, null included,
            // opens RRP_DETAIL.
            String key = "EVENT".equals(headerMap.get("CONTENT_TYPE")) ? "EVENT" : "RRP_DETAIL";
            ((IGoToScreen) activity).goTo(key, args, headerMap.get("config_section"));
        }
    }
}
