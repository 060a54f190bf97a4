/*
 * Packages the arguments of ConfigurationManager.deleteUnusedImages as a Runnable, so the image
 * cleanup can be handed to a thread or handler and run later. run passes all five captured values
 * unchanged. The collection is stored by reference and not copied, so any changes made to it
 * before run executes are what the cleanup sees.
 */
package com.brarera.iqos.helpers.configuration;

import android.content.Context;

import java.util.Collection;

final class ConfigurationManagerImageCleanupRunnable implements Runnable {

    private final ConfigurationManager manager;

    private final Context context;

    private final Collection imagesToProcess;

    private final String section;

    private final String imagesFolder;

    private ConfigurationManagerImageCleanupRunnable(
            final ConfigurationManager manager,
            final Context context,
            final Collection imagesToProcess,
            final String section, final String imagesFolder
    ) {
        this.manager = manager;
        this.context = context;
        this.imagesToProcess = imagesToProcess;
        this.section = section;
        this.imagesFolder = imagesFolder;
    }

    /**
     * A static factory that returns the plain Runnable type; each call builds a new instance
     * holding its own arguments.
     */
    public static Runnable create(
            final ConfigurationManager manager,
            final Context context,
            final Collection imagesToProcess,
            final String section, final String imagesFolder
    ) {
        return new ConfigurationManagerImageCleanupRunnable(
                manager,
                context,
                imagesToProcess,
                section,
                imagesFolder
        );
    }

    @Override
    public void run() {
        // Performs the cleanup on whatever thread executes this Runnable.
        ConfigurationManager.deleteUnusedImages(
                manager,
                context,
                imagesToProcess,
                section,
                imagesFolder
        );
    }

}
