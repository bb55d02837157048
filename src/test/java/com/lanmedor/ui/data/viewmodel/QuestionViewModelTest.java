package com.lanmedor.ui.data.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.lanmedor.core.common.Utility;
import com.lanmedor.core.core.interfaces.ResponseListener;
import com.lanmedor.core.data.model.QuestionModel;
import com.lanmedor.core.data.remote.webservices.BaseAPIService;
import com.lanmedor.stubs.server.AppServer;
import com.lanmedor.stubs.server.ServerTestHelper;
import com.lanmedor.ui.core.interfaces.QuestionViewModelListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuestionViewModelTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> synced = new ArrayList<>();

    /** Posts a question as CameraNewFragment.saveQuestion does (chatId null: a general one). */
    private void post(String text, String chatId) throws Exception {
        JSONObject body = new JSONObject().put("question", text).putOpt("chat_id", chatId);
        int before = synced.size();
        new BaseAPIService(context, "question", Utility.getRequestBody(body.toString()), true, new ResponseListener() {
            @Override public void onSuccess(String response) { synced.add("posted"); }
            @Override public void onFailure(String error) { synced.add(error); }
        }, "POST", true);
        ServerTestHelper.await(() -> synced.size() > before);
    }

    private static List<String> texts(List<QuestionModel> questions) {
        List<String> texts = new ArrayList<>();
        for (QuestionModel question : questions) texts.add(question.getQuestion());
        return texts;
    }

    @Test
    public void questionsPostedToTheServerAreSyncedIntoTheirLists() throws Exception {
        AppServer server = ServerTestHelper.start(context);
        try {
            post("Favourite soup?", null);
            post("Best bread?", null);
            post("Too much salt?", "l1");
            QuestionViewModel model = QuestionViewModel.getInstance();
            model.setListener(new QuestionViewModelListener() {
                @Override public void onQuestionsSyncSuccess(ArrayList<QuestionModel> list, boolean show) { synced.add(texts(list) + " " + show); }
                @Override public void onQuestionsSyncFailure() { synced.add("failed"); }
                @Override public void refreshQuestionState() { }
            });
            synced.clear();

            model.syncQuestions(context, true);
            ServerTestHelper.await(() -> synced.size() == 1);
            model.syncLoopQuestions(context, "l1");
            ServerTestHelper.await(() -> synced.size() == 2);

            assertEquals(List.of("[Favourite soup?, Best bread?] true", "[Too much salt?] true"), synced);
            assertEquals(QuestionViewModel.QuestionsSyncStatus.SUCCESS, model.getStatus());
            assertEquals(List.of("Favourite soup?", "Best bread?"), texts(model.masterQuestionsArr));
            assertEquals(List.of("Too much salt?"), texts(model.loopQuestionsArr));
            assertEquals("l1", model.getConversation().getChatId());
            // every question fetched: no further page is asked for
            model.syncQuestions(context, false);
            ServerTestHelper.await(() -> synced.size() == 3);
            assertFalse(model.shouldNextApiCall());
        } finally {
            server.stop();
        }
    }
}
