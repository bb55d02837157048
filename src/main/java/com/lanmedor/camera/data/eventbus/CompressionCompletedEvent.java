/*
 * Plain mutable event carrying a path, a from string and an integer conversion type.
 */
package com.lanmedor.camera.data.eventbus;

public class CompressionCompletedEvent {
    public String path;
    public String from;
    public int convType;
}
