/*
 * Keeps a singleton registry of locally stored media files keyed by GUID, and writes, locates and
 * reads those files for Medium objects. updateKnownMediaMap rebuilds the GUID-to-filename map from
 * the media cache directory (plus bundled offline assets in disconnected demo builds); lookups,
 * file-name resolution and download notifications all read that map, so each write path rebuilds
 * it afterwards. Pending downloads are tracked in downloadableGuidList, and registered
 * OnMediaDownloadedListener objects are called once and dropped when their GUID gains a file.
 * Images taken from a Uri are downsampled, scaled, EXIF-rotated and recompressed before storage;
 * QR and EAN barcodes can also be rendered to bitmaps. Most methods use mCurrentContext, so a
 * context is expected to be set before init or any file access.
 */
package com.brarera.iqos.helpers.mediamanager;

import android.content.Context;
import android.content.CursorLoader;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.obdefen.support.helpers.ExifHelper;
import com.obdefen.support.helpers.IOHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.brarera.iqos.R;
import com.brarera.iqos.data.Medium;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.Logger.Logger;
import com.brarera.iqos.helpers.managershelper.AbstractManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MediaManager extends AbstractManager {
    private static final String TAG = MediaManager.class.getSimpleName();
    private static final String URI_FILE_SCHEME = "file";
    private static final String URI_CONTENT_SCHEME = "content";
    /**
     * Pixel budget used to pick the decode sample size in addMediaFromUri; images at or under this
     * area decode at full resolution.
     */
    private static final int MAX_PIXELS_BEFORE_RESAMPLING = 1500000;

    /**
     * Created lazily by getInstance and dropped by clear, so the next getInstance builds a fresh
     * instance with empty lists and map.
     */
    private static MediaManager sInstance;
    /**
     * GUIDs of media currently being fetched; getDownloadableGuidList hands out this live list,
     * and a GUID added twice is removed one entry at a time.
     */
    private List<String> downloadableGuidList = new ArrayList<>();
    /**
     * Listeners waiting for a file for their GUID; each is removed right after its single
     * onMediaDownloaded call.
     */
    private List<OnMediaDownloadedListener> onMediaDownloadedListeners = new ArrayList<>();

    private MediaManager() {
    }

    public void addOnMediaDownloadedListener(OnMediaDownloadedListener onMediaDownloadedListener) {
        onMediaDownloadedListeners.add(onMediaDownloadedListener);
    }

    /**
     * Checks listeners against the map as it stood before this call and only then rebuilds it, so
     * a file written since the last rebuild is noticed on the next call; Iterator.remove lets
     * entries be dropped mid-loop without a ConcurrentModificationException.
     */
    public void checkAndUpdate() {
        Iterator<OnMediaDownloadedListener> onMediaDownloadedListenerIterator = onMediaDownloadedListeners.iterator();
        while (onMediaDownloadedListenerIterator.hasNext()) {
            OnMediaDownloadedListener onMediaDownloadedListener = onMediaDownloadedListenerIterator.next();
            if (hasFileForMedia(onMediaDownloadedListener.getGuid())) {
                onMediaDownloadedListener.onMediaDownloaded();
                onMediaDownloadedListenerIterator.remove();
            }
        }
        updateKnownMediaMap();
    }

    public static MediaManager getInstance() {
        if (sInstance == null) {
            sInstance = new MediaManager();
        }
        return sInstance;
    }

    /**
     * getGuid names the awaited medium; onMediaDownloaded fires at most once per registration
     * because the manager unregisters the listener after calling it.
     */
    public interface OnMediaDownloadedListener {
        String getGuid();

        void setGuid(String guid);

        void onMediaDownloaded();
    }

    /**
     * On failure only the pending GUID is dropped and matching listeners stay registered; on
     * success they are notified before the map is rebuilt, so a hasFileForMedia check inside the
     * callback still sees the previous map.
     */
    public void removeFromDownloadableGuidList(String downloadableGUID, boolean success) {
        downloadableGuidList.remove(downloadableGUID);
        if (success) {
            Iterator<OnMediaDownloadedListener> onMediaDownloadedListenerIterator = onMediaDownloadedListeners.iterator();
            while (onMediaDownloadedListenerIterator.hasNext()) {
                OnMediaDownloadedListener onMediaDownloadedListener = onMediaDownloadedListenerIterator.next();
                if (downloadableGUID.equals(onMediaDownloadedListener.getGuid())) {
                    onMediaDownloadedListener.onMediaDownloaded();
                    onMediaDownloadedListenerIterator.remove();
                }
            }
            updateKnownMediaMap();
        }
    }

    public void addToDownloadableGuidList(String downloadableGuid) {
        downloadableGuidList.add(downloadableGuid);
    }

    public List<String> getDownloadableGuidList() {
        return downloadableGuidList;
    }

    @Override
    public void clear() {
        // Runs the base class's quit handling first, then discards the singleton so stale lists
        // and listeners are not reused.
        onAppQuit();
        sInstance = null;
    }

    @Override
    public void setCurrentContext(Context context) {
        super.setCurrentContext(context);
    }

    @Override
    public void init() {
        updateKnownMediaMap();
    }

    /**
     * Replaced wholesale on each rebuild rather than edited, so a key set obtained earlier keeps
     * showing the old contents.
     */
    private Map<String /*guid*/, String /*medium filename*/> knownMediaMap = new HashMap<>();

    /**
     * Builds into a fresh map and swaps it in at the end; asset entries are added after cache
     * files, so an asset with the same GUID overrides the cached file name.
     */
    public void updateKnownMediaMap() {
        Logger.debug("MediaManager", "Updating known media map");
        Map<String, String> mediaMap = new HashMap<>();
        String[] mediaFiles = getMediaDir().list();

        putMediaFilesToMap(mediaFiles, mediaMap);

        if (BuildHelper.isDisconnectedDemo()) {
            try {
                mediaFiles = mCurrentContext.getAssets().list("offline/media");
                putMediaFilesToMap(mediaFiles, mediaMap);
            } catch (IOException e) {
                Logger.exception(e);
            }
        }

        knownMediaMap = mediaMap;
    }

    private void putMediaFilesToMap(String[] mediaFiles, Map<String, String> mediaMap) {
        if (mediaFiles != null) {
            for (String mediaFile : mediaFiles) {
                // The GUID is everything before the last dot, e.g. "abc.v2.jpg" gives "abc.v2";
                // names are expected to contain a dot, since lastIndexOf returns -1 otherwise and
                // substring then throws. Two files sharing a GUID leave whichever the listing
                // returns last.
                String guid = mediaFile.substring(0, mediaFile.lastIndexOf('.'));

                mediaMap.put(guid, mediaFile);
            }
        }
    }

    /**
     * Returns the key set of the map current at call time, not a copy.
     */
    public Collection<String> getKnownMediaGUIDs() {
        return knownMediaMap.keySet();
    }

    /**
     * Picks the external or internal cache directory by build flag and appends a subfolder named
     * by a string resource; mkdir creates only that last level and its result is not checked.
     */
    public static File getMediaDir(Context context) {
        File mediaDir;
        if (BuildHelper.isSaveOnExternal()) {
            mediaDir = new File(context.getExternalCacheDir(), context.getString(R.string.MediaStorageDir));
        } else {
            mediaDir = new File(context.getCacheDir(), context.getString(R.string.MediaStorageDir));
        }

        if (!mediaDir.exists()) {
            mediaDir.mkdir();
        }

        return mediaDir;
    }

    private File getMediaDir() {
        return getMediaDir(mCurrentContext);
    }

    /**
     * Both overloads consult the cached map, not the disk, so they reflect the state at the last
     * rebuild.
     */
    public boolean hasFileForMedia(Medium medium) {
        return knownMediaMap.containsKey(medium.getGUID());
    }

    public boolean hasFileForMedia(String guid) {
        return knownMediaMap.containsKey(guid);
    }

    /**
     * The Uri is opened twice because the bounds-only decode consumes the stream; orientation
     * comes from a resolved file path, so content Uris whose path can't be resolved are stored
     * unrotated.
     */
    public void addMediaFromUri(Medium medium, Uri mediaUri, int maxSize) {
        InputStream inputStream = null;
        try {

            String filepath = null;
            if (mediaUri.getScheme().equals(URI_FILE_SCHEME)) {
                filepath = mediaUri.getPath();
            } else if (mediaUri.getScheme().equals(URI_CONTENT_SCHEME)) {
                filepath = getRealPathFromURI(mediaUri);
            }

            int exifOrientationTag = ExifInterface.ORIENTATION_NORMAL;
            if (filepath != null) {
                ExifInterface ei = ExifHelper.getExifInterfaceForFile(filepath);
                if (ei != null) {
                    exifOrientationTag = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                }
            }

            /* Now read image size to decode bitmap resampled */
            int expectedWidth;
            int expectedHeight;

            try {
                inputStream = mCurrentContext.getContentResolver().openInputStream(mediaUri);

                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true; // Calculate size
                BitmapFactoryInstrumentation.decodeStream(inputStream, null, opt);

                expectedWidth = opt.outWidth;
                expectedHeight = opt.outHeight;

            } finally {
                IOHelper.closeQuietly(inputStream);
            }

            inputStream = mCurrentContext.getContentResolver().openInputStream(mediaUri);

            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Integer division plus one: 4000x3000 = 12,000,000 / 1,500,000 = 8, so 9; 2000x1000
            // gives 1 + 1 = 2; anything under 1,500,000 pixels gives 1, full size.
            opt.inSampleSize = expectedWidth * expectedHeight / MAX_PIXELS_BEFORE_RESAMPLING + 1; // Resample image to improve performace through resizing

            Bitmap mediaContent = BitmapFactoryInstrumentation.decodeStream(inputStream, null, opt);

            if (mediaContent == null) {
                Logger.error("MediaManager", "Failed decoding media content bitmap.");
                return;
            }

            if (Math.max(mediaContent.getWidth(), mediaContent.getHeight()) > maxSize) {
                /* Is resizing required? Check dimensions and resize bigger dimension to expected max size maintaining aspect ratio */
                int w = mediaContent.getWidth();
                int h = mediaContent.getHeight();
                // Longer side becomes maxSize and the other keeps the ratio: 3000x2000 with
                // maxSize 1000 gives 1000x666; a square gives maxSize for both since w >= h sets
                // width and the height formula yields maxSize.
                int newWidth = w >= h ? maxSize : (int) ((float) w * ((float) maxSize / h));
                int newHeight = h > w ? maxSize : (int) ((float) h * ((float) maxSize / w));

                // createScaledBitmap can hand back the same instance, so the source is recycled
                // only when a new bitmap was returned; the rotation step below follows the same
                // rule.
                Bitmap scaledMediaContent = Bitmap.createScaledBitmap(mediaContent, newWidth, newHeight, true);

                /* If scaling was done set resized bitmap as mediaContent*/
                if (scaledMediaContent != mediaContent) {
                    mediaContent.recycle();
                    mediaContent = scaledMediaContent;
                }
            }

            // Rotate image based on EXIF orientation tag
            if (exifOrientationTag != ExifInterface.ORIENTATION_NORMAL) {
                // Rotation is applied after scaling, so maxSize limits the pre-rotation longer
                // side, which rotation keeps unchanged for 90-degree turns.
                Bitmap rotatedMediaContent = ExifHelper.rotateBitmapFromExifTag(mediaContent, exifOrientationTag);

                if (rotatedMediaContent != mediaContent) {
                    mediaContent.recycle();
                    mediaContent = rotatedMediaContent;
                }
            }

            // PNG is chosen when the decoded bitmap has alpha or the medium already reports
            // image/png; the medium's content type is updated to match before the file is written.
            Bitmap.CompressFormat compressFormat;
            int quality;
            // Set image type
            if (mediaContent.hasAlpha() || "image/png".equals(medium.getODataMediaContentType())) {
                // Save transparent images as PNG
                compressFormat = Bitmap.CompressFormat.PNG;
                quality = 100;
                medium.updateContentType(Medium.MediumContentType.IMAGE_PNG);
            } else {
                compressFormat = Bitmap.CompressFormat.JPEG;
                quality = 90; // Set compression rate
                medium.updateContentType(Medium.MediumContentType.IMAGE_JPG);
            }

            // Write bitmap to file on device
            OutputStream outputStream = null;
            try {
                // Always writes into the media cache directory, not the demo path; the map is
                // rebuilt even when compress reports failure, so the GUID then counts as known.
                outputStream = openOutputStreamForLocalMedia(medium);
                boolean result = mediaContent.compress(compressFormat, quality, outputStream);

                if (!result) {
                    Logger.error("MediaManager", "Failed compressing media content bitmap to target file.");
                }
            } finally {
                IOHelper.closeQuietly(outputStream);
            }
            updateKnownMediaMap();
        } catch (FileNotFoundException e) {
            // Covers either Uri stream or the output file failing to open; other exceptions
            // propagate to the caller, and the outer finally closes the second input stream.
            Logger.exception(e);
        } finally {
            IOHelper.closeQuietly(inputStream);
        }
    }

    /**
     * Reads the MediaStore DATA column of the first row; loadInBackground runs on the calling
     * thread here, and an IllegalArgumentException such as a missing column yields null.
     */
    @Nullable
    private String getRealPathFromURI(Uri contentUri) {
        String result;
        // hardcode for obtaining path from Uri
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            CursorLoader loader = new CursorLoader(mCurrentContext, contentUri, proj, null, null, null);
            Cursor cursor = loader.loadInBackground();
            int column_index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
            cursor.close();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Can't get path from Uri", e);
            result = null;
        }
        return result;
    }

    /**
     * The caller keeps ownership of inputStream, which is not closed here; if copying throws, the
     * map is not rebuilt before the exception propagates.
     */
    public void addMediaFromStream(Medium medium, InputStream inputStream) throws IOException {
        OutputStream outputStream = null;
        try {
            outputStream = openOutputStreamForMedia(medium);
            IOHelper.copyStream(inputStream, outputStream);
        } finally {
            IOHelper.closeQuietly(outputStream);
        }
        updateKnownMediaMap();
    }

    /**
     * Resolves the target through the demo-aware path, unlike openOutputStreamForLocalMedia, which
     * always targets the media cache directory.
     */
    public OutputStream openOutputStreamForMedia(Medium medium) throws FileNotFoundException {
        return new FileOutputStream(createDisconnectedDemoMediaFile(medium));
    }

    public OutputStream openOutputStreamForLocalMedia(Medium medium) throws FileNotFoundException {
        return new FileOutputStream(getLocalFileForMedia(medium));
    }

    @NonNull
    public File getLocalFileForMedia(Medium medium) {
        String fileName = getFileNameForMedia(medium);
        return createMediaFile(fileName);
    }

    @NonNull
    private File createDisconnectedDemoMediaFile(Medium medium) {
        String fileName = getFileNameForMedia(medium);

        File file;

        if (!BuildHelper.isDisconnectedDemo()) {
            file = createMediaFile(fileName);
        } else {
            file = new File(mCurrentContext.getFilesDir().getAbsolutePath() + "offline/media/", fileName);

            if (!file.exists()) {
                FileOutputStream outputStream = null;
                InputStream inputStream = null;
                try {
                    File storageDir = new File(mCurrentContext.getFilesDir().getAbsolutePath() + "offline/media/");

                    if (!storageDir.exists()) {
                        storageDir.mkdirs();
                    }

                    // Copy the bundled asset into the newly created file
                    if (file.createNewFile()) {
                        // Runs only when createNewFile actually created the file; if it returns
                        // false, the file is left as it is.
                        inputStream = mCurrentContext.getAssets().open("offline/media/" + fileName);

                        int size = inputStream.available();
                        byte[] buffer = new byte[size];
                        inputStream.read(buffer);

                        outputStream = new FileOutputStream(file);
                        outputStream.write(buffer);
                    }
                } catch (IOException e) {
                    Logger.exception(e);
                    IOHelper.closeQuietly(outputStream);
                    file.delete();
                    file = createMediaFile(fileName);
                } finally {
                    IOHelper.closeQuietly(inputStream);
                    IOHelper.closeQuietly(outputStream);
                }
            }
        }
        return file;
    }

    @NonNull
    private File createMediaFile(String fileName) {
        return new File(getMediaDir(), fileName);
    }

    /**
     * Fails with an IOException naming the path when the resolved file is absent, instead of a
     * FileNotFoundException from the stream constructor.
     */
    public InputStream openInputStreamForMedia(Medium medium) throws IOException {
        File file = createDisconnectedDemoMediaFile(medium);
        if (!file.exists()) {
            throw new IOException("File " + file.getAbsolutePath() + " not exists!");
        }
        return new FileInputStream(file);
    }

    public File getFileForMedia(Medium medium) {
        return createDisconnectedDemoMediaFile(medium);
    }

    /**
     * A name already in the map wins, so an existing "g1.png" is reused even if the medium's
     * extension changed; otherwise the name is GUID plus extension.
     */
    public String getFileNameForMedia(Medium medium) {
        String knownFile = knownMediaMap.get(medium.getGUID());

        if (knownFile == null) {
            knownFile = medium.getGUID() + medium.getExtension();
        }

        return knownFile;
    }

    public Bitmap generateQrCode(String myCodeText, int size) {
        return generateBitmapCode(myCodeText, size, size, BarcodeFormat.QR_CODE);
    }

    /**
     * Eight-character text selects EAN-8; any other length, including null, goes to EAN-13 and
     * leaves validation to the encoder.
     */
    public Bitmap generateEAN13Code(String myCodeText, int w, int h) {
        if (myCodeText != null && myCodeText.length() == 8) {
            return generateBitmapCode(myCodeText, w, h, BarcodeFormat.EAN_8);
        } else {
            return generateBitmapCode(myCodeText, w, h, BarcodeFormat.EAN_13);
        }
    }

    /**
     * The error-correction hint matters for QR only; each bitmap pixel copies one matrix cell as
     * black or white, and on WriterException the bitmap is returned without modules drawn.
     */
    private Bitmap generateBitmapCode(String myCodeText, int w, int h, BarcodeFormat barcodeFormat) {
        Map<EncodeHintType, ErrorCorrectionLevel> hintMap = new HashMap<EncodeHintType, ErrorCorrectionLevel>();
        hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        MultiFormatWriter qrCodeWriter = new MultiFormatWriter();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        try {
            BitMatrix bitMatrix = qrCodeWriter.encode(myCodeText, barcodeFormat, w, h, hintMap);
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (WriterException e) {
            Log.e(TAG, "Can't generate bitmap", e);
        }
        return bmp;
    }

    /**
     * Returns null when the asset can't be opened or decoded; the stream is closed in every case.
     */
    public Bitmap getBitmapFromAsset(String filePath) {
        AssetManager assetManager = mCurrentContext.getAssets();
        InputStream istr = null;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open("assets/" + filePath);
            bitmap = BitmapFactoryInstrumentation.decodeStream(istr);
        } catch (IOException e) {
            // Missing asset yields null
        } finally {
            IOHelper.closeQuietly(istr);
        }
        return bitmap;
    }
}
