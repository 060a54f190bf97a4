package com.obdefen.support.helpers;

import com.brarera.iqos.helpers.Logger.Logger;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Class for managing zip archives
 */
public class ZipManager {
    private static ZipManager mInstance;

    /**
     * Singleton method to get a reference to class instance.
     *
     * @return {@link ZipManager} instance
     */
    public static ZipManager getInstance() {
        if (mInstance == null) mInstance = new ZipManager();
        return mInstance;
    }

    /**
     * Extracts a zip file from an {@link InputStream}.
     *
     * @param sourceStream the input stream of a zipped file
     * @param outputDir the path to extract files to
     * @throws IOException when zip is corrupted or filesystem problem occurs
     */
    public void unzip(InputStream sourceStream, String outputDir) throws IOException {
        ZipInputStream zin = null;
        FileOutputStream fout = null;
        long ts = System.currentTimeMillis();
        try {
            zin = new ZipInputStream(sourceStream);
            byte[] buffer = new byte[2048];
            ZipEntry ze;
            ConfigurationManager configurationManager = ConfigurationManager.getInstance();
            // The downloaded file list is reset before each extraction, so it lists only the
            // entries of this archive.
            configurationManager.clearDownloadedFileList();
            while ((ze = zin.getNextEntry()) != null) {
                Logger.debug("ZipManager", "Unzipping " + ze.getName());

                // reject entries that would be written outside of the output directory
                if (!isInsideOutputDir(outputDir, ze.getName()))
                    throw new IOException("Zip entry outside of output directory: " + ze.getName());

                // The name is recorded before the file is written, so a failed write still leaves
                // the name in the list.
                configurationManager.addDownloadedFilePath(ze.getName());

                if (ze.isDirectory()) {
                    dirChecker(outputDir, ze.getName());
                } else {
                    // The parent directories are created here, since the archive may have no
                    // directory entries for them.
                    File outFile = new File(outputDir + File.separator + ze.getName());
                    File parent = outFile.getParentFile();
                    if (parent != null && !parent.isDirectory()) parent.mkdirs();
                    fout = new FileOutputStream(outFile);
                    int count;
                    while ((count = zin.read(buffer)) != -1) fout.write(buffer, 0, count);

                    IOHelper.closeQuietly(fout);
                    zin.closeEntry();
                }
            }
        } finally {
            IOHelper.closeQuietly(zin);
            // fout can still be open here when a write failed partway.
            IOHelper.closeQuietly(fout);
        }
        Logger.debug("ZipManager", "Unzipping done in " + (System.currentTimeMillis() - ts) + " ms");

    }

    /**
     * Extracts a zip file.
     *
     * @param sourceFile the input zip file
     * @param outputDir the path to extract files to
     * @throws IOException when zip is corrupted or filesystem problem occurs
     */
    public void unzip(String sourceFile, String outputDir) throws IOException {
        FileInputStream fin = new FileInputStream(sourceFile);
        unzip(fin, outputDir);
    }

    private boolean isInsideOutputDir(String outputDir, String entryName) throws IOException {
        String base = new File(outputDir).getCanonicalPath();
        String target = new File(outputDir + File.separator + entryName).getCanonicalPath();
        // Comparing against base plus the separator stops a sibling directory such as "out2" from
        // passing as being inside "out".
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    private void dirChecker(String location, String dir){
        File f = new File(location + File.separator + dir);
        if(!f.isDirectory()) f.mkdirs();
    }

}
