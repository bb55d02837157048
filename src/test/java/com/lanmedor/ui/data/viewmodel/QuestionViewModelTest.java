/*
 * Starts the seeded AppServer and checks that QuestionViewModel.syncLoopQuestions loads loop l1
 * with only the questions attached to that loop.
 */
package com.lanmedor.ui.data.viewmodel;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lanmedor.stubs.server.AppServer;
import com.lanmedor.stubs.server.ServerTestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuestionViewModelTest {

    /** The camera's question card: a loop's questions come from the server with the loop, not the general ones. */
    @Test
    public void loopQuestionsComeWithTheirLoop() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppServer server = ServerTestHelper.start(context);
        try {
            QuestionViewModel model = new QuestionViewModel();
            model.syncLoopQuestions(context, "l1");
            // The answer is handled on the main looper, so the test runs it until the conversation
            // is set.
            ServerTestHelper.await(() -> model.getConversation() != null);
            assertEquals("l1", model.getConversation().getChatId());
            // The seed puts q1 on l1 and gives q2 no chat, so exactly one question is expected.
            assertEquals(1, model.loopQuestionsArr.size());
            assertEquals("Best soup?", model.loopQuestionsArr.get(0).getQuestion());
        } finally {
            server.stop();
        }
    }
}
