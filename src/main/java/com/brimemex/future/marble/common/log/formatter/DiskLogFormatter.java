/*
 * Turns a message into one text line for disk. The optional {TIME:}, {ENV:}, {THREAD:} and
 * {TRACE:} sections come first, then the message with its line separators replaced, then one
 * separator, and the result goes to the outter.
 */
package com.brimemex.future.marble.common.log.formatter;

import com.brimemex.future.marble.common.log.Utils;

public class DiskLogFormatter extends ILogFormatter {

    private static final String NEW_LINE_REPLACEMENT = " <br> ";
    private static final String NEW_LINE = System.getProperty("line.separator");

    @Override
    public void log(int priority, String tag, String msg) {
        StringBuilder sb = new StringBuilder();

        //打印时间
        if (logConfig.isShowTime()) {
            sb.append("{TIME:");
            sb.append(Utils.getCurrentTime());
            sb.append("} ");
        }
        //环境信息
        if (logConfig.isShowEnvInfo()) {
            sb.append("{ENV:");
            sb.append(Utils.getCurrentEnv());
            sb.append("} ");
        }
        //线程名称
        if (logConfig.isShowThreadInfo()) {
            sb.append("{THREAD:");
            sb.append(Utils.getCurrentThreadName());
            sb.append("} ");
        }
        //调用链路
        if (logConfig.getMethodCount() > 0) {
            sb.append("{TRACE:");
            // Each returned frame is followed by a dot, so frames a and b give "{TRACE:a.b.} ".
            String[] traces = Utils.getMethod(logConfig.getMethodCount());
            for (int i = 0; i < traces.length; i++){
                sb.append(traces[i] + ".");
            }
            sb.append("} ");
        }
        // Keeps each entry on one line: with "\n" as separator, "a\nb" becomes "a <br> b". msg
        // must not be null; LogerDelegate turns null into an empty string.
        msg = msg.replaceAll(NEW_LINE, NEW_LINE_REPLACEMENT);
        //消息体
        sb.append(msg).append(NEW_LINE);
        //交给输出端
        if (logOutter != null) logOutter.log(priority, tag, sb.toString());
    }

}
