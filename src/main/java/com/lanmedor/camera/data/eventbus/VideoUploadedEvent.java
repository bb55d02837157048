/*
 * Plain mutable event holding a video id, a from string, the VideoParamsModel and a chat id.
 */
package com.lanmedor.camera.data.eventbus;

import com.lanmedor.core.data.model.VideoParamsModel;

public class VideoUploadedEvent {
    public String videoId;
    public String from;
    public VideoParamsModel videoParamsModel;
    public String chatId;
}
