package com.lanmedor.core.data.model;

import java.io.Serializable;

/** Settings of a loop, passed through to the post screens. */
public class SettingsModel implements Serializable {

}
