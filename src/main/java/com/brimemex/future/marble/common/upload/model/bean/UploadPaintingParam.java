/*
 * Extends an uploaded picture's fields with a list of extra info entries about the work.
 */
package com.brimemex.future.marble.common.upload.model.bean;

import java.util.List;

/**
 * 一幅作品的信息：UploadPicParam 加上作者、地点、创作时间等附加信息。
 */
public class UploadPaintingParam extends UploadPicParam {
    /**
     * Entries are typed only as Object, so one list can hold several kinds, such as
     * UploadOtherInfo_Text and UploadOtherInfo_Time from this package.
     */
    private List<Object> infos;

    public List<Object> getInfos() {
        return infos;
    }

    public void setInfos(List<Object> infos) {
        this.infos = infos;
    }
}
