/*
 * Builds the authenticated POST that submits a consumer's answers to one survey question to the
 * consumption service's ConsumerSurvey endpoint, using the short read timeout. The body holds the
 * survey GUID and a ConsumerSurveyQuestionAnswers array with a single entry. That entry carries
 * the question GUID and an Answers array with one object per Answer in the list.
 */
package com.brarera.iqos.helpers.webservices.consuption_service.upload;

import android.content.Context;
import android.util.Log;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.ContentTypeHeader;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.IWebserviceManager;
import com.brarera.iqos.data.content.Answer;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadConsumerSurveyDataRequest extends AbstractIqosRequest {

    private static final String TAG = UploadConsumerSurveyDataRequest.class.getSimpleName();

    private List<Answer> answers;
    private String surveyGuid;
    private String questionGuid;

    public UploadConsumerSurveyDataRequest(List<Answer> answers, String surveyGuid, String questionGuid,
                                           IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);
        this.answers = answers;
        this.surveyGuid = surveyGuid;
        this.questionGuid = questionGuid;
    }

    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setHttpMethod(AbstractRequest.HTTPMethod.POST)
                .setRRPService(RRPService.CONSUMPTION)
                .setContentType(ContentTypeHeader.JSON)
                .setRelativeUrl("ConsumerSurvey")
                .setReadTimeout(IWebserviceManager.SHORT_READ_TIMEOUT)
                .setAuthenticated(true)
                .build();
    }

    @Override
    protected Map<String, String> createParams() {
        return null;
    }

    @Override
    protected Map<String, String> createCustomHeaders() {
        return null;
    }

    @Override
    protected Object createBody() {
        JSONObject body = new JSONObject();
        try {
            // JSONObject.put removes a key whose value is null, so a null surveyGuid or
            // questionGuid leaves that key out of the body instead of sending null.
            body.put("SurveyGuid", surveyGuid);
            JSONArray consumerSurveyQuestionAnswers = new JSONArray();
            JSONObject answersForQuestion = new JSONObject();
            answersForQuestion.put("QuestionGuid", questionGuid);
            JSONArray jsonAnswers = new JSONArray();
            // The answers list must be non-null, because a null list throws here, outside the
            // JSONException catch. An empty list gives an empty Answers array. Example: two
            // answers yield
            // {"SurveyGuid":…,"ConsumerSurveyQuestionAnswers":[{"QuestionGuid":…,"Answers":[{…},{…}]}]}.
            for (Answer answer : answers) {
                JSONObject jsonAnswer = new JSONObject();
                jsonAnswer.put("AnswerGuid", answer.getAnswerId());
                // AnswerContent is taken from the answer_text attribute; if that lookup gives
                // null, put leaves the key out of that answer object.
                jsonAnswer.put("AnswerContent", answer.mapAttributes().get("answer_text"));
                jsonAnswer.put("IsCorrect", answer.getIsCorrect());
                jsonAnswers.put(jsonAnswer);
            }
            answersForQuestion.put("Answers",jsonAnswers);
            consumerSurveyQuestionAnswers.put(answersForQuestion);
            body.put("ConsumerSurveyQuestionAnswers", consumerSurveyQuestionAnswers);
        } catch (JSONException e) {
            Log.e(TAG, "Can't create body", e);
        }
        return body.toString();
    }
}
