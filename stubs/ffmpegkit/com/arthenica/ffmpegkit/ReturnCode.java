package com.arthenica.ffmpegkit;

/** Stand-in for FFmpegKit's return code: ffmpeg's exit code, 0 on success, CANCEL when cancelled. */
public class ReturnCode {

    public static final int SUCCESS = 0;
    public static final int CANCEL = 255;

    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static boolean isSuccess(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == SUCCESS;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
