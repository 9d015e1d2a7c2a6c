package com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A channel's first-visit questionnaire (e.g. gender and age): whether to show it, the dialog with
 * its fields and options, and the values the user chose before.
 */
public class DialogInfoBean implements Serializable {
    private String channelCode;
    private boolean showDialog;
    public DialogBean dialog;
    private List<ChosenValueBean> chosenValue;
    /**
     * The category a category page's questionnaire belongs to.
     */
    private long commonCategoryId;

    public String getChannelCode() {
        return channelCode;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setChosenValue(List<ChosenValueBean> chosenValue) {
        this.chosenValue = chosenValue;
    }

    public List<ChosenValueBean> getChosenValue() {
        return chosenValue;
    }

    public long getCommonCategoryId() {
        return commonCategoryId;
    }

    public void setCommonCategoryId(long commonCategoryId) {
        this.commonCategoryId = commonCategoryId;
    }

    public static class DialogBean implements Serializable {
        public String title;
        public List<FiltersBean> filters;

        /**
         * One question: field names it ("gender", "age"), options are its answers.
         */
        public static class FiltersBean implements Serializable {
            public String field;
            public List<OptionsBean> options;

            public static class OptionsBean implements Serializable {
                public String label;
                public String option;
                public String icon;
                public boolean selected;
            }
        }
    }

    /**
     * One answer: the field and the option chosen for it.
     */
    public static class ChosenValueBean implements Serializable {
        private String field;
        private String option;

        public String getField() {
            return field;
        }

        public void setField(String field) {
            this.field = field;
        }

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }
    }
}
