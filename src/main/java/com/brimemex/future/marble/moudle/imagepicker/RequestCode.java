/*
 * Distinct integer request codes, 1 through 8, one per constant. Keeping the values unique lets
 * one code stand for one kind of request.
 */
package com.brimemex.future.marble.moudle.imagepicker;

public class RequestCode {
    public static final int CAPTURE_VIDEO = 1;
    public static final int GET_LOCAL_VIDEO = 2;
    public static final int GET_LOCAL_FILE = 3;
    public static final int PICK_IMAGE = 4;
    public static final int PICKER_IMAGE_PREVIEW = 5;
    public static final int PREVIEW_IMAGE_FROM_CAMERA = 6;
    public static final int GET_LOCAL_IMAGE = 7;
    public static final int SEND_ACK_MESSAGE = 8;
}
