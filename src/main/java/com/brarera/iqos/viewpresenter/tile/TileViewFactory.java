/*
 * Turns tile type names into numeric codes and those codes into tile views. getIntType maps a type
 * string to a code. getTileView switches on that code and constructs the matching tile, passing
 * the factory's activity, its root view as parent and the optional arguments bundle. Any code
 * without a case, including -1, yields an EmptyTile, so getTileView never returns null.
 */
package com.brarera.iqos.viewpresenter.tile;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.brarera.iqos.main.fragments.event.event_small.EventTile;
import com.brarera.iqos.main.fragments.notification_data.NotificationDataTile;
import com.brarera.iqos.main.fragments.notification_data.UnseenNotificationDataTile;
import com.brarera.iqos.main.fragments.tiles.HWTile;
import com.brarera.iqos.main.fragments.tiles.a_tiles.ArticleTile;
import com.brarera.iqos.main.fragments.tiles.card.CardTile;
import com.brarera.iqos.main.fragments.tiles.date_tile.DateTile;
import com.brarera.iqos.main.fragments.tiles.discover_product.ATemplateTile;
import com.brarera.iqos.main.fragments.tiles.discover_product.CTemplateTile;
import com.brarera.iqos.main.fragments.tiles.discover_product.ETemplateTile;
import com.brarera.iqos.main.fragments.tiles.discover_product.FTemplateTile;
import com.brarera.iqos.main.fragments.tiles.discover_product.HTemplateTile;
import com.brarera.iqos.main.fragments.tiles.discover_product.ITemplateTile;
import com.brarera.iqos.main.fragments.tiles.discover_product.MTemplateTile;
import com.brarera.iqos.main.fragments.tiles.discover_product.b_template.BTemplateTile;
import com.brarera.iqos.main.fragments.tiles.discover_product.d_template.DTemplateTile;
import com.brarera.iqos.main.fragments.tiles.discover_product.g_template.GTemplateTile;
import com.brarera.iqos.main.fragments.tiles.discover_product.j_template.JTemplateTile;
import com.brarera.iqos.main.fragments.tiles.discover_product.k_template.KTemplateTile;
import com.brarera.iqos.main.fragments.tiles.discover_product.video_template.NTemplateTile;
import com.brarera.iqos.main.fragments.tiles.discover_product.video_template.l_template.LTemplateTile;
import com.brarera.iqos.main.fragments.tiles.survey.multiple_select.SurveyMultipleTile;
import com.brarera.iqos.main.fragments.tiles.survey.single_select.SurveySingleTile;
import com.brarera.iqos.main.fragments.video.video_small.VideoTile;

public class TileViewFactory {

    /**
     * Every tile made by one factory shares this activity and this parent ViewGroup.
     */
    private final Activity activity;
    private final ViewGroup rootView;

    public TileViewFactory(Activity activity, ViewGroup rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    public MVPTileView getTileView(int type) {
        // Shorthand that passes a null bundle. A tile can still receive a bundle later through
        // setArguments.
        return getTileView(type, null);
    }

    public MVPTileView getTileView(int type, Bundle args) {
        // Codes come from getIntType, so a code changed there must also change here. The cases are
        // not in numeric order (6, 23, 16 and 17 come last), but every case returns, so their
        // order in the switch has no effect.
        switch (type) {
            case 0:
                return new ArticleTile(activity, rootView, args);
            case 1:
                return new EventTile(activity, rootView, args);
            case 2:
                return new CardTile(activity, rootView, args);
            case 3:
                return new VideoTile(activity, rootView, args);
            // getIntType maps "content_bottom" to Integer.MAX_VALUE, which lands here and builds
            // an HWTile.
            case Integer.MAX_VALUE:
                return new HWTile(activity, rootView, args);
            case 5:
                return new NotificationDataTile(activity, rootView, args);
            case 7:
                return new ATemplateTile(activity, rootView, args);
            case 8:
                return new BTemplateTile(activity, rootView, args);
            case 9:
                return new CTemplateTile(activity, rootView, args);
            case 10:
                return new DTemplateTile(activity, rootView, args);
            case 11:
                return new ETemplateTile(activity, rootView, args);
            case 12:
                return new FTemplateTile(activity, rootView, args);
            case 13:
                return new GTemplateTile(activity, rootView, args);
            case 14:
                return new HTemplateTile(activity, rootView, args);
            case 15:
                return new ITemplateTile(activity, rootView, args);
            case 18:
                return new JTemplateTile(activity, rootView, args);
            case 19:
                return new KTemplateTile(activity, rootView, args);
            case 20:
                return new LTemplateTile(activity, rootView, args);
            case 21:
                return new MTemplateTile(activity, rootView, args);
            case 22:
                return new NTemplateTile(activity, rootView, args);
            case 6:
                return new DateTile(activity, rootView, args);
            case 23:
                return new UnseenNotificationDataTile(activity, rootView, args);
            case 16:
                return new SurveySingleTile(activity, rootView, args);
            case 17:
                return new SurveyMultipleTile(activity, rootView, args);
            // Example: getIntType("UNKNOWN") gives -1, which has no case and therefore falls
            // through to an EmptyTile.
            default:
                return new EmptyTile(activity, rootView, args);
        }
    }

    // Unknown or missing types map to -1.
    public static int getIntType(String type) {
        // Checking for null first matters because switching on a null String throws
        // NullPointerException.
        if (type != null) {
            // Matching is exact and case-sensitive, so "article" returns -1. "content_bottom" is
            // the only lower-case key.
            switch (type) {
                case "ARTICLE":
                    return 0;
                case "EVENT":
                    return 1;
                case "CARD":
                    return 2;
                case "VIDEO":
                    return 3;
                case "NOTIFICATION":
                    return 5;
                case "TEMPLATE_A":
                    return 7;
                case "TEMPLATE_B":
                    return 8;
                case "TEMPLATE_C":
                    return 9;
                case "TEMPLATE_D":
                    return 10;
                case "TEMPLATE_E":
                    return 11;
                case "TEMPLATE_F":
                    return 12;
                case "TEMPLATE_G":
                    return 13;
                case "TEMPLATE_H":
                    return 14;
                case "TEMPLATE_I":
                    return 15;
                // Codes do not follow name order. TEMPLATE_A to TEMPLATE_I take 7 to 15,
                // SURVEY_SINGLE and SURVEY_MULTIPLE hold 16 and 17, and TEMPLATE_J resumes at 18.
                case "TEMPLATE_J":
                    return 18;
                case "TEMPLATE_K":
                    return 19;
                case "TEMPLATE_L":
                    return 20;
                case "TEMPLATE_M":
                    return 21;
                case "TEMPLATE_N":
                    return 22;
                case "DATE":
                    return 6;
                case "UNSEEN_NOTIFICATION":
                    return 23;
                case "SURVEY":
                    return 4;
                case "SURVEY_SINGLE":
                    return 16;
                case "SURVEY_MULTIPLE":
                    return 17;
                case "content_bottom":
                    // Integer.MAX_VALUE lies far from every other code, and getTileView handles it
                    // with its own case.
                    return Integer.MAX_VALUE;
                default:
                    return -1;
            }
        }
        // Reached only for null input. A non-null unknown string returns -1 from the default case
        // instead.
        return -1;
    }

}
