/*
 * Builds a map view on top of v: the static factory a(...) gathers engine services, creates a
 * per-view data source and tile manager, and hands everything to the private constructor, which
 * wires camera, marker, gesture, info-window and accessibility collaborators to this view. After
 * construction the view manages up to four optional tile sets (traffic overlay, 3D buildings,
 * derived labels, a map-type layer) plus a styled base set. Map type and custom style both funnel
 * into refreshStyle, which rebuilds the base tiles only when the resolved style or style id
 * changes. Marker callbacks reach the ready and click listeners through one shared forwarder that
 * is installed only while either listener is set.
 */
package com.google.android.m4b.maps.an;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.m4b.maps.R;
import com.google.android.m4b.maps.ab.af;
import com.google.android.m4b.maps.ab.x;
import com.google.android.m4b.maps.ab.z;
import com.google.android.m4b.maps.av.aq;
import com.google.android.m4b.maps.bd.ak;
import com.google.android.m4b.maps.bd.al;
import com.google.android.m4b.maps.bd.ao;
import com.google.android.m4b.maps.bd.v;
import com.google.android.m4b.maps.camera.ad;
import com.google.android.m4b.maps.camera.an;
import com.google.android.m4b.maps.camera.at;
import com.google.android.m4b.maps.camera.av;
import com.google.android.m4b.maps.camera.ax;
import com.google.android.m4b.maps.camera.bg;
import com.google.android.m4b.maps.camera.bh;
import com.google.android.m4b.maps.camera.bs;
import com.google.android.m4b.maps.camera.bx;
import com.google.android.m4b.maps.camera.w;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.PointOfInterest;
import com.google.android.m4b.maps.model.RuntimeRemoteException;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The map view: tile layers, map type, styling and listener wiring.
 */
public class u extends v implements t {
  /** The view state. */
  private com.google.android.m4b.maps.bl.b viewState;

  /** Runs a deferred map update. */
  private final w updateScheduler;

  /** Tile manager for the main layer. */
  private final com.google.android.m4b.maps.bd.aq tileManager;

  /** The factory object for creating tile layers. */
  private final a tileFactory;

  /** The viewport. */
  private final ao viewport;

  /** The tile renderer. */
  private final com.google.android.m4b.maps.an.g tileRenderer;

  /** The gesture handler. */
  private final k gestureHandler;

  /**
   * Built in the constructor from the progress view, options.a(), an event executor and the
   * feature flags; returned by j().
   */
  private final o gestureDetector;

  /**
   * Constructed with this view and returned by h().
   */
  private final com.google.android.m4b.maps.an.i stateHandler;

  /**
   * Wraps the viewport and this view; created before the marker controller and camera mover
   * because both take it as an argument.
   */
  private final s cameraController;

  /** The camera mover, implementation of {@link com.google.android.m4b.maps.bl.i}. */
  private final com.google.android.m4b.maps.an.a cameraMover;

  /** The marker controller. */
  private final com.google.android.m4b.maps.an.c markerController;

  /** Manages info windows for markers. */
  private final com.google.android.m4b.maps.an.h infoWindowManager;

  /** Accessibility helper. */
  private com.google.android.m4b.maps.bl.u accessibilityHelper;

  /** The current style. */
  private aq tileStyle = null;

  /** The custom style. */
  private String customStyle = null;

  /** The actual style id used. */
  private String styleId = null;

  /**
   * Shared with the superclass and the tile factory, and reused by every style reload in
   * refreshStyle.
   */
  private final bg config;

  /**
   * Taken from the engine in the factory method; reused by refreshStyle when styled tiles are
   * reloaded.
   */
  private final com.google.android.m4b.maps.aj.l projection;

  /**
   * Set by the factory method to the a_4 constant and passed along on each style reload.
   */
  private final com.google.android.m4b.maps.bc.f renderer;

  /**
   * Shared with the superclass, the gesture handler and the tile factory; its c() is called in a()
   * before the superclass teardown.
   */
  private final com.google.android.m4b.maps.bc.g dataSource;

  /**
   * Receives mapEngine.f() from the factory method and is also handed to the marker controller.
   */
  private com.google.android.m4b.maps.ah.o eventDispatcher;

  /**
   * Receives mapEngine.b(); its c() makes refreshStyle pick aq.b_4 instead of aq.a_4 for map types
   * other than 1.
   */
  private final bx featureFlags;

  /**
   * Its f() runs after the superclass n(), and it is given to the info window manager and tile
   * renderer.
   */
  private final bs lifecycleHandler;

  /**
   * One forwarder for both listeners; it reads the listener fields on each call, so replacing a
   * listener needs no reinstall.
   */
  private final v.b eventListener;

  /**
   * Receives marker.g() from the forwarder's a callback; null stops forwarding for clicks.
   */
  private z clickListener;

  /**
   * Receives marker.g() from the forwarder's b callback; null stops forwarding for this event.
   */
  private x readyListener;

  /**
   * Non-null exactly while the overlay added by a(boolean) is attached.
   */
  private com.google.android.m4b.maps.bd.q trafficLayer;

  /**
   * Non-null while the derived tiles from c(boolean) are attached; refreshStyle rebuilds it when
   * the style changes.
   */
  private com.google.android.m4b.maps.bd.q labelLayer;

  /**
   * Set when b(true) creates building tiles and cleared by b(false).
   */
  private com.google.android.m4b.maps.bd.z buildingLayer;

  /**
   * Extra layer for the current map type; a(int) always removes it first and leaves it null for
   * aq.a_4 or no style.
   */
  private com.google.android.m4b.maps.bd.q mapTypeLayer;

  /**
   * Last value given to a(int), starting at 1; only value 1 lets customStyle become the applied
   * style id.
   */
  private int mapType = 1;

  private final Context context;

  private static final String TAG = u.class.getSimpleName();

  /**
   * Helper for constructing {@link ak} tile sets.
   */
  static class a {
    final bg config;
    final com.google.android.m4b.maps.bc.g tileCache;
    final String styleName;
    final com.google.android.m4b.maps.an.g renderHelper;

    a(bg config,
        com.google.android.m4b.maps.bc.g tileCache, String styleName,
        com.google.android.m4b.maps.an.g renderHelper) {
      this.config = config;
      this.tileCache = tileCache;
      this.styleName = styleName;
      this.renderHelper = renderHelper;
    }

    /**
     * @param tileStyle Style.
     * @param resources Resources.
     */
    public ak createPlainTiles(aq tileStyle,
        Resources resources) {
      // Uses ak.a without a style id and without attribution; a(int) picks this when the style
      // equals the ambient view-state style.
      return ak.a(
          tileStyle, resources, this.config, this.tileCache);
    }

    /**
     * @param tileStyle Style.
     * @param resources Resources.
     */
    public ak createTiles(aq tileStyle, Resources resources) {
      // Same inputs as createPlainTiles but built through ak.b; no attribution is attached either.
      return ak.b(
          tileStyle, resources, this.config, this.tileCache);
    }

    /**
     * Creates a base-style tile set derived from an existing one.
     *
     * @param baseTileSet Base tile set.
     * @param resources Resources.
     * @param styleId The style id.
     */
    public ak createDerivedTiles(
        ak baseTileSet, Resources resources,
        String styleId) {
      // Keeps the source set's p() but forces the style to aq.a_4, so the result is base-styled
      // whatever style the source had.
      ak derivedTileSet = ak.a(
          baseTileSet.p(), aq.a_4, resources, this.config,
          this.tileCache, styleId);
      addAttribution(derivedTileSet, this.styleName);
      return derivedTileSet;
    }

    /**
     * Get a tile provider for the given style; a style id is only allowed
     * for the base style.
     *
     * @param tileStyle Tile style.
     * @param resources Resources.
     * @param styleId Style id.
     */
    public ak createStyledTiles(aq tileStyle,
        Resources resources, String styleId) {
      // A non-null styleId is accepted only with aq.a_4; refreshStyle satisfies this because
      // aq.b_4 is chosen only when mapType is not 1, and then styleId is null.
      com.google.android.m4b.maps.ah.i.b(styleId == null || tileStyle == aq.a_4,
          "Invalid attempt to add styling to non-BASE tiles.");
      ak tileSet = ak.a(
          tileStyle, resources, this.config, this.tileCache, styleId);
      addAttribution(tileSet, this.styleName);
      return tileSet;
    }

    /**
     * Get an overlay tile provider.
     *
     * @param resources Resources.
     */
    public ak createOverlayTiles(
        Resources resources) {
      // Returns the al built by createOverlayTileSet through its ak type.
      ak tileLayer =
          createOverlayTileSet(resources);
      return tileLayer;
    }

    public al createOverlayTileSet(Resources resources) {
      // Overlay tiles use the aq.f style and carry attribution like the styled sets.
      final al overlayTileSet =
          ak.a(resources,
              aq.f, this.config, this.tileCache);
      addAttribution(overlayTileSet, this.styleName);
      return overlayTileSet;
    }

    /**
     * Create a tile layer for 3D buildings.
     *
     * @param resources Resources.
     */
    public com.google.android.m4b.maps.bd.z createBuildingTiles(
        Resources resources) {
      // Built from renderHelper.e() rather than a style and cast to the building layer type; no
      // attribution is added.
      return (com.google.android.m4b.maps.bd.z) ak.a(
              resources, this.renderHelper.e(), this.config,
              this.tileCache);
    }

  }

  /**
   * Attach attribution, if specified, to the tileSet.
   *
   * @param tileSet the set to attach the attribution to
   */
  private static void addAttribution(ak tileSet,
      String styleName) {
    // Attribution is attached only when ah.m.a(styleName) is false, the same test used before
    // loading styled tiles elsewhere.
    if (!com.google.android.m4b.maps.ah.m.a(styleName)) {
      tileSet.a(
          new com.google.android.m4b.maps.av.c.a().a(styleName).a());
    }
  }

  private u(Context context, Resources resources, ao viewport,
      com.google.android.m4b.maps.bd.aq tileManager, a tileFactory,
      com.google.android.m4b.maps.an.g tileRenderer,
      ScheduledExecutorService asyncExecutor, View progressView,
      com.google.android.m4b.maps.bl.g options, String styleName,
      boolean showZoomControls, TextView copyrightView,
      an cameraHelper, com.google.android.m4b.maps.ah.o eventDispatcher,
      bx featureFlags, com.google.android.m4b.maps.aj.l projection,
      bs lifecycleHandler,
      bg config,
      com.google.android.m4b.maps.bc.g dataSource,
      com.google.android.m4b.maps.bc.f renderer,
      com.google.android.m4b.maps.bl.b viewState, com.google.android.m4b.maps.bl.j dispatcher) {
    // The superclass receives options.e() together with the same config, data source and view
    // state stored here.
    super(context, resources, copyrightView, options.e(),
        config, dataSource, viewState);
    this.config = config;
    this.context = context;
    this.projection = projection;
    this.renderer = renderer;
    this.dataSource = dataSource;
    this.eventDispatcher = eventDispatcher;
    this.featureFlags = featureFlags;

    this.viewport = viewport;
    viewport.a(67.5f);
    this.cameraController = new s(viewport, this);
    this.a(viewport);
    this.i(true);

    // j gets the negation of showZoomControls; a() later calls j(false) during teardown.
    this.j(!showZoomControls);

    this.tileManager = tileManager;
    tileManager.a(new com.google.android.m4b.maps.bd.aq.b() {
    });

    // The tile manager is registered with the viewport only after this view's callback is set on
    // it.
    viewport.a(this.tileManager);

    gestureHandler = new k(this, asyncExecutor, dataSource);

    markerController = com.google.android.m4b.maps.an.c.a(this, cameraController, eventDispatcher);

    accessibilityHelper = new com.google.android.m4b.maps.bl.u(this, markerController);
    // Installing the helper as accessibility delegate pairs with dispatchHoverEvent, which offers
    // hover events to it first.
    ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);

    // Bound to the main looper, so anything the camera mover posts runs on the UI thread whatever
    // thread builds the view.
    Handler uiHandler = new Handler(Looper.getMainLooper());
    this.cameraMover = new com.google.android.m4b.maps.an.a(this, cameraController, uiHandler, dispatcher);
    this.stateHandler = new com.google.android.m4b.maps.an.i(this);
    this.infoWindowManager = com.google.android.m4b.maps.an.h.a(this, cameraHelper, lifecycleHandler);
    this.tileRenderer = tileRenderer;
    this.tileFactory = tileFactory;
    this.viewState = viewState;
    this.lifecycleHandler = lifecycleHandler;

    // Base styled tiles are added here with a null style id only when ah.m.a(styleName) is false;
    // otherwise they come from the first refreshStyle.
    if (!com.google.android.m4b.maps.ah.m.a(styleName)) {
      this.a(tileFactory.createStyledTiles(aq.a_4, getResources(), null));
    }

    Executor eventExecutor = com.google.android.m4b.maps.ah.p.a();
    gestureDetector = new o(
        this, progressView, options.a(), eventExecutor, featureFlags);

    // Remote failures in either callback are rethrown unchecked as RuntimeRemoteException.
    eventListener = new v.b() {
      @Override
      public final void b(com.google.android.m4b.maps.bn.e marker) {
        if (readyListener != null) {
          try {
            readyListener.a(marker.g());
          } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
          }
        }
      }

      @Override
      public final void a(com.google.android.m4b.maps.bn.e marker) {
        if (clickListener != null) {
          try {
            clickListener.a(marker.g());
          } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
          }
        }
      }
    };

    // Calls v's a(true, false) directly, so the deferred update skips this class's override and
    // its accessibility refresh.
    this.updateScheduler = new w(
        new Runnable() {
          @Override
          public void run() {
            u.super.a(true, false);
          }
        });

    // The resource flag is read only when al.a.a() is false; otherwise isTablet stays false and
    // c.t is used.
    boolean isTablet = false;
    if (!com.google.android.m4b.maps.al.a.a()) {
      isTablet = resources.getBoolean(R.bool.maps_is_tablet);
    }
    a(isTablet ? com.google.android.m4b.maps.bk.c.u : com.google.android.m4b.maps.bk.c.t);

    // The marker layer and the gesture handler are added last, after the base tiles.
    a(markerController.c());
    a((com.google.android.m4b.maps.bd.q) gestureHandler);
  }


  /**
   * Creates the map view.
   */
  public static t a(com.google.android.m4b.maps.bl.c mapEngine,
      ScheduledExecutorService asyncExecutor, View progressView,
      com.google.android.m4b.maps.bl.g options, String styleName,
      boolean showZoomControls, TextView copyrightView,
      an cameraHelper, bs lifecycleHandler,
      com.google.android.m4b.maps.bl.b viewState, com.google.android.m4b.maps.bl.j dispatcher) {
    final Context context = mapEngine.c();
    final Resources resources = mapEngine.d();
    final com.google.android.m4b.maps.aj.l projection = mapEngine.a().a();
    final bg config = mapEngine.i();
    // Each view gets its own data source built from the engine's context, config, a() and f().
    final com.google.android.m4b.maps.bc.g dataSource =
        new com.google.android.m4b.maps.bc.g(
            context, config, mapEngine.a(), mapEngine.f());
    final com.google.android.m4b.maps.bc.f renderer = com.google.android.m4b.maps.bc.f.a_4;
    com.google.android.m4b.maps.an.e.a(mapEngine, dataSource, renderer);
    ao viewport = new ao(mapEngine.d());
    final com.google.android.m4b.maps.bd.aq tileManager = new com.google.android.m4b.maps.bd.aq(projection);
    final Handler uiHandler = new Handler(Looper.getMainLooper());
    final com.google.android.m4b.maps.an.g tileRenderer =
        com.google.android.m4b.maps.an.g.a(com.google.android.m4b.maps.at.h.a(), uiHandler, lifecycleHandler);

    final u.a tileFactory =
        new u.a(config, dataSource, styleName, tileRenderer);

    // With a non-empty styleName, the aq.h style is passed to bd.an.a with a null style id.
    if (!com.google.android.m4b.maps.ah.m.a(styleName)) {
      com.google.android.m4b.maps.bd.an.a(aq.h, context, resources, projection,
          config, renderer, mapEngine.b(), null);
    }
    // When a view state exists, its style from a(viewState) goes through the same bd.an.a call
    // before the view is built.
    if (viewState != null) {
      com.google.android.m4b.maps.bd.an.a(a(viewState), context, resources,
          projection, config, renderer, mapEngine.b(),null);
    }

    // Positional order matters: mapEngine.f() lands in eventDispatcher and mapEngine.b() in
    // featureFlags.
    return new u(context, resources, viewport, tileManager, tileFactory, tileRenderer, asyncExecutor,
        progressView, options, styleName, showZoomControls, copyrightView, cameraHelper, mapEngine.f(),
        mapEngine.b(), projection, lifecycleHandler, config, dataSource, renderer, viewState, dispatcher);
  }

  /**
   * Installs the shared forwarder while at least one listener is set and clears it once both are
   * null.
   */
  private final void updateListeners() {
    if ((readyListener != null) || (clickListener != null)) {
      a(eventListener);
    } else {
      a((v.b) null);
    }
  }

  /**
   * Disables the tile layers and the zoom controls and releases the data source.
   */
  @Override
  public final void a() {
    // Buildings are turned off and zoom controls disabled before the data source is released and
    // the superclass tears down.
    b(false);
    j(false);
    dataSource.c();
    super.a();
  }

  @Override
  public final void b() {
    infoWindowManager.a();
    updateScheduler.a();
  }

  @Override
  public final void a(z listener) {
    clickListener = listener;
    updateListeners();
  }

  @Override
  public final void a(x listener) {
    readyListener = listener;
    updateListeners();
  }

  /**
   * A non-null listener installs a v.a whose callbacks both return false; null clears the
   * callback.
   */
  @Override
  public final void a(t.a listener) {
    if (listener == null) {
      a((v.a) null);
    } else {
      a(new v.a() {
        @Override
        public final boolean a(com.google.android.m4b.maps.bn.e marker) {
          return false;
        }

        @Override
        public final boolean b(com.google.android.m4b.maps.bn.e marker) {
          return false;
        }
      });
    }
  }

  @Override
  public final View d() {
    return this;
  }

  @Override
  public final com.google.android.m4b.maps.bd.n c() {
    return C().g();
  }

  @Override
  public final com.google.android.m4b.maps.bl.i e() {
    return cameraMover;
  }

  @Override
  public final at.a f() {
    return markerController;
  }


  @Override
  public final ax g() {
    return gestureHandler;
  }

  @Override
  public final av.a h() {
    return stateHandler;
  }

  @Override
  public final ad i() {
    return tileRenderer;
  }

  @Override
  public final bh j() {
    return gestureDetector;
  }

  /**
   * Enabling twice adds the overlay once, and disabling when absent does nothing; the return value
   * echoes the request, not the layer state.
   */
  @Override
  public final boolean a(boolean enabled) {
    if (enabled) {
       if (trafficLayer == null)  {
         trafficLayer = tileFactory.createOverlayTiles(getResources());
         a(trafficLayer);
       }
    } else if (trafficLayer != null) {
      b(trafficLayer);
      trafficLayer = null;
    }

    return enabled;
  }

  private final boolean isTileLayerEnabled() {
    return tileRenderer != null && this.tileRenderer.d();
  }

  @Override
  public final boolean b(boolean enabled) {
    // No change requested returns the current state at once, so b(false) when already off never
    // touches a null buildingLayer.
    if (this.tileRenderer == null || isTileLayerEnabled() == enabled) {
      return isTileLayerEnabled();
    }

    if (enabled) {
      // Building tiles are created only when tileRenderer.a() is true; otherwise the method
      // returns isTileLayerEnabled() unchanged.
      if (this.tileRenderer.a()) {
        buildingLayer = this.tileFactory.createBuildingTiles(this.getResources());
        a((com.google.android.m4b.maps.bd.q) buildingLayer);
      }
    } else {
      // The tile manager callback is cleared before the layer is removed and its i() is called.
      tileManager.a((com.google.android.m4b.maps.bd.aq.a) null);

      b(buildingLayer);
      buildingLayer.i();
      buildingLayer = null;

      this.tileRenderer.b();
    }
    return isTileLayerEnabled();
  }

  @Override
  public final boolean c(boolean enabled) {
    // Labels are derived from D() with the style id last cached by refreshStyle, so they follow
    // the applied custom style.
    if (enabled) {
      if (labelLayer == null) {
        String styleId = this.styleId;
        labelLayer = tileFactory.createDerivedTiles(D(), this.getResources(), styleId);
        a(labelLayer);
      }
    } else if (labelLayer != null) {
      b(labelLayer);
      labelLayer = null;
    }

    return enabled;
  }

  /**
   * Set the map type: 0 none, 1 normal, 2 satellite, 3 terrain, 4 hybrid;
   * any other value falls back to normal. An active ambient view state takes
   * precedence over the map type.
   *
   * @param mapType the map type.
   */
  @Override
  public final void a(int mapType) {
    aq tileStyle = null;
    com.google.android.m4b.maps.bd.i mapMode = com.google.android.m4b.maps.bd.i.NORMAL;
    // An active view state overrides mapType, using its own style in AMBIENT mode.
    if(viewState != null && viewState.a()) {
      tileStyle = a(viewState);
      mapMode = com.google.android.m4b.maps.bd.i.AMBIENT;
    } else {
      // Example: 4 gives aq.d in HYBRID mode, 0 gives no style in RASTER_ONLY mode, and an unknown
      // 7 falls to aq.a_4 in NORMAL mode.
      switch (mapType) {
        default:
          // normal
          tileStyle = aq.a_4;
          mapMode = com.google.android.m4b.maps.bd.i.NORMAL;
          break;
        case 2:
          // satellite
          tileStyle = aq.d;
          mapMode = com.google.android.m4b.maps.bd.i.RASTER_ONLY;
          break;
        case 4:
          // hybrid
          tileStyle = aq.d;
          mapMode = com.google.android.m4b.maps.bd.i.HYBRID;
          break;
        case 3:
          // terrain
          tileStyle = aq.e_3;
          mapMode = com.google.android.m4b.maps.bd.i.TERRAIN;
          break;
        case 0:
          // none
          tileStyle = null;
          mapMode = com.google.android.m4b.maps.bd.i.RASTER_ONLY;
          break;
      }
    }


    if(this.mapTypeLayer != null) {
      b(mapTypeLayer);
      mapTypeLayer = null;
    }

    // No extra layer is added for aq.a_4 or for no style; any other style gets one.
    if (tileStyle != null && tileStyle != aq.a_4) {
      if(viewState != null && tileStyle == a(viewState)) {
        mapTypeLayer = tileFactory.createPlainTiles(tileStyle, getResources());
      } else {
        mapTypeLayer = tileFactory.createTiles(
            tileStyle, getResources());
      }
      a(mapTypeLayer);
    }

    // The requested type is kept even when the ambient state overrode it, so m() can reapply it
    // later.
    this.mapType = mapType;
    a(tileStyle, mapMode);
    // Runs after the mode change so the base style matches the new mapType.
    refreshStyle();
  }

  @Override
  public final void k() {
    com.google.android.m4b.maps.bd.an.c();
  }

  @Override
  public final void a(boolean immediate, boolean viewTransition) {
    // The accessibility helper is refreshed before every camera update routed through this
    // override.
    this.accessibilityHelper.a();
    super.a(immediate, viewTransition);
  }

  @Override
  public final void a(float dx, float dy) {
    this.accessibilityHelper.a();
    super.a(dx, dy);
  }

  @Override
  public boolean dispatchHoverEvent(MotionEvent event) {
    // The superclass sees a hover event only when the accessibility helper does not consume it.
    return this.accessibilityHelper.dispatchHoverEvent(event) || super.dispatchHoverEvent(event);
  }
  @Override
  public boolean canScrollVertically(int direction) {
    // Both scroll checks ignore direction and report y().
    return this.y();
  }
  @Override
  public boolean canScrollHorizontally(int direction) {
    return this.y();
  }

  @Override
  public final com.google.android.m4b.maps.bl.b l() {
    return viewState;
  }

  @Override
  public final void m() {
    // Reapplies the stored map type so a change in the view state's activity takes effect; without
    // a view state nothing happens.
    if (viewState != null) {
      a(this.mapType);
    }
  }

  @Override
  public final void a(final af listener) {
    if (listener == null) {
      C().i().a((com.google.android.m4b.maps.bd.d.a) null);
    } else {
      C().i().a(new com.google.android.m4b.maps.bd.d.a() {
        @Override
        public final void a(com.google.android.m4b.maps.bd.c tappable) {
          // Runs for every tap, before the type check.
          com.google.android.m4b.maps.ah.o.a.a();
          // Only bi.g tappables produce a PointOfInterest; other tappables are ignored.
          if(tappable instanceof com.google.android.m4b.maps.bi.g) {
            com.google.android.m4b.maps.av.w info = ((com.google.android.m4b.maps.bi.g)tappable).l();
            String placeId = info.f();
            com.google.android.m4b.maps.bn.e eln = info.c();
            // eln.d() becomes latitude and eln.f() longitude, in LatLng constructor order.
            LatLng where = new LatLng(eln.d(), eln.f());
            PointOfInterest poi = new PointOfInterest(where, placeId, tappable.h());
            try {
              listener.a(poi);
            } catch (RemoteException re) {
              throw new RuntimeRemoteException(re);
            }
          }
        }
      });
    }
  }

  @Override
  public final void n() {
    super.n();
    lifecycleHandler.f();
  }

  @Override
  public final void a(String customStyle) {
    // Stored even when mapType is not 1; refreshStyle applies it once the map type returns to 1.
    this.customStyle = customStyle;
    this.refreshStyle();
  }

  private final void refreshStyle() {
    // Example: mapType 1 with customStyle "x" yields "x"; mapType 2 or a null customStyle yields
    // null.
    String styleId = (mapType != 1
            || customStyle == null)
            ? null
            : customStyle;
    aq tileStyle = aq.a_4;
    if ((mapType != 1)
            && featureFlags.c()) {
      // non-normal map types use the alternative style when the flag is on
      tileStyle = aq.b_4;
    }
    // The rebuild is skipped only when ah.h.a accepts the cached and new ids and the style is
    // unchanged; the first call always rebuilds because tileStyle starts null.
    if (!com.google.android.m4b.maps.ah.h.a(this.styleId, styleId) || this.tileStyle != tileStyle) {
      this.styleId = styleId;
      this.tileStyle = tileStyle;

      // update styled tiles
      com.google.android.m4b.maps.bd.an.a(
          tileStyle, this.context, this.getResources(), this.projection,
          this.config, this.renderer, this.featureFlags, styleId);

      a(this.tileFactory.createStyledTiles(
          tileStyle, this.getResources(), styleId));
      // Labels are toggled off and on so createDerivedTiles picks up the new style id.
      if (this.labelLayer != null) {
        // updated styled labels
        this.c(false);
        this.c(true);
      }
      this.t();
    }
  }

  @Override
  public final void a(float dtilt) {
    // Tilt goes to viewport.b and bearing, below, to viewport.c.
    viewport.b(dtilt);
  }

  @Override
  public final void b(float dbearing) {
    viewport.c(dbearing);
  }

  @Override
  public final void o() {
    viewport.f();
  }

  @Override
  public final void a(LatLngBounds bounds) {
    viewport.a(bounds);
  }
}
