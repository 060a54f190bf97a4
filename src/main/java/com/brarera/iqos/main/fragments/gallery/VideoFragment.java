/*
 * Plays one gallery video inside a fragment. For GUID-based sources the URL comes from an
 * asynchronous media loader and a subtitle download, and playback then starts on the UI thread;
 * other sources start at once from a direct URL. Controls are either a platform MediaController or
 * a custom play/pause overlay driven by clicks or by a gesture detector. After the player is
 * prepared, a watcher runnable polls the position each second and reports watched ranges to a web
 * service, rescheduling itself only while the static isRunning flag is set. The playback position
 * is captured in onSaveInstanceState and restored in onResume by loading the URI again and seeking
 * once it is prepared.
 */
package com.brarera.iqos.main.fragments.gallery;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.medialoader.ExpirableURL;
import com.brarera.iqos.helpers.medialoader.media.MediaLoader;
import com.brarera.iqos.helpers.medialoader.media.MediaLoaderCallback;
import com.brarera.iqos.helpers.medialoader.media.VideoGUIDSource;
import com.brarera.iqos.helpers.subtitle.Subtitle23Helper;
import com.brarera.iqos.helpers.webservices.callbacks.SilentIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.video23.ReportVideo23Request;
import com.brarera.iqos.main.activities.GalleryActivity;
import com.brarera.iqos.main.activities.ImageActivity;
import com.brarera.iqos.main.analytics.events.OpenScreenEvent;
import com.brarera.iqos.views.SubtitleView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFragment extends GalleryBaseFragment {
    public static final int VIDEO_WATCH_REQUEST = 9124;
    private static final String TAG = VideoFragment.class.getSimpleName();
    private static final int PLAY_PAUSE_CONTROL = 0;
    private static final int NATIVE_CONTROL = 1;
    /**
     * Static, so one flag is shared by every instance of this fragment and every watcher; the
     * start methods set it, and stopMonitoringRunningVideo clears it.
     */
    private static boolean isRunning = true;
    /**
     * Set by runVideo in both control modes and read by the watcher, while the video field below
     * is only set in play/pause mode.
     */
    private VideoView videoView;
    private String url;
    private View rootView;
    /**
     * Milliseconds captured in onSaveInstanceState; onResume treats a value above zero as a
     * position to restore and then resets it to -1.
     */
    private int lastPosition;
    private int currentControl = NATIVE_CONTROL;
    private MediaController mediaController;
    private GestureDetector gestureDetector;
    private ImageView actionVideo;
    private ImageView previewImage;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private OnVideoStartedListener onVideoStartedListener;
    private String playButtonAssetKey;
    private String pauseButtonAssetKey;
    /**
     * Set by reinitVideo and cleared by playVideo.
     */
    private boolean isReinitCalled;
    private SubtitleView subtitleView;
    /**
     * Only assigned in setPlayPauseControl, so the tap handlers, reinitVideo and playVideo do
     * nothing to the player in native-control mode.
     */
    private VideoView video;
    /**
     * Local subtitle file path from Subtitle23Helper; the file is deleted in onDestroy.
     */
    private String subtitlePath;
    private String videoGuid;
    private String previewImageAssetKey;
    /**
     * Kept so onResume can load the same source again after stopPlayback released the player.
     */
    private Uri videoUri;
    private Handler monitoringHandler;
    private VideoPlayingWatcher monitoringWatcher;

    {
        // Sets the inherited section label before any constructor body runs.
        mSection = "VIDEO_FULLSCREEN";
    }

    public void setOnVideoStartedListener(OnVideoStartedListener onVideoStartedListener) {
        this.onVideoStartedListener = onVideoStartedListener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Arguments only override fields when present; videoConfiguration keeps its existing value
        // if the bundle carries none.
        Bundle arguments = getArguments();

        if (arguments != null) {
            VideoConfiguration tempVideoConfiguration = (VideoConfiguration) arguments.getSerializable("videoConfiguration");
            if (tempVideoConfiguration != null) {
                videoConfiguration = tempVideoConfiguration;
            }
            playButtonAssetKey = arguments.getString("playButtonAssetKey");
            pauseButtonAssetKey = arguments.getString("pauseButtonAssetKey");
            previewImageAssetKey = arguments.getString("previewImageAssetKey");
        }

        // The inflated view is reused when the view is recreated, so initContent and the URL
        // request run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video, container, false);
            subtitleView = rootView.findViewById(R.id.subs_box);
            previewImage = rootView.findViewById(R.id.preview_image);
            // Applied before initContent because the direct-URL branch of initVideoUrl makes this
            // image visible.
            ConfigurationManager.getInstance().applyImage(previewImage, previewImageAssetKey, true);

            initContent();
        }
        return rootView;
    }

    @Override
    protected void setupOpenScreenOvent(OpenScreenEvent openScreenEvent) {
        super.setupOpenScreenOvent(openScreenEvent);
        openScreenEvent.setSubCategory1("Video");
        // videoGuid is only set in the GUID branch of initVideoUrl, so direct-URL videos get no
        // title or page id here.
        if (videoGuid != null) {
            openScreenEvent.setScreenTitle("Video - " + videoGuid);
            openScreenEvent.setPageId(videoGuid);
        }
    }

    private void initContent() {
        // Native control installs a MediaController; the other mode uses the custom action_video
        // overlay.
        currentControl = videoConfiguration.isNativeControl() ? NATIVE_CONTROL : PLAY_PAUSE_CONTROL;
        if (videoConfiguration.isDoubleTapUsed()) {
            // The detector exists only when double tap is enabled; setPlayPauseControl then routes
            // touches to it instead of the click-based auto-hide overlay.
            gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true on down is what makes the touch listener claim the gesture,
                    // so later events reach the detector and taps can be recognised.
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // A double tap restarts the video from position 0 and hides the overlay icon.
                    previewImage.setVisibility(View.GONE);
                    if ((actionVideo != null) && (video != null)) {
                        actionVideo.setVisibility(View.INVISIBLE);
                        video.seekTo(0);

                        if (onVideoStartedListener != null) {
                            onVideoStartedListener.onVideoStarted();
                        }
                        video.start();
                    }
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    previewImage.setVisibility(View.GONE);
                    if ((actionVideo != null) && (video != null)) {
                        actionVideo.setVisibility(View.VISIBLE);

                        if (video.isPlaying()) {
                            if (videoConfiguration.isDefaultPlayPauseImages()) {
                                actionVideo.setImageResource(android.R.drawable.ic_media_play);
                            } else {
                                ConfigurationManager.getInstance().applyImage(actionVideo, playButtonAssetKey, true);
                            }
                            video.pause();
                        } else {
                            if (videoConfiguration.isDefaultPlayPauseImages()) {
                                actionVideo.setImageResource(android.R.drawable.ic_media_pause);
                            } else {
                                ConfigurationManager.getInstance().applyImage(actionVideo, pauseButtonAssetKey, true);
                            }

                            if (onVideoStartedListener != null) {
                                onVideoStartedListener.onVideoStarted();
                            }

                            video.start();
                        }
                    }
                    return true;
                }
            });
        }
        initVideoUrl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the downloaded subtitle file; the delete result is only logged.
        if (subtitlePath != null) {
            boolean deleteResult = new File(subtitlePath).delete();
            Log.d(TAG, "Subtitle file delete result: " + deleteResult);
        }
    }

    public void reinitVideo() {
        // Rewinds and pauses only when the play/pause overlay set the video field.
        if (video != null) {
            video.seekTo(0);
            video.pause();
            isReinitCalled = true;
        }
    }

    public void playVideo() {
        // The listener is notified even when no player is set.
        if (onVideoStartedListener != null) {
            onVideoStartedListener.onVideoStarted();
        }
        if (video != null) {
            video.start();
            if (isReinitCalled) {
                isReinitCalled = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rootView != null) {
            // A positive lastPosition means onSaveInstanceState stopped playback, so the URI must
            // be set again and the seek done once the player is prepared.
            if (lastPosition > 0) {
                VideoView videoView = rootView.findViewById(R.id.video_view);
                if (mediaController != null) {
                    mediaController.show();
                }

                if (videoView != null && videoView.canPause()) {
                    rootView.findViewById(R.id.progress_view).setVisibility(View.VISIBLE);

                    // Copied because lastPosition is reset to -1 below, before the prepared
                    // callback runs; for example 42500 ms seeks to 42500 and starts the watcher at
                    // 42.5 seconds.
                    final int savedLastPosition = lastPosition;
                    videoView.setOnPreparedListener(mp -> {
                        videoView.seekTo(savedLastPosition);
                        rootView.findViewById(R.id.progress_view).setVisibility(View.GONE);
                        videoView.start();
                        startMonitoringRunningVideo(((double) savedLastPosition) / 1000.0);
                        applySubtitles(mp);
                    });

                    // Replaces the error listener from runVideo so a restore failure just finishes
                    // the host activity.
                    videoView.setOnErrorListener((mediaPlayer, i, i1) -> closeActivity());

                    videoView.setVideoURI(videoUri);
                }
            } else if (monitoringWatcher != null) {
                isRunning = true;
                monitoringHandler.removeCallbacks(monitoringWatcher);
                monitoringHandler.post(monitoringWatcher);
            }
            // Reset so a later resume without a save takes the watcher path instead of reloading.
            lastPosition = -1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag lets the pending watcher run once more and then stop rescheduling.
        stopMonitoringRunningVideo();
    }

    private boolean closeActivity() {
        final Activity activity = getActivity();
        // Only these two host activities are finished; the return value of true tells MediaPlayer
        // the error was handled.
        if (activity instanceof ImageActivity || activity instanceof GalleryActivity) {
            activity.finish();
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (rootView != null) {
            VideoView videoView = rootView.findViewById(R.id.video_view);
            // The position is saved and playback stopped only when the player reports it can
            // pause; otherwise lastPosition keeps its value.
            if (videoView != null && videoView.canPause()) {
                lastPosition = videoView.getCurrentPosition();
                videoView.stopPlayback();
                stopMonitoringRunningVideo();
            }
        }
    }

    private void initVideoUrl() {
        // In the disconnected demo build the direct-URL branch is taken even for GUID sources, and
        // runVideo then swaps in a bundled resource.
        if (iGallerySource instanceof VideoGUIDSource && !BuildHelper.isDisconnectedDemo()) {
            videoGuid = ((VideoGUIDSource) iGallerySource).getVideoGUID();

            final Activity activity = getActivity();
            if (activity != null) {
                final Application application = activity.getApplication();
                // The URL arrives through onExpirableURLReceive, which requests subtitles;
                // playback starts only from the subtitle callback, via runVideoOnUi.
                MediaLoader.with(new MediaLoaderCallback() {
                    @Override
                    public Context getContext() {
                        return application;
                    }

                    @Override
                    public void onExpirableURLReceive(ExpirableURL expirableURL) {
                        url = expirableURL.getUrl();
                        requestSubtitles(expirableURL, application);
                    }

                    @Override
                    public void onMediaLoadException(Exception e) {
                        Log.e(TAG, "Can't load video URL", e);
                        // View changes and finishing are posted to the UI thread from the loader
                        // callback.
                        activity.runOnUiThread(() -> {
                            rootView.findViewById(R.id.progress_view).setVisibility(View.GONE);
                            closeActivity();
                        });
                    }

                }).request(videoGuid);
            } else {
                Log.e(TAG, "Can't request video URL: Activity is null");
            }
        } else {
            // Direct URLs start at once and show the preview image until a tap hides it.
            url = iGallerySource.getVideoURL();
            runVideo();

            previewImage.setVisibility(View.VISIBLE);
        }
    }

    private void requestSubtitles(ExpirableURL expirableURL, Application application) {
        // The callback stores the returned subtitle path and then starts the video on the UI
        // thread.
        new Subtitle23Helper().requestSubtitles(expirableURL.getUrl(), srt -> {
            subtitlePath = srt;
            runVideoOnUi();
        }, application);
    }

    private void runVideoOnUi() {
        final Activity activity = getActivity();
        // If the fragment is no longer attached, the video is never started.
        if (activity != null) {
            activity.runOnUiThread(this::runVideo);
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    final void runVideo() {
        if (rootView != null) {
            // Uses the URL set by initVideoUrl; the spinner is hidden later by the prepared or
            // error listener.
            videoView = rootView.findViewById(R.id.video_view);

            Uri uri = Uri.parse(url);

            if (BuildHelper.isDisconnectedDemo()) {
                String fileName = "demovideo";
                Log.d(TAG, "Filename is: " + fileName);
                String rawFieldName = ConfigurationManager.getOfflineVideoFieldName(fileName);
                Log.d(TAG, "Raw field name is: " + rawFieldName);
                int rawId = ConfigurationManager.getOfflineRawId(rawFieldName, videoView.getContext());
                // A bundled raw resource replaces the network URI only when its id is found;
                // otherwise the parsed url is kept.
                if (rawId > 0) {
                    uri = Uri.parse("android.resource://" + videoView.getContext().getPackageName() + "/raw/" + rawId);
                }
            }

            videoUri = uri;
            videoView.setVideoURI(uri);

            setVideoControl(currentControl, videoView);
            videoView.requestFocus();

            // VideoView defers a start requested before preparation until the player is ready.
            if (videoConfiguration.isAutoRunVideo()) {
                videoView.start();
            }

            // Any playback error cancels the activity result, hides the spinner, stops the watcher
            // and finishes the activity, and is reported as handled.
            videoView.setOnErrorListener((mp, what, extra) -> {
                getActivity().setResult(Activity.RESULT_CANCELED);
                rootView.findViewById(R.id.progress_view).setVisibility(View.GONE);
                stopMonitoringRunningVideo();
                getActivity().finish();
                return true;
            });

            videoView.setOnCompletionListener(mp -> {
                // Reads the field at completion time, so a listener set after runVideo still
                // receives the event.
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            });

            // The watcher starts from 0 seconds here, while the resume path passes the restored
            // position instead.
            videoView.setOnPreparedListener((mp) -> {
                rootView.findViewById(R.id.progress_view).setVisibility(View.GONE);
                startMonitoringRunningVideo();
                applySubtitles(mp);
            });

        }
    }

    private void applySubtitles(MediaPlayer mp) {
        // Does nothing without a downloaded subtitle file; otherwise the view follows the given
        // player's position.
        if (subtitlePath != null) {
            subtitleView.setPlayer(mp);
            subtitleView.setSubFile(new File(subtitlePath));
        }
    }

    private void setVideoControl(int control, VideoView videoView) {
        switch (control) {
            case PLAY_PAUSE_CONTROL:
                setPlayPauseControl(videoView);
                // The custom overlay replaces the platform controller, which is removed from the
                // view.
                videoView.setMediaController(null);
                break;
            case NATIVE_CONTROL:
                // The subclass also forwards back key events to the activity, then still lets the
                // controller handle them.
                mediaController = new MediaController(getActivity()) {
                    @Override
                    public boolean dispatchKeyEvent(KeyEvent event) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            getActivity().onBackPressed();
                        }
                        return super.dispatchKeyEvent(event);
                    }
                };

                videoView.setMediaController(mediaController);
                mediaController.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {

                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        // When the controller is detached from the window, the system UI is hidden
                        // again if the configuration asks for it.
                        if (videoConfiguration.isSystemUIHidden()) {
                            VideoFragment.this.hideSystemUI();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private void setControlAutoHide(ImageView actionVideo, VideoView video) {
        // The icon shows the available action: pause while playing, play while paused, always
        // using the platform drawables.
        if (video.isPlaying()) {
            actionVideo.setImageResource(android.R.drawable.ic_media_pause);
        } else {
            actionVideo.setImageResource(android.R.drawable.ic_media_play);
        }
        actionVideo.setVisibility(View.VISIBLE);
        actionVideo.setOnClickListener((view) -> {
            // Clicks only act while the icon is visible; the animation end clears the listener
            // anyway.
            if (actionVideo.getVisibility() == View.VISIBLE) {
                if (video.isPlaying()) {
                    actionVideo.setImageResource(android.R.drawable.ic_media_play);
                    video.pause();
                } else {
                    actionVideo.setImageResource(android.R.drawable.ic_media_pause);
                    video.start();
                }
            }
        });

        // Fades the overlay from opaque to transparent over 2500 ms; fillAfter keeps it
        // transparent once finished.
        Animation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the fade the overlay is removed and made unclickable, so the next wrapper
                // click calls this method again.
                actionVideo.setVisibility(View.GONE);
                actionVideo.setOnClickListener(null);
                actionVideo.setClickable(false);
                if (videoConfiguration.isSystemUIHidden()) {
                    VideoFragment.this.hideSystemUI();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.setDuration(2500);
        animation.setFillAfter(true);

        // System bars are shown while the overlay is up and hidden again at the end of the fade
        // when configured.
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        actionVideo.startAnimation(animation);

    }

    private void setPlayPauseControl(VideoView video) {
        final View videoWrapper = rootView.findViewById(R.id.video_wrapper);

        final ImageView actionVideo = rootView.findViewById(R.id.action_video);

        // Stored in fields so the gesture handlers, reinitVideo and playVideo can reach the
        // overlay and the player.
        VideoFragment.this.actionVideo = actionVideo;
        VideoFragment.this.video = video;
        if (gestureDetector != null) {
            videoWrapper.setOnTouchListener((view, event) -> gestureDetector.onTouchEvent(event));
        } else {
            videoWrapper.setOnClickListener((view) -> setControlAutoHide(actionVideo, video));
        }
    }

    private void startMonitoringRunningVideo() {
        // Each call creates a Handler bound to the calling thread's looper and a watcher starting
        // at 0 seconds, and stores both so onResume can post the watcher again.
        isRunning = true;
        Handler handler = new Handler();
        monitoringHandler = handler;
        monitoringWatcher = new VideoPlayingWatcher(handler);
        handler.post(monitoringWatcher);
    }

    private void startMonitoringRunningVideo(double initPosition) {
        // Same as the overload above, but the first reported range begins at initPosition seconds.
        isRunning = true;
        Handler handler = new Handler();
        monitoringHandler = handler;
        monitoringWatcher = new VideoPlayingWatcher(initPosition, handler);
        handler.post(monitoringWatcher);
    }

    private void stopMonitoringRunningVideo() {
        // Only clears the flag; nothing is removed from the handler, so a queued run still
        // executes once.
        isRunning = false;
    }

    // Polls the playback position every second and reports watched chunks of at least 10 seconds,
    // plus the final chunk when the end of the video is reached.
    private class VideoPlayingWatcher implements Runnable {
        /**
         * Both bounds are in seconds; timeStart marks the beginning of the range not yet reported.
         */
        private double timeStart = 0;
        private double timeEnd = 0;
        private boolean lastChunkSend = false;
        private Handler handler;

        VideoPlayingWatcher(double timeStart, Handler handler) {
            this.handler = handler;
            this.timeStart = timeStart;
        }

        VideoPlayingWatcher(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // Converts the position from milliseconds to seconds, for example 10200 ms to 10.2.
            timeEnd = ((double) videoView.getCurrentPosition()) / 1000;

            // From a start of 0, a poll at 10.2 seconds reports 0 to 10.2 and moves the start to
            // 10.2.
            if ((timeEnd - timeStart) >= 10) {
                logWatchedVideoChunk(timeStart, timeEnd);
                timeStart = timeEnd;
                lastChunkSend = false;
            } else if (timeEnd < timeStart) {
                timeStart = timeEnd;
                lastChunkSend = false;
            } else if (((int) timeEnd == (videoView.getDuration() / 1000)) && (timeEnd > 0) && (timeStart != timeEnd) && !lastChunkSend) {
                logWatchedVideoChunk(timeStart, timeEnd);
                lastChunkSend = true;
            }

            if (isRunning) {
                // Polls every 1000 ms while the flag stays set.
                handler.postDelayed(this, 1000);
            }
        }

        private void logWatchedVideoChunk(double timeStart, double timeEnd) {
            // Sends a one-element array holding the range and the total duration in seconds, the
            // report type, the video GUID and the source; a JSON error is printed and nothing is
            // sent.
            JSONArray array = new JSONArray();

            JSONObject log = new JSONObject();
            try {
                log.put("timeStart", timeStart);
                log.put("timeEnd", timeEnd);
                log.put("timeTotal", ((double) videoView.getDuration()) / 1000);
                log.put("reportType", "play");

                log.put("reportType", "play");
                log.put("photo_id", VideoFragment.this.videoGuid);
                log.put("source", "consumer-app-android");

                array.put(log);

                new ReportVideo23Request(array, new SilentIQOSWebserviceCallback() {
                    @Override
                    public void onSuccess(String result, int status) {
                        super.onSuccess(result, status);
                    }
                }, getActivity()).execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
