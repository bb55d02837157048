/*
 * Checks CustomMentionsEditText's mention flow. Typing after an @ starts a query, addMention
 * replaces the query with the member's name, and prepareData splits the text into plain and
 * mention parts, the mentions carrying user ids. Host records the interface callbacks. type
 * inserts one character at a time at the cursor, so the editor sees each keystroke separately.
 */
package com.lanmedor.ui.ui.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;

import com.lanmedor.core.data.model.MembersModel;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomMentionsEditTextTest {

    /** Records the callbacks, with the query the editor had when mentions were asked for. */
    static final class Host implements MentionsEditTextInterface {
        /**
         * One entry per shouldCallApiForMentions call, holding the query at that moment.
         */
        final List<String> queries = new ArrayList<>();
        int clears;
        String counter;
        /**
         * Set by newEditText, so the callbacks can read the editor's query string.
         */
        CustomMentionsEditText editText;

        @Override public void shouldCallApiForMentions() { queries.add(editText.getQueryString()); }
        @Override public void shouldCancelApiCallForMentions() { }
        @Override public void onNonEmptyText() { }
        @Override public void onEmptyText() { }
        @Override public void shouldClearMentionSuggestions() { clears++; }
        @Override public void onKeyboardClosed() { }
        @Override public void shouldUpdateCounterText(String counter) { this.counter = counter; }
    }

    private static void type(CustomMentionsEditText editText, String keys) {
        for (char c : keys.toCharArray()) {
            // One insert per character at the selection end, so each character is a separate edit.
            editText.getText().insert(editText.getSelectionEnd(), String.valueOf(c));
        }
    }

    private static CustomMentionsEditText newEditText(Host host) {
        CustomMentionsEditText editText = new CustomMentionsEditText(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat));
        // The host needs the editor before any text is typed, because shouldCallApiForMentions
        // reads from it.
        host.editText = editText;
        editText.setMentionsEditTextInterface(host);
        return editText;
    }

    @Test
    public void typingAtQueryAsksForMentionsAndAddMentionPutsTheName() throws Exception {
        Host host = new Host();
        CustomMentionsEditText editText = newEditText(host);

        type(editText, "Hi @ab");

        // A query starts on the bare @ as an empty string and grows with each letter: "", "a",
        // "ab".
        assertEquals(List.of("", "a", "ab"), host.queries);
        assertTrue(editText.isQueryStringActive());

        MembersModel member = new MembersModel();
        member.setNickname("abby");
        member.setUserId("u-1");
        editText.addMention(member);

        // The query @ab is replaced by @abby plus a trailing space.
        assertEquals("Hi @abby ", editText.getText().toString());
        assertFalse(editText.isQueryStringActive());
        assertEquals(1, host.clears);
        // 9 is the length of "Hi @abby " including the trailing space.
        assertEquals("9/" + editText.getCharacterLimit(), host.counter);
        JSONArray data = new JSONArray(editText.prepareData());
        // The text splits into a plain part, "Hi ", and a mention part that carries the user id.
        assertEquals("Hi ", data.getJSONObject(0).getString("content"));
        assertEquals("@abby", data.getJSONObject(1).getString("content"));
        assertEquals("u-1", data.getJSONObject(1).getString("user_id"));
    }

    @Test
    public void anAtInsideAWordOrAnEditedMentionIsNoMention() throws Exception {
        Host host = new Host();
        CustomMentionsEditText editText = newEditText(host);
        type(editText, "mail@ab");
        // An @ that follows letters, as in a mail address, starts no query.
        assertTrue(host.queries.isEmpty());

        editText.getText().clear();
        type(editText, "@a");
        MembersModel member = new MembersModel();
        member.setNickname("abby");
        editText.addMention(member);
        // Deleting a letter of the mention turns it back into plain text.
        editText.getText().delete(4, 5);

        // In "@abby ", index 4 is the y, so deleting it leaves "@abb ", and prepareData returns a
        // single plain part with no user_id.
        assertEquals("@abb ", editText.getText().toString());
        JSONArray data = new JSONArray(editText.prepareData());
        assertEquals(1, data.length());
        assertFalse(data.getJSONObject(0).has("user_id"));
    }

    @Test
    public void mentionsSurviveSavingAndRestoringTheWordList() throws Exception {
        Host host = new Host();
        CustomMentionsEditText editText = newEditText(host);
        type(editText, "@ab");
        MembersModel member = new MembersModel();
        member.setNickname("abby");
        member.setUserId("u-1");
        editText.addMention(member);
        type(editText, "hello");

        CustomMentionsEditText restored = newEditText(new Host());
        // The copy gets the first editor's text and word list, then setTextColors; prepareData on
        // the copy must still report the mention's user id.
        restored.setText(editText.prepareText());
        restored.setWordList(editText.getWordList());
        restored.setTextColors();

        JSONArray data = new JSONArray(restored.prepareData());
        assertEquals("u-1", data.getJSONObject(0).getString("user_id"));
        // "@abby" is the mention and the space typed before hello stays in the plain part, so the
        // content is " hello".
        assertEquals(" hello", data.getJSONObject(1).getString("content"));
    }
}
