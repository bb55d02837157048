package com.lanmedor.ui.ui.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.lanmedor.core.data.model.MembersModel;
import com.lanmedor.core.data.model.QuestionModel;
import com.lanmedor.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuestionViewTest {

    private static ContextThemeWrapper context() {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat);
    }

    private static QuestionModel question(String text) {
        QuestionModel question = new QuestionModel();
        question.setQuestion(text);
        MembersModel owner = new MembersModel();
        owner.setNickname("sam");
        question.setOwner(owner);
        return question;
    }

    @Test
    public void showsTheQuestionTextAndWhoAskedIt() {
        QuestionView view = new QuestionView(context());

        view.updateTextViewAttrs(question("What did you learn today?"), 100f, 100f);

        assertEquals("What did you learn today?", ((TextView) view.findViewById(R.id.tvQuestionText)).getText().toString());
        assertEquals("sam", ((TextView) view.findViewById(R.id.tvQuestionOwner)).getText().toString());
        // Only the editor holds the fields the camera screen looks up for a custom question.
        assertNull(view.findViewById(R.id.edtAddQuestion));
    }

    @Test
    public void editableViewFillsTheEditorAndCountsTyping() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.questionEditable, "true").build();
        QuestionView view = new QuestionView(context(), attrs);
        TextView editor = view.findViewById(R.id.edtAddQuestion);
        TextView count = view.findViewById(R.id.tvCharCount);

        view.setCustomQuestionData(question("Why?"), 4);
        assertEquals("Why?", editor.getText().toString());
        assertEquals("4", count.getText().toString());

        editor.append(" Why not?");
        assertEquals("13", count.getText().toString());
    }
}
