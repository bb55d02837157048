package com.lanmedor.ui.data.eventbus;

/**
 * Posted when a comment was added locally, so comment counts are refreshed.
 */
public class CommentCountEvent {
}
