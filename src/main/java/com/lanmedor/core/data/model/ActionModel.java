package com.lanmedor.core.data.model;

import java.io.Serializable;

/** A moderation action of a loop, {"action": ..., "value": ...}; the app passes lists of them through as JSON. */
public class ActionModel implements Serializable {
    private String action;
    private Object value;
}
