/*
 * Serializable bean carrying a label string, an option string and two flags, checked and
 * showBanner, each read and written through plain accessors that do no validation or copying.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

import java.io.Serializable;

public class FilterOption implements Serializable {
    private String label;
    private String option;
    /**
     * False until set, as is checked; nothing here links the two flags.
     */
    private boolean checked;
    private boolean showBanner;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShowBanner() {
        return showBanner;
    }

    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

}
