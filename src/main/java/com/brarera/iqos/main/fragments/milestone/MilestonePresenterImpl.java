/*
 * Fills the milestone overlay from the fragment's arguments and decides what its bottom button
 * closes. onCreate puts each argument text in place or falls back to the section's configured
 * text, loads the image argument or else the MILESTONE section's BACKGROUND, and blocks back press
 * for milestone sections. onBottomButtonClick then removes the overlay and uploads the first
 * question's answers, pops two back-stack entries, or acts like back, depending on the stack and
 * section.
 */
package com.brarera.iqos.main.fragments.milestone;

import android.app.Activity;
import android.os.Bundle;

import com.brarera.iqos.data.content.ContentInfo;
import com.brarera.iqos.data.content.Question;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.medialoader.image.ImageMediaLoader;
import com.brarera.iqos.helpers.webservices.callbacks.SilentIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.consuption_service.upload.UploadConsumerSurveyDataRequest;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.Map;

class MilestonePresenterImpl extends AbstractPresenter<MilestoneView> implements MilestonePresenter {

    /**
     * Content passed as CONTENT_INFO; it stays null without that argument, which skips the survey
     * upload.
     */
    private ContentInfo milestoneInfo;

    MilestonePresenterImpl(MilestoneView milestoneView) {
        super(milestoneView);
    }

    @Override
    public void onCreate() {
        // Without arguments the texts and background are left untouched, but the back-press block
        // still applies; a text without its argument shows the one configured in the screen's section.
        Bundle arguments = getView().getArguments();
        if (arguments != null) {

            Object contentInfoObject = arguments.get("CONTENT_INFO");
            if (contentInfoObject instanceof ContentInfo) {
                milestoneInfo = (ContentInfo)contentInfoObject;
            }

            String upperText = arguments.getString("upper_text");
            if (upperText != null)
                getView().getUpperText().setTextSaveStyle(upperText);
            else
                getView().getUpperText().setSection(getView().getConfigSection());

            String titleText = arguments.getString("title_text");
            if (titleText != null)
                getView().getTitleText().setTextSaveStyle(titleText);
            else
                getView().getTitleText().setSection(getView().getConfigSection());

            String descriptionText = arguments.getString("description_text");
            if (descriptionText != null)
                getView().getDescriptionText().setTextSaveStyle(descriptionText);
            else
                getView().getDescriptionText().setSection(getView().getConfigSection());


            Object bg = arguments.get("image");
            // A missing or non-string image argument falls back to the configured background; if
            // that section or its BACKGROUND map is missing, the background view is left as it is.
            if (bg instanceof String) {
                ImageMediaLoader.into(getView().getBackground()).request((String)bg);
            } else {
                //Missing background image. Use Default.
                Map<String, Object> milestoneMap = ConfigurationManager.getInstance().getSection("MILESTONE");
                if (milestoneMap != null) {
                    Object bgObject = milestoneMap.get("BACKGROUND");
                    if (bgObject instanceof Map) {
                        getView().getBackground().setControlMap((Map)bgObject);
                    }
                }
            }
        }

        Activity activity = getActivity();
        // The block is lifted again only in the first two branches of onBottomButtonClick.
        if (isMilestoneSection() && activity instanceof GlobalActivity) {
            ((GlobalActivity) activity).setBlockBackPress(true);
        }
    }

    @Override
    public void onBottomButtonClick() {
        // An empty back stack selects the overlay branch: with no entries to pop, the overlay is
        // removed and the replaced content shown again.
        int index = getFragmentManager().getBackStackEntryCount();
        Activity activity = getActivity();
        if (index == 0 && activity instanceof GlobalActivity) {
            ((GlobalActivity) activity).removeOverlay();
            ((GlobalActivity) activity).setBlockBackPress(false);
            ((GlobalActivity) activity).showReplaceContent();

            // Upload the answers of the first question
            if(milestoneInfo != null && !milestoneInfo.getQuestions().isEmpty()) {
                // Only the first question is sent, with its answers, its question id and the
                // content's entity id; the request runs without waiting, and its onSuccess adds
                // nothing to the silent callback's own.
                Question q = milestoneInfo.getQuestions().get(0);
                new UploadConsumerSurveyDataRequest(q.getAnswers(), milestoneInfo.getEntityId(), q.getQuestionId(), new SilentIQOSWebserviceCallback(){
                    @Override
                    public void onSuccess(String results, int statusCode) {
                        super.onSuccess(results, statusCode);
                    }
                }, activity).execute();
            }
        } else if (isMilestoneSection()) {
            //close twice
            popBackStack(2);
            // The replaced content is shown and the back-press block lifted only on a
            // GlobalActivity; the two pops happen either way.
            if (activity instanceof GlobalActivity) {
                ((GlobalActivity) activity).showReplaceContent();
                ((GlobalActivity) activity).setBlockBackPress(false);
            }
        } else {
            // Other sections with entries on the back stack close as a normal back press would.
            onBackPressed();
        }
    }

    /**
     * Both MILESTONE and PAIRING_MILESTONE count; comparing from the literal side makes a null
     * section return false.
     */
    private boolean isMilestoneSection() {
        String section = getView().getConfigSection();
        return ("PAIRING_MILESTONE".equals(section) || "MILESTONE".equals(section));
    }
}
