package com.lanmedor.core.data.model;

import java.io.Serializable;

/** One word of a post description (text or mention). */
public class CommentWordModel implements Serializable {
    private String content;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
