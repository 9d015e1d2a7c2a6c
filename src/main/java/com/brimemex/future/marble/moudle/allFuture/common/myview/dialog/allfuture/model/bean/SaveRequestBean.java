/*
 * Request holder for saving choices: a channel code, the chosen values as
 * DialogInfoBean.ChosenValueBean items and a category id, exposed through plain getters and
 * setters with no checks.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.model.bean;

import java.util.List;

public class SaveRequestBean {
    private String channelCode;
    private List<DialogInfoBean.ChosenValueBean> chosenList;
    /**
     * Boxed, so it stays null until set.
     */
    private Long commonCategoryId;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public List<DialogInfoBean.ChosenValueBean> getChosenList() {
        return chosenList;
    }

    public void setChosenList(List<DialogInfoBean.ChosenValueBean> chosenList) {
        this.chosenList = chosenList;
    }

    public Long getCommonCategoryId() {
        return commonCategoryId;
    }

    public void setCommonCategoryId(Long commonCategoryId) {
        this.commonCategoryId = commonCategoryId;
    }
}
