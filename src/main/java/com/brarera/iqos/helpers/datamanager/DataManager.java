/*
 * Keeps the signed-in user's consumer profile, external consumer profile, content-info JSON and
 * content-id JSON in memory as a lazily created singleton, and mirrors each to a file in the app's
 * data directory named by the login hash followed by a fixed suffix. Getters reload from disk
 * through loadCachedData whenever their cached field is null, while update methods set the field,
 * write the file and, for profiles, notify attached observers. Profiles are stored as
 * Java-serialized SealedObjects written through an AES/CBC cipher whose key comes from PBKDF2, and
 * reads fall back to an ECB decode when the CBC read throws StreamCorruptedException. Content JSON
 * is stored as plain serialized strings and is merged or filtered with Gson. The class also copies
 * an asset folder tree into the data directory.
 */
package com.brarera.iqos.helpers.datamanager;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.obdefen.support.helpers.IOHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.brarera.iqos.R;
import com.brarera.iqos.data.consumer.ConsumerProfile;
import com.brarera.iqos.data.consumer.ExternalConsumerProfile;
import com.brarera.iqos.data.content.ContentId;
import com.brarera.iqos.data.content.ContentInfo;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.Logger.Logger;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.localemanager.LocaleManager;
import com.brarera.iqos.helpers.managershelper.AbstractManager;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.reader.helpers.SecurityHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.lang.reflect.Type;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SealedObject;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * This class act as DataSource for all models used across the app
 */
public class DataManager extends AbstractManager {
    private static final String TAG = DataManager.class.getSimpleName();

    /**
     * Creates the singleton on first call; after clear() the next call builds a fresh instance
     * whose cache stays empty until init() or a getter loads it.
     */
    @NonNull
    public static DataManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataManager();
        }
        return sInstance;
    }

    private DataManager() {
    }

    @Override
    public void init() {
        // getDataDir reads mCurrentContext, so a context must be set before this runs or resolving
        // the storage files fails.
        loadCachedData();
    }

    @Override
    public void clear() {
        // onAppQuit runs before the reference is dropped, so it still sees this instance's state.
        onAppQuit();
        sInstance = null;
    }

    @Nullable
    public ConsumerProfile getConsumerProfile() {
        // For an unregistered user outside disconnected demo mode the cached profile is dropped on
        // every call; the reload below then runs under whatever login UserManager reports, and
        // leaves the field null when there is no login.
        if (!BuildHelper.isDisconnectedDemo() && UserManager.getInstance().isUNRegUser()) {
            mConsumerProfile = null;
        }
        if (mConsumerProfile == null) {
            loadCachedData();
        }
        // The live cached object is returned, not a copy, so a caller that mutates it changes the
        // cache without persisting; getConsumerProfileForEditing returns a clone instead.
        return mConsumerProfile;
    }

    public void deleteConsumerProfile() {
        mConsumerProfile = null;
    }

    /**
     * Works only on what is already cached and never triggers a load; returns null when nothing is
     * cached or cloning fails.
     */
    public ConsumerProfile getConsumerProfileForEditing() {
        if (mConsumerProfile != null) {
            try {
                return (ConsumerProfile) mConsumerProfile.clone();
            } catch (CloneNotSupportedException e) {
                Logger.exception(e);
            }
        }
        return null;
    }

    @SuppressWarnings("ConstantConditions")
    private void loadCachedData() {
        String login = getLoginHash();
        if (login != null) {
            mConsumerProfile = (ConsumerProfile) loadEncryptedData(login + CONSUMER_PROFILE_STORAGE_FILE);
            mExternalConsumerProfile = (ExternalConsumerProfile) loadEncryptedData(login + EXTERNAL_CONSUMER_PROFILE_STORAGE_FILE);
            contentInfo = (String) loadData(login + USER_CONTENT_STORAGE_FILE);
            contentIds = (String) loadData(login + USER_CONTENT_IDS_STORAGE_FILE);
        }
    }

    @SuppressWarnings("ConstantConditions")
    public synchronized void updateConsumerProfile(ConsumerProfile cp) {
        // A null profile or a missing login hash makes the call a no-op, so nothing is cached or
        // written.
        if (cp != null) {
            String login = getLoginHash();
            if (login != null) {
                // The field is set before the write, so memory holds the new profile even when
                // persistEncryptedData only logs a failure.
                mConsumerProfile = cp;
                persistEncryptedData(cp, login + CONSUMER_PROFILE_STORAGE_FILE);
                // Observers are notified after the write and while this instance's monitor is
                // held, since the method is synchronized; analytics then reads the profile that
                // was just stored.
                notifyObservers(ContentUpdateManager.ContentType.CONSUMER_PROFILE);
                AnalyticsHelper.getInstance().setupProfileProperties();

            }
        }
    }

    private void setLanguageToProfile(ExternalConsumerProfile ecp) {
        if (ecp != null) {
            // The language is overwritten only when the configuration keeps language settings
            // locally; UserManager's language wins and LocaleManager's is the fallback when it is
            // null.
            if (ConfigurationManager.getInstance().isLanguageSettingsLocal()) {
                String language = UserManager.getInstance().getLanguage();
                if (language == null) {
                    language = LocaleManager.getInstance().getLanguage();
                }
                ecp.setLanguage(language);
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    public synchronized void updateExternalConsumerProfile(ExternalConsumerProfile ecp) {
        if (ecp != null) {
            String login = getLoginHash();
            if (login != null) {
                // The language is stamped onto the caller's object before it is cached and
                // written, so the caller's instance is modified too.
                setLanguageToProfile(ecp);
                mExternalConsumerProfile = ecp;
                persistEncryptedData(ecp, login + EXTERNAL_CONSUMER_PROFILE_STORAGE_FILE);
                notifyObservers(ContentUpdateManager.ContentType.EXTERNAL_CONSUMER_PROFILE);
                AnalyticsHelper.getInstance().setupExternalProfileProperties();
            }
        }
    }

    @Nullable
    public ExternalConsumerProfile getExternalConsumerProfile() {
        if (mExternalConsumerProfile == null) {
            loadCachedData();
        }
        // A clone is returned, so edits by callers stay out of the cache until they are passed
        // back through updateExternalConsumerProfile.
        if (mExternalConsumerProfile != null) {
            try {
                return (ExternalConsumerProfile) mExternalConsumerProfile.clone();
            } catch (CloneNotSupportedException e) {
                Log.e(TAG, "Can't clone ExternalConsumerProfile", e);
            }
        }
        return null;
    }

    public File getDataDir() {
        File dir;
        // A build flag picks the app's external or internal files directory; the subfolder name
        // comes from a string resource, so every stored file lives in that one folder.
        if (BuildHelper.isSaveOnExternal()) {
            dir = new File(mCurrentContext.getExternalFilesDir(null), mCurrentContext.getString(R.string
                    .DataStorageDir));
        } else {
            dir = new File(mCurrentContext.getFilesDir(), mCurrentContext.getString(R.string.DataStorageDir));
        }
        if (!dir.exists()) {
            // mkdir creates only the last path level and its result is not checked.
            dir.mkdir();
        }
        return dir;
    }

    /**
     * Writes data with plain Java serialization; a null value is logged and skipped, and an
     * IOException is logged without being rethrown, so callers cannot tell whether the write
     * succeeded.
     */
    private void persistData(Object data, String storageFileName) {
        if (data == null) {
            Log.w(TAG, "Data is null for file: " + storageFileName);
        } else {
            long savedTime = System.currentTimeMillis();
            ObjectOutputStream oos = null;
            OutputStream os = null;

            try {
                File file = createDisconnectedDemoFile(storageFileName);
                os = new FileOutputStream(file);
                oos = new ObjectOutputStream(os);
                oos.writeObject(data);
            } catch (IOException e) {
                Logger.exception(e);
            } finally {
                IOHelper.closeQuietly(os);
                IOHelper.closeQuietly(oos);
            }

            Logger.debug(TAG, "Data for: " + storageFileName + " stored in " + (System.currentTimeMillis() -
                    savedTime) + " ms");
        }
    }

    /**
     * Allocated once and never written afterwards, so every derivation uses the same salt and the
     * same passphrase yields the same key across runs, which is what lets files written earlier be
     * decrypted later.
     */
    private static byte[] deriveAES256KeySalt;

    /**
     * Runs PBKDF2WithHmacSHA1 for 1000 iterations; KEY_LENGTH is in bits, so the encoded key is
     * 128 / 8 = 16 bytes and SecretKeySpec uses it as that length of AES key.
     */
    private static byte[] deriveAES256Key(String key) throws InvalidKeySpecException, NoSuchAlgorithmException {
        final int ITERATIONS = 1000;
        final int SALT_LENGTH = 16;
        final int KEY_LENGTH = 128;

        if (deriveAES256KeySalt == null) {
            deriveAES256KeySalt = new byte[SALT_LENGTH];
        }
        KeySpec keySpec = new PBEKeySpec(key.toCharArray(), deriveAES256KeySalt, ITERATIONS, KEY_LENGTH);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        return keyFactory.generateSecret(keySpec).getEncoded();
    }

    /**
     * Passphrase fed to deriveAES256Key for every encrypted read and write; changing it makes
     * files already on disk unreadable.
     */
    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";

    /**
     * Used only by loadEncryptedDataInsecure to read files in the older format; ECB takes no IV,
     * so that cipher is initialised without one.
     */
    @Deprecated
    private static final String TRANSFORMATION_INSECURE = "AES/ECB/PKCS5Padding";

    /**
     * Used for every encrypted write and for the first read attempt; CBC mode needs the IV
     * supplied by getIv.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static IvParameterSpec ivParameterSpec;

    /**
     * Builds the IV once from the first getBlockSize() bytes of the fixed string's default-charset
     * encoding and caches it statically, so writes and reads share the same IV; the string must
     * encode to at least one block or arraycopy throws IndexOutOfBoundsException.
     */
    private static IvParameterSpec getIv(Cipher cipher) {
        if (ivParameterSpec == null) {
            final String ivString = "eBSpaIuXtARoVnuKXsVN";
            int ivSize = cipher.getBlockSize();
            byte[] iv = new byte[ivSize];
            System.arraycopy(ivString.getBytes(), 0, iv, 0, ivSize);
            ivParameterSpec = new IvParameterSpec(iv);
        }
        return ivParameterSpec;
    }

    private void persistEncryptedData(Serializable data, String storageFileName) {
        if (data == null) {
            Log.w(TAG, "Data is null for file: " + storageFileName);
        } else {
            long savedTime = System.currentTimeMillis();
            ObjectOutputStream oos = null;
            OutputStream os = null;

            try {
                File file = createDisconnectedDemoFile(storageFileName);
                os = new FileOutputStream(file);

                // A new key and cipher are built for each write, so no cipher state carries over
                // between files.
                SecretKeySpec sks = new SecretKeySpec(deriveAES256Key(AES_KEY), "AES");
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, sks, getIv(cipher));

                CipherOutputStream cos = new CipherOutputStream(new BufferedOutputStream(os), cipher);

                // SealedObject encrypts the serialized data with the cipher and ends with doFinal,
                // which returns the cipher to its initial state; it is built before the
                // ObjectOutputStream below writes its header, so the cipher stream then starts
                // from a fresh cipher. The file thus holds an encrypted stream whose content is an
                // already encrypted object.
                SealedObject sealedObject = new SealedObject(data, cipher);
                oos = new ObjectOutputStream(cos);
                oos.writeObject(sealedObject);
                oos.flush();
                Logger.debug(TAG, "WRITE Encrypted Data for: " + storageFileName);
            } catch (IOException | InvalidKeySpecException | IllegalBlockSizeException |
                    NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException |
                    InvalidAlgorithmParameterException e) {
                Logger.exception(e);
            } finally {
                // Closing oos also closes the cipher stream, which is when the final padded block
                // is written; oos is therefore closed before the raw file stream.
                IOHelper.closeQuietly(oos);
                IOHelper.closeQuietly(os);
            }
            Logger.debug(TAG, "Encrypted Data for: " + storageFileName + " stored in " + (System.currentTimeMillis() -
                    savedTime) + " ms");
        }
    }

    /**
     * Returns the deserialized object, or null when the file is missing or reading fails; the
     * stored class must still be loadable or ClassNotFoundException is logged and null returned.
     */
    private Object loadData(String storageFileName) {
        long loadedTime = System.currentTimeMillis();
        Object data = null;
        InputStream is = null;
        ObjectInputStream os = null;

        try {
            File file = createDisconnectedDemoFile(storageFileName);
            if (file.exists()) {
                is = new FileInputStream(file);
                os = new ObjectInputStream(is);
                data = os.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            Logger.exception(e);
        } finally {
            IOHelper.closeQuietly(is);
            IOHelper.closeQuietly(os);
        }

        if (data == null) {
            Logger.debug(TAG, "No data was deserialized from " + storageFileName);
        } else {
            Logger.debug(TAG, "Data from: " + storageFileName + " loaded in " + (System.currentTimeMillis() -
                    loadedTime) + " ms");
        }
        return data;
    }

    /**
     * Tries the CBC format first and falls back to the ECB reader only when that attempt throws
     * StreamCorruptedException, which happens when the decrypted bytes don't start with a valid
     * serialization header; any other failure returns null with no fallback. A file read through
     * the fallback stays in the old format until the next update rewrites it.
     */
    private Object loadEncryptedData(String storageFileName) {
        Object data;
        try {
            data = loadEncryptedDataSecure(storageFileName);
        } catch (StreamCorruptedException e) {
            Logger.error(TAG, "Can't load encrypted data with new transformation", e);
            data = loadEncryptedDataInsecure(storageFileName);
        }
        return data;
    }

    /**
     * Mirrors persistEncryptedData in reverse: the cipher stream decrypts the outer layer, then
     * the same cipher unseals the inner object.
     */
    private Object loadEncryptedDataSecure(String storageFileName) throws StreamCorruptedException {
        long loadedTime = System.currentTimeMillis();
        Object data = null;
        InputStream is = null;
        ObjectInputStream os = null;

        try {
            File file = createDisconnectedDemoFile(storageFileName);
            if (file.exists()) {
                is = new FileInputStream(file);
                SecretKeySpec sks = new SecretKeySpec(deriveAES256Key(AES_KEY), "AES");
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.DECRYPT_MODE, sks, getIv(cipher));
                CipherInputStream cis = new CipherInputStream(is, cipher);
                os = new ObjectInputStream(cis);


                SealedObject sealedObject = (SealedObject) os.readObject();
                if (sealedObject != null) {
                    data = sealedObject.getObject(cipher);
                }
            } else {
                Logger.debug(TAG, "Data not exist" + storageFileName);
            }
        } catch (IOException ex) {
            // Only StreamCorruptedException escapes, so loadEncryptedData can tell a format
            // mismatch apart from other read errors, which are logged and yield null.
            if (ex instanceof StreamCorruptedException) {
                throw (StreamCorruptedException) ex;
            }
            Logger.exception(ex);
        } catch (ClassNotFoundException | InvalidKeySpecException | BadPaddingException | IllegalBlockSizeException
                | NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | InvalidKeyException e) {
            Logger.exception(e);
        } finally {
            IOHelper.closeQuietly(is);
            IOHelper.closeQuietly(os);
        }

        if (data == null) {
            Logger.debug(TAG, "No data was deserialized from encrypted " + storageFileName);
        } else {
            Logger.debug(TAG, "Encrypted data from: " + storageFileName + " loaded in " + (System.currentTimeMillis() -
                    loadedTime) + " ms");
        }
        return data;
    }

    @Deprecated // Historical usage: for compatibility with previous data
    private Object loadEncryptedDataInsecure(String storageFileName) {
        long loadedTime = System.currentTimeMillis();
        Object data = null;
        InputStream is = null;
        ObjectInputStream os = null;

        try {
            File file = createDisconnectedDemoFile(storageFileName);
            if (file.exists()) {
                is = new FileInputStream(file);
                SecretKeySpec sks = new SecretKeySpec(deriveAES256Key(AES_KEY), "AES");
                Cipher cipher = Cipher.getInstance(TRANSFORMATION_INSECURE);
                cipher.init(Cipher.DECRYPT_MODE, sks);
                CipherInputStream cis = new CipherInputStream(is, cipher);
                os = new ObjectInputStream(cis);


                SealedObject sealedObject = (SealedObject) os.readObject();
                if (sealedObject != null) {
                    data = sealedObject.getObject(cipher);
                }
            } else {
                Logger.debug(TAG, "Data not exist" + storageFileName);
            }

        } catch (IOException | ClassNotFoundException | BadPaddingException | IllegalBlockSizeException
                | InvalidKeySpecException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException e) {
            Logger.exception(e);
        } finally {
            IOHelper.closeQuietly(is);
            IOHelper.closeQuietly(os);
        }

        if (data == null) {
            Logger.debug(TAG, "No data was deserialized from encrypted insecure" + storageFileName);
        } else {
            Logger.debug(TAG, "Encrypted insecure data from: " + storageFileName + " loaded in " + (System
                    .currentTimeMillis() - loadedTime) + " ms");
        }
        return data;
    }

    @NonNull
    public File createDisconnectedDemoFile(String storageFileName) throws IOException {

        File dataDir = getDataDir();
        return new File(dataDir, storageFileName);
    }

    @Nullable
    private static DataManager sInstance;

    /**
     * These are suffixes: the real file name is the login hash followed by one of them, so each
     * login keeps its own files.
     */
    public static final String CONSUMER_PROFILE_STORAGE_FILE = "consumer.db";
    public static final String EXTERNAL_CONSUMER_PROFILE_STORAGE_FILE = "external_consumer.db";
    public static final String USER_CONTENT_STORAGE_FILE = "user_content.db";
    public static final String USER_CONTENT_IDS_STORAGE_FILE = "user_content_ids.db";

    /**
     * Returns null when contentInfoJson is null or there is no login hash. With nothing cached,
     * the new JSON is stored unchanged and its parsed list returned.
     */
    public List<ContentInfo> mergeContentInfo(String contentInfoJson, String contentIdListJson, boolean isCheckSync) {
        List<ContentInfo> contentInfos = null;
        if (contentInfoJson != null) {
            String loginHash = getLoginHash();
            if (loginHash != null) {
                Gson gson = new Gson();
                Type typeInfo = new TypeToken<ArrayList<ContentInfo>>() {
                }.getType();
                String oldContentInfo = getUserContentInfo();

                if (oldContentInfo == null || oldContentInfo.isEmpty()) {
                    this.contentInfo = contentInfoJson;
                    contentInfos = GsonInstrumentation.fromJson(gson, contentInfoJson, typeInfo);
                    persistData(contentInfoJson, loginHash + USER_CONTENT_STORAGE_FILE);
                } else {

                    Type typeId = new TypeToken<ArrayList<ContentId>>() {
                    }.getType();
                    List<ContentInfo> oldArrayContentInfo = GsonInstrumentation.fromJson(gson, oldContentInfo, typeInfo);
                    List<ContentInfo> newArrayContentInfo = GsonInstrumentation.fromJson(gson, contentInfoJson, typeInfo);
                    // A null contentIdListJson parses to null, which sends the merge into the
                    // append branch below.
                    List<ContentId> contentIds = GsonInstrumentation.fromJson(gson, contentIdListJson, typeId);
                    // Sync branch: the result is the new list plus old items that are absent from
                    // it by ContentInfo equality and whose entity id is in the id list, and that
                    // result becomes the cache. Example: old [A,B,C], new [B,D], ids {A,B,D} gives
                    // [B,D,A]; C is dropped.
                    if (contentIds != null && !contentIds.isEmpty() && isCheckSync) {
                        contentInfos = newArrayContentInfo;
                        final Set<String> contentIdSet = Stream.of(contentIds).map(ContentId::getEntityId).collect
                                (Collectors.toSet());
                        List<ContentInfo> ciFromOldCacheSynced = Stream.of(oldArrayContentInfo)
                                .filter(ci -> !newArrayContentInfo.contains(ci) && contentIdSet.contains(ci.getEntityId()))
                                .collect(Collectors.toList());
                        // contentInfos and newArrayContentInfo are the same list object, so this
                        // adds to the parsed new list directly.
                        contentInfos.addAll(ciFromOldCacheSynced);
                        oldContentInfo = GsonInstrumentation.toJson(gson, contentInfos);
                    } else {
                        // Append branch: the cache becomes old followed by new with no
                        // de-duplication, but only the new items are returned. Example: old [A,B],
                        // new [B,D] stores [A,B,B,D] and returns [B,D].
                        contentInfos = newArrayContentInfo;
                        oldArrayContentInfo.addAll(newArrayContentInfo);
                        oldContentInfo = GsonInstrumentation.toJson(gson, oldArrayContentInfo);
                    }
                    this.contentInfo = oldContentInfo;
                    persistData(oldContentInfo, loginHash + USER_CONTENT_STORAGE_FILE);
                }
            }
        }
        return contentInfos;
    }

    /**
     * Keeps only cached items whose entity id is in contentIds and overwrites the cache with them.
     * Example: cache [A,B,C], ids [B] stores and returns [B]; an empty id list stores an empty
     * JSON array. Returns null when contentIds is null, there is no login hash or nothing is
     * cached.
     */
    public List<ContentInfo> updateContentInfoAccordingToContentIds(List<ContentId> contentIds) {
        List<ContentInfo> result = null;

        if (contentIds != null) {
            String loginHash = getLoginHash();

            if (loginHash != null) {
                Gson gson = new Gson();
                Type typeInfo = new TypeToken<ArrayList<ContentInfo>>() {
                }.getType();
                String oldContentInfo = getUserContentInfo();

                if (oldContentInfo != null && !oldContentInfo.isEmpty()) {
                    List<ContentInfo> oldArrayContentInfo = GsonInstrumentation.fromJson(gson, oldContentInfo, typeInfo);
                    final Set<String> contentIdSet = Stream.of(contentIds).map(ContentId::getEntityId).collect
                            (Collectors.toSet());
                    result = Stream.of(oldArrayContentInfo)
                            .filter(ci -> contentIdSet.contains(ci.getEntityId()))
                            .collect(Collectors.toList());
                    String newContentInfo = GsonInstrumentation.toJson(gson, result, typeInfo);
                    this.contentInfo = newContentInfo;
                    persistData(newContentInfo, loginHash + USER_CONTENT_STORAGE_FILE);
                }

            }
        }
        return result;
    }

    /**
     * Replaces the cached content JSON wholesale with no merge; null data or a missing login hash
     * leaves it untouched.
     */
    public void updateUserContentInfo(String data) {
        if (data != null) {
            String loginHash = getLoginHash();
            if (loginHash != null) {
                contentInfo = data;
                persistData(data, loginHash + USER_CONTENT_STORAGE_FILE);
            }
        }
    }

    /**
     * JSON array of ContentInfo as stored on disk; null means it has not been loaded.
     */
    private String contentInfo;

    public String getUserContentInfo() {
        // Unlike the profile getters, this clears the cache for an unregistered user even in
        // disconnected demo mode.
        if (UserManager.getInstance().isUNRegUser()) {
            contentInfo = null;
        }
        if (contentInfo == null) {
            loadCachedData();
        }
        return contentInfo;
    }

    /**
     * Replaces the cached content-id JSON and its file; null data or a missing login hash makes it
     * a no-op.
     */
    public void updateUserContentIds(String data) {
        if (data != null) {
            String loginHash = getLoginHash();
            if (loginHash != null) {
                contentIds = data;
                persistData(data, loginHash + USER_CONTENT_IDS_STORAGE_FILE);
            }
        }
    }

    /**
     * The result prefixes every storage file name. Demo mode uses a fixed prefix for any user;
     * otherwise it is SecurityHelper.sha512 of the login, or null when UserManager has no login,
     * in which case every load and update in this class skips its file.
     */
    private String getLoginHash() {
        String loginHash;
        if (BuildHelper.isDisconnectedDemo()) {
            loginHash = "";
        } else {
            String login = UserManager.getInstance().getLogin();
            loginHash = login != null ? SecurityHelper.sha512(login) : null;

        }
        return loginHash;
    }

    /**
     * JSON of the content-id list as stored on disk; null means it has not been loaded.
     */
    private String contentIds;

    public String getContentIds() {
        if (!BuildHelper.isDisconnectedDemo() && UserManager.getInstance().isUNRegUser()) {
            contentIds = null;
        } else if (contentInfo == null) {
            loadCachedData();
        }
        return contentIds;
    }

    private ConsumerProfile mConsumerProfile;
    private ExternalConsumerProfile mExternalConsumerProfile;

    @Nullable
    public String getConsumerId() {
        String consumerId;

        // The consumer profile takes precedence; the external profile, returned as a clone, is
        // consulted only when no consumer profile is available.
        ConsumerProfile consumerProfile = getConsumerProfile();
        if (consumerProfile != null) {
            consumerId = consumerProfile.getConsumerId();
        } else {
            ExternalConsumerProfile externalProfile = getExternalConsumerProfile();
            consumerId = externalProfile != null ? externalProfile.getConsumerId() : null;
        }
        return consumerId;
    }

    //DGTContentCache conts
    public static final String DGT_CONTENT_FOLDER_NAME = "dgt_content";
    /**
     * Resolves to "dgt_content/downloaded/", a path under the DGT content folder.
     */
    public static final String DGT_CONTENT_DOWNLOADED_FOLDER_NAME = DGT_CONTENT_FOLDER_NAME + '/' + "downloaded/";

    /**
     * Null while no observer is attached; detach resets it to null once the last one is removed.
     */
    @Nullable
    private List<Observer> mObserverList;

    /**
     * Observers are called in attach order on the caller's thread; the update methods call this
     * while holding this instance's monitor.
     */
    public void notifyObservers(ContentUpdateManager.ContentType contentType) {
        if (mObserverList != null) {
            for (Observer observer : mObserverList) {
                observer.update(contentType);
            }
        }
    }

    /**
     * Creates the synchronized list on first use; an observer already present by equals is not
     * added again.
     */
    public void attach(Observer observer) {
        if (mObserverList == null) {
            mObserverList = Collections.synchronizedList(new ArrayList<Observer>());
        }
        if (!mObserverList.contains(observer)) {
            mObserverList.add(observer);
        }
    }

    public void detach(Observer observer) {
        if (mObserverList != null) {
            mObserverList.remove(observer);
            if (mObserverList.isEmpty()) {
                mObserverList = null;
            }
        }
    }

    public interface Observer {
        void update(ContentUpdateManager.ContentType contentType);
    }

    /**
     * Empties the destination directory if it exists, otherwise creates it, then copies the asset
     * tree into it. Returns false only when preparing the destination throws IOException; the
     * result of the recursive copy is not used.
     */
    public boolean copyAssetsFolderToInternal(String assetsFolderName, String destinationDirectory) {
        Context context = getCurrentContext();
        File dstDir;
        try {
            dstDir = createDisconnectedDemoFile(destinationDirectory);
            if (dstDir.exists() && dstDir.isDirectory()) {
                FileUtils.cleanDirectory(dstDir);
            } else {
                dstDir.mkdir();
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to process dst dir", e);
            return false;
        }
        AssetManager assetManager = context.getAssets();
        copyAssetFolder(assetManager, assetsFolderName, dstDir.getAbsolutePath());
        return true;
    }

    /**
     * Classifies each asset entry by its name: one containing a dot is copied as a file, any other
     * is treated as a folder and recursed into. Example: "logo.png" is copied, "fonts" is walked.
     * The &= keeps copying after a failure but makes the result false; any exception while listing
     * returns false for that folder.
     */
    private boolean copyAssetFolder(AssetManager assetManager, String fromAssetPath, String toPath) {
        try {
            String[] files = assetManager.list(fromAssetPath);
            boolean res = true;

            new File(toPath).mkdirs();

            for (String file : files) {
                if (file.contains(".")) {
                    res &= copyAsset(assetManager,
                            fromAssetPath + "/" + file,
                            toPath + "/" + file);
                } else {
                    res &= copyAssetFolder(assetManager,
                            fromAssetPath + "/" + file,
                            toPath + "/" + file);
                }
            }
            return res;
        } catch (Exception e) {
            Log.e(TAG, "Can't copy asset folder", e);
            return false;
        }
    }

    private boolean copyAsset(AssetManager assetManager,
                              String fromAssetPath, String toPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(fromAssetPath);
            // createNewFile does nothing when the file exists; FileOutputStream truncates it
            // anyway, so existing content is replaced.
            new File(toPath).createNewFile();
            out = new FileOutputStream(toPath);
            copyFile(in, out);
            out.flush();
        } catch (Exception e) {
            Log.e(TAG, "Can't copy asset", e);
            return false;
        } finally {
            IOHelper.closeQuietly(in);
            IOHelper.closeQuietly(out);
        }
        return true;
    }

    /**
     * Delegates to commons-io IOUtils.copy; both streams stay open, and copyAsset closes them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        IOUtils.copy(in, out);
    }

}
