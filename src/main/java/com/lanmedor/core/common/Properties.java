package com.lanmedor.core.common;

import java.util.HashMap;

/** Properties of one analytics event (name to value), passed to GenuInApplication.sendEventLogs. */
public class Properties extends HashMap<String, Object> {
}
