// Stand-in for io.realm.RealmConfiguration (Realm Java): names the store that Realm.getInstance opens; the file
// lives in the app's files directory as with Realm, though the stand-in keeps the data in memory.
package io.realm;

import java.io.File;

public class RealmConfiguration {

    private final File mRealmDirectory;
    private final String mRealmFileName;
    private final long mSchemaVersion;
    private final RealmMigration mMigration;

    private RealmConfiguration(Builder builder) {
        mRealmDirectory = builder.mDirectory;
        mRealmFileName = builder.mFileName;
        mSchemaVersion = builder.mSchemaVersion;
        mMigration = builder.mMigration;
    }

    public File getRealmDirectory() {
        return mRealmDirectory;
    }

    public String getRealmFileName() {
        return mRealmFileName;
    }

    public long getSchemaVersion() {
        return mSchemaVersion;
    }

    public RealmMigration getMigration() {
        return mMigration;
    }

    public String getPath() {
        // This path is absolute, not canonical as in Realm, so two spellings of one file give two
        // stores here.
        return new File(mRealmDirectory, mRealmFileName).getAbsolutePath();
    }

    public static class Builder {

        private final File mDirectory;
        private String mFileName = "default.realm";
        private long mSchemaVersion;
        private RealmMigration mMigration;

        public Builder() {
            if (Realm.getApplicationContext() == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            mDirectory = Realm.getApplicationContext().getFilesDir();
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            mFileName = filename;
            return this;
        }

        /**
         * The in-memory store checks the key's length only; nothing is written to disk.
         */
        public Builder encryptionKey(byte[] key) {
            if (key == null || key.length != 64) {
                throw new IllegalArgumentException("The provided key must be 64 bytes.");
            }
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            mSchemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            // This stub stores a null migration, whereas Realm's builder throws
            // IllegalArgumentException for it.
            mMigration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
