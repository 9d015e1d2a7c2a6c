/*
 * Writes log text to numbered files under the app's external "logs" folder. log only queues the
 * text on a Handler bound to its own HandlerThread, so files are written on that thread one
 * message at a time, in arrival order. Each message reopens the current file in append mode, and
 * getLogFile moves to the next number once the latest file reaches the size limit.
 */
package com.brimemex.future.marble.common.log.outter;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.bratelor.dls.marble.basesdk.utils.FileUtils;
import com.bratelor.dls.marble.basesdk.utils.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DiskLogOutter implements ILogOutter {

    private static final String FILE_NAME = "allHistoryLog";
    /**
     * 500 * 1024 = 512000 bytes. The size is checked before a write, so a file can exceed this by
     * its last entry.
     */
    private static final int MAX_FILE_SIZE = 500 * 1024; // 500K

    /**
     * Resolved once when the class is initialised, so ApplicationManager must already hold a
     * context by then.
     */
    private static final String path = ApplicationManager.getContext().getExternalFilesDir("logs").getAbsolutePath();

    private Handler handler;

    public DiskLogOutter() {
                HandlerThread thread = new HandlerThread("Loger:" + path);
                thread.start();
                handler = new WriteHandler(thread.getLooper(), path, MAX_FILE_SIZE);



    }

    @Override
    public void log(int priority, String tag, String msg) {
        // The priority travels in the message's what field and the text in obj; only obj is
        // written to the file.
        handler.sendMessage(handler.obtainMessage(priority, msg));
    }

    @Override
    public boolean clearCache() {
        return FileUtils.deleteFileOrFolder(path, false);
    }

    @Override
    public long getCacheSize() {
        long result = FileUtils.getFileOrFolderSize(path);
        // A negative size from FileUtils is reported as 0.
        if (result < 0) return 0;
        return result;
    }

    static class WriteHandler extends Handler {

        private final String folder;
        private final int maxFileSize;

        WriteHandler(Looper looper, String folder, int maxFileSize) {
            super(looper);
            this.folder = folder;
            this.maxFileSize = maxFileSize;
        }

        @Override
        public void handleMessage(Message msg) {
            String content = (String) msg.obj;
            FileWriter fileWriter = null;
            File logFile = getLogFile(folder, FILE_NAME);
            try {
                fileWriter = new FileWriter(logFile, true);

                writeLog(fileWriter, content);

                fileWriter.flush();
                fileWriter.close();
            } catch (IOException e) {
                if (fileWriter != null) {
                    try {
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e1) { /* fail silently */ }
                }
            }
        }

        private void writeLog(FileWriter writer, String content) throws IOException {
            // Empty content is skipped; non-empty text is also echoed through LogUtils.d.
            if (writer == null || TextUtils.isEmpty(content)) return;
            LogUtils.d("20180412","文件里写了："+content);
            writer.append(content);
        }

        private File getLogFile(String folderName, String fileName) {

            if (TextUtils.isEmpty(folderName) || TextUtils.isEmpty(fileName)) {
                return null;
            }

            File folder = new File(folderName);
            if (!folder.exists()) {
                //TODO: What if folder is a file
                folder.mkdirs();
            }

            int newFileCount = 0;
            File newFile;
            File existingFile = null;

            // Files are named allHistoryLog_0.txt, allHistoryLog_1.txt and so on; the scan stops
            // at the first missing number.
            newFile = new File(folder, String.format("%s_%s.txt", fileName, newFileCount));
            while (newFile.exists()) {
                existingFile = newFile;
                newFileCount++;
                newFile = new File(folder, String.format("%s_%s.txt", fileName, newFileCount));
            }

            // For example, with _0 and _1 present and _1 at 600000 bytes, _2 is returned; if _1
            // held 1000 bytes it is reused. With no files, _0 is returned.
            if (existingFile != null) {
                if (existingFile.length() >= maxFileSize) {
                    return newFile;
                }
                return existingFile;
            }

            return newFile;
        }
    }
}
