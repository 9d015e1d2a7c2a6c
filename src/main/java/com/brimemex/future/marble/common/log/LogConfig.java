/*
 * Holds logging options: whether to print time, environment and thread info, how many stack frames
 * to show, and which priorities may be printed. It is built either through the fluent Builder
 * (defaults false, 0 and an empty set) or from a LogAppConfig. In both paths the priorities are
 * given as one-letter strings, which priorityStr2Int turns into the int levels below.
 */
package com.brimemex.future.marble.common.log;

import com.bratelor.dls.marble.basesdk.utils.CollectionUtils;
import com.brimemex.future.marble.config.LogAppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 日志配置，通过修改该类能够调整日志打印策略、优先级等等
 */
public class LogConfig {

    /**
     * These values are the same numbers android.util.Log uses, 2 for VERBOSE through 6 for ERROR.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;

    /**
     * Fixed-size list, used by the Builder to accept only these five levels.
     */
    public static final List<Integer> PRIORITY_LIST = Arrays.asList(VERBOSE, DEBUG, INFO, WARN, ERROR);

    // 是否显示时间信息
    private boolean showTime;
    // 是否显示环境信息
    private boolean showEnvInfo;
    // 是否显示线程信息
    private boolean showThreadInfo;
    // 方法展示的数量
    private int methodCount;
    // 支持的日志等级
    private Set<Integer> loggablePriorities = new HashSet<>();

    public LogConfig(Builder builder) {
        this.showTime = builder.showTime;
        this.showEnvInfo = builder.showEnvInfo;
        this.showThreadInfo = builder.showThreadInfo;
        this.methodCount = builder.methodCount;
        // The builder's own set is assigned, not a copy, so priorities added through the same
        // builder later also appear in configs built earlier.
        this.loggablePriorities = builder.loggablePriorities;
    }

    /**
     * A null argument leaves all flags false, methodCount 0 and the priority set empty.
     */
    public LogConfig(LogAppConfig logAppConfig){
        if (logAppConfig != null) {
            this.showTime = logAppConfig.isShowTime();
            this.showEnvInfo = logAppConfig.isShowEnvInfo();
            this.showThreadInfo = logAppConfig.isShowThreadInfo();
            this.methodCount = logAppConfig.getMethodCount();
            List<Integer> priorityList = priorityStr2Int(logAppConfig.getLoggablePriorities());
            // priorityStr2Int returns null for empty input, hence this check before addAll.
            if (priorityList != null) {
                this.loggablePriorities.addAll(priorityList);
            }
        }
    }

    public boolean isShowTime() {
        return showTime;
    }

    public boolean isShowEnvInfo() {
        return showEnvInfo;
    }

    public boolean isShowThreadInfo() {
        return showThreadInfo;
    }

    public int getMethodCount() {
        return methodCount;
    }

    public Set<Integer> getLoggablePriorities() {
        return loggablePriorities;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private boolean showTime = false;
        private boolean showEnvInfo = false;
        private boolean showThreadInfo = false;
        private int methodCount = 0;
        private Set<Integer> loggablePriorities = new HashSet<>();

        /**
         * 配置是否显示时间，默认不打印时间
         */
        public Builder showTime(boolean flag) {
            showTime = flag;
            return this;
        }

        /**
         * 配置是否显示环境信息，默认不打印环境信息
         */
        public Builder showEnvInfo(boolean flag) {
            showEnvInfo = flag;
            return this;
        }

        /**
         * 配置是否显示线程信息，默认不打印线程
         */
        public Builder showThreadInfo(boolean flag) {
            showThreadInfo = flag;
            return this;
        }

        /**
         * 配置方法展示的数量，默认为0
         */
        public Builder methodCount(int count) {
            methodCount = count;
            return this;
        }

        /**
         * 配置可打印的日志等级
         */
        public Builder loggablePriorities(String... priorities) {
            // The varargs are wrapped as a list and handled by the List overload.
            return loggablePriorities(Arrays.asList(priorities));
        }

        /**
         * 配置可打印的日志等级
         */
        public Builder loggablePriorities(List<String> priorities) {
            List<Integer> priorityList = priorityStr2Int(priorities);
            if (CollectionUtils.isEmpty(priorityList)) {
                return this;
            }
            // Priorities are added to the existing set, so repeated calls accumulate rather than
            // replace.
            for (int priority : priorityList) {
                // 校验合法的日志等级
                if (PRIORITY_LIST.contains(priority)) {
                    loggablePriorities.add(priority);
                }
            }
            return this;
        }

        public LogConfig build() {
            return new LogConfig(this);
        }
    }

    /**
     * Maps one-letter strings, in either case, to levels. For example ["d","E","x","ww"] gives [3,
     * 6]: "x" matches no case and "ww" is skipped for having length 2. Duplicates stay in the list
     * and only collapse once they are added to a Set.
     */
    public static List<Integer> priorityStr2Int(List<String> priorities) {
        if (CollectionUtils.isEmpty(priorities)) {
            // Returns null rather than an empty list for empty input, so callers must check for
            // null.
            return null;
        }
        List<Integer> result = new ArrayList<>();
        for (String priority : priorities) {
            // Only single-character strings are considered; "debug" is ignored, not read as DEBUG.
            if (priority.length() != 1) {
                continue;
            }
            switch (priority.charAt(0)) {
                case 'd':
                case 'D':
                    result.add(DEBUG);
                    break;
                case 'i':
                case 'I':
                    result.add(INFO);
                    break;
                case 'w':
                case 'W':
                    result.add(WARN);
                    break;
                case 'e':
                case 'E':
                    result.add(ERROR);
                    break;
                case 'v':
                case 'V':
                    result.add(VERBOSE);
                    break;
                default:
                    break;
            }
        }
        return result;
    }
}
