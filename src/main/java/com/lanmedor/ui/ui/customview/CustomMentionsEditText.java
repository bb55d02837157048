/*
 * Keeps three forms of the text in step: the Editable, the MentionSpans that mark mention ranges,
 * and a wordList rebuilt from those spans. Each user edit goes through afterTextChanged to
 * onTextEdited. That drops spans whose text no longer matches their word, rebuilds wordList, and
 * then updateQuery tracks the "@query" before the cursor and reports it to the
 * MentionsEditTextInterface host. setTextColors and addMention set isUpdating so the watcher skips
 * their own changes; addMention then calls onTextEdited itself. prepareData turns wordList into
 * the JSON that is posted.
 */
package com.lanmedor.ui.ui.customview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.lanmedor.core.data.model.CommentWordModel;
import com.lanmedor.core.data.model.CommunityModel;
import com.lanmedor.core.data.model.MembersModel;
import com.lanmedor.ui.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An edit text for post descriptions with @mentions. Typing "@" followed by letters starts a mention query:
 * the host is asked for suggestions of queryString, and addMention replaces the typed query with the chosen
 * user or community. The text is kept as a word list: runs of plain text and one word per mention.
 */
public class CustomMentionsEditText extends AppCompatEditText {

    /**
     * The length filter caps typed and inserted text at this many characters; the host counter
     * shows length/limit.
     */
    private static final int CHARACTER_LIMIT = 200;

    private MentionsEditTextInterface mentionsEditTextInterface;
    private ArrayList<CommentWordModel> wordList = new ArrayList<>();
    private String queryString = "";
    /**
     * Index of the "@" that starts the active query, or -1 when there is none.
     */
    private int queryStart = -1;
    private boolean isQueryStringActive = false;
    private boolean isEmptyQueryMentionsCalled = false;
    /**
     * Null until the first edit, so the first edit always reports empty or non-empty to the host.
     */
    private Boolean wasEmpty = null;
    /**
     * While true, the watcher ignores changes, so edits made by this class don't start a second
     * pass.
     */
    private boolean isUpdating = false;

    public CustomMentionsEditText(Context context) {
        super(context);
        init();
    }

    public CustomMentionsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomMentionsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CHARACTER_LIMIT)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdating) return;
                onTextEdited(s);
            }
        });
    }

    public void setMentionsEditTextInterface(MentionsEditTextInterface mentionsEditTextInterface) {
        this.mentionsEditTextInterface = mentionsEditTextInterface;
    }

    public String getQueryString() {
        return queryString;
    }

    public boolean isQueryStringActive() {
        return isQueryStringActive;
    }

    public boolean isEmptyQueryMentionsCalled() {
        return isEmptyQueryMentionsCalled;
    }

    public ArrayList<CommentWordModel> getWordList() {
        return wordList;
    }

    public void setWordList(ArrayList<CommentWordModel> wordList) {
        this.wordList = wordList != null ? wordList : new ArrayList<>();
    }

    public int getCharacterLimit() {
        return CHARACTER_LIMIT;
    }

    /** Marks the mentions of the word list in the current text (after setText and setWordList). */
    public void setTextColors() {
        Editable text = getText();
        if (text == null) return;
        isUpdating = true;
        // Old marks are removed so that the spans come only from the current wordList.
        for (MentionSpan span : text.getSpans(0, text.length(), MentionSpan.class)) {
            text.removeSpan(span);
        }
        int pos = 0;
        ArrayList<CommentWordModel> words = new ArrayList<>();
        for (CommentWordModel word : wordList) {
            String content = word.getContent() == null ? "" : word.getContent();
            // Words are matched against the text in order, and matching stops at the first word
            // that differs. Example: text "hi @ann ok" with the words "hi ", "@ann", " ok" marks 3
            // to 7 and ends with pos 10, which is the text length, so the list is kept.
            if (!text.toString().startsWith(content, pos)) break;
            MentionWord mention = word instanceof MentionWord ? (MentionWord) word
                    : content.matches("@\\S+") ? new MentionWord(content, null) : null;
            if (mention != null) {
                text.setSpan(new MentionSpan(getContext(), mention), pos, pos + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            words.add(mention != null ? mention : word);
            pos += content.length();
        }
        isUpdating = false;
        // If the words did not cover the whole text, the list is rebuilt from the spans set so
        // far, and the rest becomes plain text.
        if (pos == text.length()) {
            wordList.clear();
            wordList.addAll(words);
        } else {
            rebuildWordList(text);
        }
    }

    /** Replaces the mention query being typed with the chosen MembersModel or CommunityModel. */
    public void addMention(Object mention) {
        Editable text = getText();
        if (text == null) return;
        String name = null;
        if (mention instanceof MembersModel) {
            name = ((MembersModel) mention).getNickname();
        } else if (mention instanceof CommunityModel) {
            CommunityModel community = (CommunityModel) mention;
            name = community.getHandle() != null && !community.getHandle().isEmpty() ? community.getHandle() : community.getName();
        }
        if (name == null || name.isEmpty()) return;
        String content = "@" + name;
        int start = cursor(text);
        int end = start;
        // The typed query is replaced only while its range still fits the text; otherwise the
        // mention is inserted at the cursor. Example: in "hi @an" with queryStart 3 and query
        // "an", 3 to 6 becomes "@ann " and the span covers 3 to 7.
        if (queryStart >= 0 && queryStart + 1 + queryString.length() <= text.length()) {
            start = queryStart;
            end = queryStart + 1 + queryString.length();
        }
        isUpdating = true;
        text.replace(start, end, content + " ");
        int mentionEnd = Math.min(text.length(), start + content.length());
        // The length filter can shorten the inserted text near the limit, so the span is set only
        // if the full "@name" landed.
        if (text.toString().startsWith(content, start)) {
            text.setSpan(new MentionSpan(getContext(), new MentionWord(content, (Serializable) mention)), start, mentionEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        isUpdating = false;
        // Puts the cursor after the trailing space, so updateQuery finds no query and clears the
        // suggestions.
        setSelection(Math.min(text.length(), mentionEnd + 1));
        // Called directly because the watcher skipped this change, so wordList picks up the new
        // mention word.
        onTextEdited(text);
    }

    /** The text to post. */
    public String prepareText() {
        // Only the posted text is trimmed; prepareData keeps the words untrimmed.
        return getText() == null ? "" : getText().toString().trim();
    }

    /** The word list as JSON: [{"content": ...}, {"content": "@name", "user_id" | "community_id": ...}]. */
    public String prepareData() {
        JSONArray array = new JSONArray();
        try {
            for (CommentWordModel word : wordList) {
                JSONObject object = new JSONObject();
                object.put("content", word.getContent());
                // Only mention words get an id key, and only when they carry a member or a
                // community; the rest have content alone.
                if (word instanceof MentionWord) {
                    Object mention = ((MentionWord) word).mention;
                    if (mention instanceof MembersModel) {
                        object.put("user_id", ((MembersModel) mention).getUserId());
                    } else if (mention instanceof CommunityModel) {
                        object.put("community_id", ((CommunityModel) mention).getCommunityId());
                    }
                }
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back is reported on key up, before the IME consumes it, and the event still goes on to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mentionsEditTextInterface != null) {
            mentionsEditTextInterface.onKeyboardClosed();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    private void onTextEdited(Editable text) {
        for (MentionSpan span : text.getSpans(0, text.length(), MentionSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // A span whose text was edited, for example a letter deleted from "@ann", loses its
            // mark, and its text becomes plain.
            if (!text.subSequence(start, end).toString().equals(span.word.getContent())) {
                text.removeSpan(span);
            }
        }
        rebuildWordList(text);
        updateQuery(text);
        if (mentionsEditTextInterface == null) return;
        boolean isEmpty = text.length() == 0;
        if (wasEmpty == null || wasEmpty != isEmpty) {
            if (isEmpty) mentionsEditTextInterface.onEmptyText();
            else mentionsEditTextInterface.onNonEmptyText();
        }
        wasEmpty = isEmpty;
        mentionsEditTextInterface.shouldUpdateCounterText(text.length() + "/" + CHARACTER_LIMIT);
    }

    private void rebuildWordList(Editable text) {
        wordList.clear();
        MentionSpan[] spans = text.getSpans(0, text.length(), MentionSpan.class);
        // The spans are sorted by start so the plain runs between them come out in text order.
        java.util.Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        int pos = 0;
        for (MentionSpan span : spans) {
            int start = text.getSpanStart(span);
            // The text between two mentions, or before the first one, becomes one plain word.
            if (start > pos) wordList.add(plainWord(text.subSequence(pos, start).toString()));
            wordList.add(span.word);
            pos = text.getSpanEnd(span);
        }
        if (pos < text.length()) wordList.add(plainWord(text.subSequence(pos, text.length()).toString()));
    }

    /** Finds an "@query" ending at the cursor and tells the host when it starts, changes or ends. */
    private void updateQuery(Editable text) {
        int cursor = cursor(text);
        int at = -1;
        // Scans back from the cursor and stops at whitespace. An "@" counts only at the start of
        // the text or after whitespace. Example: "hi @an" with the cursor at the end gives at = 3,
        // while "mail@x" gives none.
        for (int i = cursor - 1; i >= 0; i--) {
            char c = text.charAt(i);
            if (c == '@') {
                if (i == 0 || Character.isWhitespace(text.charAt(i - 1))) at = i;
                break;
            }
            if (Character.isWhitespace(c)) break;
        }
        // An "@" that is part of an existing mention does not start a new query.
        if (at >= 0 && text.getSpans(at, at + 1, MentionSpan.class).length > 0) at = -1;
        if (at < 0) {
            boolean wasQuerying = queryStart >= 0;
            queryStart = -1;
            queryString = "";
            isQueryStringActive = false;
            isEmptyQueryMentionsCalled = false;
            // The host is told to cancel and clear only when a query was active, not on every edit
            // without one.
            if (wasQuerying && mentionsEditTextInterface != null) {
                mentionsEditTextInterface.shouldCancelApiCallForMentions();
                mentionsEditTextInterface.shouldClearMentionSuggestions();
            }
            return;
        }
        String query = text.subSequence(at + 1, cursor).toString();
        // An unchanged query returns early, so edits elsewhere don't repeat the suggestion
        // request.
        if (at == queryStart && query.equals(queryString)) return;
        queryStart = at;
        queryString = query;
        isQueryStringActive = !query.isEmpty();
        // A bare "@" is an empty query: it is not active, but isEmptyQueryMentionsCalled tells the
        // host to ask for suggestions without a filter.
        isEmptyQueryMentionsCalled = query.isEmpty();
        if (mentionsEditTextInterface != null) {
            // Any pending request is cancelled before the new one, so only the latest query's
            // suggestions should arrive.
            mentionsEditTextInterface.shouldCancelApiCallForMentions();
            mentionsEditTextInterface.shouldCallApiForMentions();
        }
    }

    private int cursor(Editable text) {
        int cursor = getSelectionEnd();
        // With no selection (-1) or one past the end, the end of the text counts as the cursor.
        return cursor < 0 || cursor > text.length() ? text.length() : cursor;
    }

    private static CommentWordModel plainWord(String content) {
        CommentWordModel word = new CommentWordModel();
        word.setContent(content);
        return word;
    }

    /** A mention in the word list; it keeps the user or community it names. */
    public static class MentionWord extends CommentWordModel {
        /**
         * Serializable, so addMention casts the chosen MembersModel or CommunityModel to it when
         * building the word.
         */
        private final Serializable mention;

        MentionWord(String content, Serializable mention) {
            this.mention = mention;
            setContent(content);
        }
    }

    private static class MentionSpan extends ForegroundColorSpan {
        final MentionWord word;

        MentionSpan(Context context, MentionWord word) {
            super(ContextCompat.getColor(context, R.color.ui_mention));
            this.word = word;
        }
    }
}
