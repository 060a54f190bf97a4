/*
 * Removes synchronized holder life, charger life, experience and error records older than five
 * days, one store after another, whenever the service receives an intent. IntentService runs
 * onHandleIntent on a worker thread, so these deletions stay off the main thread.
 */
package com.brarera.iqos.helpers.cleaners;

import android.app.IntentService;
import android.content.Intent;

import com.brarera.iqos.reader.storage.helpers.ChargerLifeDataDao;
import com.brarera.iqos.reader.storage.helpers.ErrorDao;
import com.brarera.iqos.reader.storage.helpers.ExperienceDao;
import com.brarera.iqos.reader.storage.helpers.HolderLifeDataDao;
import com.brarera.iqos.reader.storage.objects.ChargerLifeDataObject;
import com.brarera.iqos.reader.storage.objects.ErrorObject;
import com.brarera.iqos.reader.storage.objects.ExperienceObject;
import com.brarera.iqos.reader.storage.objects.HolderLifeDataObject;

import java.util.Date;

import org.joda.time.DateTime;

public class DbCleanerService extends IntentService
{

    public DbCleanerService()
    {
        // The name is used for the service's worker thread.
        super("DbCleanerService");
    }

    @Override
    protected void onHandleIntent(final Intent intent)
    {
        // A null intent leads to no cleanup.
        if (intent != null)
        {
            // Synchronized records older than five days are removed
            final Date fiveDaysAgo = new DateTime().minusDays(5).toDate();

            HolderLifeDataDao.getInstance().deleteOldSynchronizedData(HolderLifeDataObject.class, fiveDaysAgo);
            ChargerLifeDataDao.getInstance().deleteOldSynchronizedData(ChargerLifeDataObject.class, fiveDaysAgo);
            ExperienceDao.getInstance().deleteOldSynchronizedData(ExperienceObject.class, fiveDaysAgo);
            ErrorDao.getInstance().deleteOldSynchronizedData(ErrorObject.class, fiveDaysAgo);
        }
    }
}
