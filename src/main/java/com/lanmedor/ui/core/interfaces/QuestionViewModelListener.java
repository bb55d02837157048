package com.lanmedor.ui.core.interfaces;

import com.lanmedor.core.data.model.QuestionModel;

import java.util.ArrayList;

/**
 * Results of a QuestionViewModel sync.
 */
public interface QuestionViewModelListener {
    /** Questions arrived; isShowQuestion tells the screen whether to show one now. */
    void onQuestionsSyncSuccess(ArrayList<QuestionModel> questionsList, boolean isShowQuestion);

    void onQuestionsSyncFailure();

    /** Shows the question panel for the current lists, syncing first when they are not ready. */
    void refreshQuestionState();
}
