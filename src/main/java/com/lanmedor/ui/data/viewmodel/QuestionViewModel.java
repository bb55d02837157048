package com.lanmedor.ui.data.viewmodel;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanmedor.core.core.interfaces.ResponseListener;
import com.lanmedor.core.data.model.LoopsModel;
import com.lanmedor.core.data.model.QuestionModel;
import com.lanmedor.core.data.remote.webservices.BaseAPIService;
import com.lanmedor.ui.core.interfaces.QuestionViewModelListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Questions the camera offers to answer: the general ("master") questions and those of one loop,
 * fetched page by page from GET "questions" (params page, and chat_id for a loop). The response
 * is {"data": {"questions": [...], "conversation": {...}}}; an empty page means no more.
 * The question at index 0 of each list is the one on screen: moving on rotates it to the end.
 */
public class QuestionViewModel {

    public enum QuestionsSyncStatus {
        NONE, IN_PROGRESS, SUCCESS, FAILED
    }

    /** Fetch the next page when at most this many questions are still unseen. */
    private static final int PREFETCH_LEFT = 2;

    public static final QuestionViewModel instance = new QuestionViewModel();

    public final ArrayList<QuestionModel> masterQuestionsArr = new ArrayList<>();
    public final ArrayList<QuestionModel> loopQuestionsArr = new ArrayList<>();

    private final Pager masterPager = new Pager();
    private final Pager loopPager = new Pager();
    private QuestionsSyncStatus status = QuestionsSyncStatus.NONE;
    private QuestionViewModelListener listener;
    private LoopsModel conversation;
    private String loopChatId;

    public static QuestionViewModel getInstance() {
        return instance;
    }

    public void setListener(QuestionViewModelListener listener) {
        this.listener = listener;
    }

    public QuestionsSyncStatus getStatus() {
        return status;
    }

    /** The loop whose questions were fetched last. */
    public LoopsModel getConversation() {
        return conversation;
    }

    /** Fetches the next page of general questions. */
    public void syncQuestions(Context context, boolean isShowQuestion) {
        if (masterPager.inProgress) {
            return;
        }
        status = QuestionsSyncStatus.IN_PROGRESS;
        fetch(context, null, masterPager, masterQuestionsArr, isShowQuestion);
    }

    /** Fetches the next page of one loop's questions; another loop starts from its first page. */
    public void syncLoopQuestions(Context context, String chatId) {
        if (!chatId.equals(loopChatId)) {
            loopChatId = chatId;
            loopQuestionsArr.clear();
            loopPager.reset();
        } else if (loopPager.inProgress) {
            return;
        }
        fetch(context, chatId, loopPager, loopQuestionsArr, loopPager.page == 0);
    }

    public boolean shouldNextApiCall() {
        return masterPager.shouldFetch(masterQuestionsArr.size());
    }

    public boolean shouldNextLoopApiCall() {
        return loopPager.shouldFetch(loopQuestionsArr.size());
    }

    /** Moves on to the next general question and returns it. */
    public QuestionModel getNextQuestion() {
        return masterPager.rotate(masterQuestionsArr);
    }

    /** Moves on to the next question of the loop and returns it. */
    public QuestionModel goNextLoopQuestion() {
        return loopPager.rotate(loopQuestionsArr);
    }

    private void fetch(Context context, String chatId, Pager pager, ArrayList<QuestionModel> questions,
                       boolean isShowQuestion) {
        pager.inProgress = true;
        final int page = pager.page + 1;
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        if (chatId != null) {
            params.put("chat_id", chatId);
        }
        new BaseAPIService(context, "questions", true, params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                if (chatId != null && !chatId.equals(loopChatId)) {
                    return;
                }
                pager.inProgress = false;
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    JSONArray array = data.optJSONArray("questions");
                    List<QuestionModel> received = array == null ? new ArrayList<>()
                            : new Gson().fromJson(array.toString(), new TypeToken<List<QuestionModel>>() {
                    }.getType());
                    if (chatId != null && data.has("conversation")) {
                        conversation = new Gson().fromJson(data.getJSONObject("conversation").toString(),
                                LoopsModel.class);
                    }
                    pager.page = page;
                    pager.hasMore = !received.isEmpty();
                    pager.add(questions, received);
                    if (chatId == null) {
                        status = QuestionsSyncStatus.SUCCESS;
                    }
                    if (listener != null) {
                        listener.onQuestionsSyncSuccess(questions, isShowQuestion);
                    }
                } catch (JSONException e) {
                    onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                if (chatId != null && !chatId.equals(loopChatId)) {
                    return;
                }
                pager.inProgress = false;
                if (chatId == null) {
                    status = QuestionsSyncStatus.FAILED;
                }
                if (listener != null) {
                    listener.onQuestionsSyncFailure();
                }
            }
        }, "GET_DATA", false);
    }

    /** Paging and rotation state of one question list. */
    private static class Pager {
        int page;
        boolean hasMore = true;
        boolean inProgress;
        /** Questions already shown and rotated to the end of the list. */
        int seen;

        void reset() {
            page = 0;
            hasMore = true;
            inProgress = false;
            seen = 0;
        }

        boolean shouldFetch(int size) {
            return hasMore && !inProgress && size - seen <= PREFETCH_LEFT;
        }

        /** New questions go after the unseen ones, before those already shown. */
        void add(ArrayList<QuestionModel> questions, List<QuestionModel> received) {
            seen = Math.min(seen, questions.size());
            questions.addAll(questions.size() - seen, received);
        }

        QuestionModel rotate(ArrayList<QuestionModel> questions) {
            if (questions.isEmpty()) {
                return null;
            }
            seen = Math.min(seen, questions.size());
            questions.add(questions.remove(0));
            seen++;
            if (seen >= questions.size()) {
                seen = 0;
            }
            return questions.get(0);
        }
    }
}
