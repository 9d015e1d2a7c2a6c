/*
 * Helpers that gather the pieces of a log line: the current time, the thread name, a cached
 * environment description, and an excerpt of the caller's stack. getMethod reads the current
 * thread's stack and asks getStackOffset where the logging frames end. It then formats up to
 * methodCount frames as "Class.method  (File:line)".
 */
package com.brimemex.future.marble.common.log;

import android.text.TextUtils;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.bratelor.dls.marble.basesdk.utils.EnvUtils;
import com.brimemex.future.marble.AHcommon.util.time.AHTimeUtils;
import com.brimemex.future.marble.common.log.accepter.ILogAccepter;
import com.brimemex.future.marble.common.log.logerDelegate.LogerDelegate;

import timber.log.Timber;

public class Utils {

    /**
     * Built once and reused; it is never rebuilt afterwards.
     */
    private static String mCurrentEnv;

    public static String getCurrentTime() {
        return AHTimeUtils.getDateFormatString("yyyy/MM/dd hh:mm:ss");
    }

    public static String getCurrentThreadName() {
        return Thread.currentThread().getName();
    }

    public static String getCurrentEnv() {
        if (TextUtils.isEmpty(mCurrentEnv)) {
            mCurrentEnv = "[Android Version: " + EnvUtils.getSystemVersion() + "]"
                    + " [Package Version: " + EnvUtils.getVersionName() + "(" + EnvUtils.getVersionCode() + ")]"
                    + " [Device Brand: " + EnvUtils.getDeviceBrand() + "]"
                    + " [System Model: " + EnvUtils.getSystemModel() + "]"
                    + " [Language: " + EnvUtils.getSystemLanguage() + "] ";
        }
        return mCurrentEnv;
    }

    public static String[] getMethod(int methodCount) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // The offset is the index just before the first frame outside the logging classes, so
        // stackIndex offset+1 is the nearest caller.
        int stackOffset = getStackOffset(stackTraceElements);
        int realMethodCount = methodCount;
        // The count is clamped to fit the stack. For example, with length 20, offset 10 and
        // methodCount 15, 25 > 20 gives 20-10-1 = 9 frames, at indices 11..19.
        if(realMethodCount + stackOffset > stackTraceElements.length){
            realMethodCount = stackTraceElements.length - stackOffset - 1;
        }
        String[] result = new String[realMethodCount];
        int i = realMethodCount;
        // Slot i-1 receives frame offset+i, so result[0] is the nearest caller and later entries
        // lie further out.
        while (i > 0) {
            int stackIndex = i + stackOffset;
            // Without clamping, stackIndex can reach the stack length. With length 20, offset 10
            // and methodCount 10, the frame at index 20 is skipped and result[9] stays null.
            if(stackIndex < stackTraceElements.length){
                String methodStr = getSimpleClassName(stackTraceElements[stackIndex].getClassName())
                        + "." + stackTraceElements[stackIndex].getMethodName()
                        + "  (" + stackTraceElements[stackIndex].getFileName()
                        + ":" + stackTraceElements[stackIndex].getLineNumber() + ")";
                result[i - 1] = methodStr;
            }
            i--;
        }
        return result;
    }

    //Determine the offset at this point in time
    private static int getStackOffset(StackTraceElement[] trace) {
        if (trace == null) {
            return -1;
        }
        // Frames below index 5 are never examined.
        for (int i = 5; i < trace.length; i++) {
            StackTraceElement e = trace[i];
            String name = e.getClassName();
            // A frame counts as external when its class name neither contains the application
            // class name nor starts with Timber's, and is not Loger, LogerDelegate or
            // ILogAccepter. Because contains is used, inner classes of the application class are
            // skipped as well.
            if (!e.getClassName().contains(ApplicationManager.getApplication().getClass().getName()) &&
                    !e.getClassName().startsWith(Timber.class.getName())
                    && !name.equals(Loger.class.getName())
                    && !name.equals(LogerDelegate.class.getName())
                    && !name.equals(ILogAccepter.class.getName()) ) {
                // Returns the index before the match, so the caller's 1-based loop lands on it.
                return --i;
            }
        }
        // -1 means no external frame was found; getMethod then reads from index 0.
        return -1;
    }

    /**
     * Obtain the simple class name from a fully qualified name
     *
     * @param name fully qualified name
     * @return the simple class name
     */
    private static String getSimpleClassName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int lastIndex = name.lastIndexOf(".");
        // With no dot, lastIndexOf gives -1 and the whole name is returned; "a.b.C$D" becomes
        // "C$D".
        return name.substring(lastIndex + 1);
    }
}
