// Stand-in for the maker's video library (com.bratelor.videoprocessor, not served): re-encoding needs the device's codec, so the video is written unchanged.
package com.bratelor.videoprocessor;

import android.content.Context;

import com.bratelor.videoprocessor.util.VideoProgressListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 视频处理：VideoProcessor.processor(context).input(..).output(..).bitrate(..).frameRate(..).process()。
 * Re-encoding needs the device's video codec, which this host lacks: process() writes the input
 * stream to the output unchanged (bitrate and frame rate are kept as requested targets only) and
 * reports progress by bytes written.
 */
public class VideoProcessor {

    public static Processor processor(Context context) {
        return new Processor(context);
    }

    public static class Processor {
        private final Context context;
        private String input;
        private String output;
        private int bitrate;
        private int frameRate;
        private VideoProgressListener listener;

        Processor(Context context) {
            this.context = context;
        }

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Processor frameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Processor progressListener(VideoProgressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Blocking: run it off the main thread.
         */
        public void process() throws IOException {
            long total = new java.io.File(input).length();
            long done = 0;
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (listener != null && total > 0) {
                        listener.onProgress((float) done / total);
                    }
                }
            }
        }
    }
}
