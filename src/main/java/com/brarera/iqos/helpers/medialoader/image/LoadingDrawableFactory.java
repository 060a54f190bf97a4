/*
 * Picks the loading indicator from the config. The indicator type "gif" gives an animation, and
 * any other value, including null, gives a ProgressDrawable set up from the config. Only that
 * second kind receives the download percentages from ImageMediaLoader.
 */
package com.brarera.iqos.helpers.medialoader.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brarera.iqos.helpers.configuration.parser.MediaLoaderConfig;
import com.brarera.iqos.main.drawable.LoadingAnimationDrawable;
import com.brarera.iqos.main.drawable.ProgressDrawable;

public class LoadingDrawableFactory {

    public Drawable getLoadingDrawable(MediaLoaderConfig config, Context context){
        final Drawable loadingDrawable;
        if("gif".equals(config.getIndicatorType())){
            loadingDrawable = new LoadingAnimationDrawable();
        }else {
            ProgressDrawable progress = new ProgressDrawable(context.getResources());
            progress.setUp(config);
            loadingDrawable = progress;
        }
        return loadingDrawable;
    }

}
