package com.lanmedor.ui.ui.adapter

/** A row of MentionSuggestionsAdapter was tapped; the suggestion is a MembersModel or a CommunityModel. */
interface MentionClickListener {
    fun onMentionClick(mentionSuggestion: Any)
}
