package com.lanmedor.ui.ui.customview

/** What CustomMentionsEditText asks of the screen that hosts it. */
interface MentionsEditTextInterface {
    /** A mention query started or changed: fetch suggestions for the editor's queryString. */
    fun shouldCallApiForMentions()

    /** A running suggestions request is no longer wanted. */
    fun shouldCancelApiCallForMentions()

    fun onNonEmptyText()

    fun onEmptyText()

    /** No mention is being typed any more: hide the suggestions. */
    fun shouldClearMentionSuggestions()

    fun onKeyboardClosed()

    /** The counter text ("used/limit") changed. */
    fun shouldUpdateCounterText(counter: String)
}
