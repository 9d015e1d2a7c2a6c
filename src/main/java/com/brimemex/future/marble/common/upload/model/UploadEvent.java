/*
 * Holds plain event objects for the upload flow. UploadPicEvent reports one file's upload status
 * together with a per-subclass parameter. ShowFailList carries no data. AllUploadSuccess carries
 * only the upload type.
 */
package com.brimemex.future.marble.common.upload.model;

import com.brimemex.future.marble.common.upload.model.bean.UploadStatus;
import com.brimemex.future.marble.common.upload.model.bean.UploadType;

public class UploadEvent {
    //上传事件
    public static class UploadPicEvent {
        private String filePath;//文件path
        private UploadStatus uploadStatus;//上传状态
        private String parameter;//子类独立参数

        /**
         * No setters exist, so the path, status and parameter are fixed here for the event's whole
         * life.
         */
        public UploadPicEvent(String filePath, UploadStatus uploadStatus, String parameter) {
            this.filePath = filePath;
            this.uploadStatus = uploadStatus;
            this.parameter = parameter;
        }

        public String getFilePath() {
            return filePath;
        }

        public UploadStatus getUploadStatus() {
            return uploadStatus;
        }

        public String getParameter() {
            return parameter;
        }


    }

    //显示失败列表
    public static class ShowFailList {

    }

    /**
     * Its type is set once in the constructor and never changes afterwards.
     */
    public static class AllUploadSuccess {
        private  UploadType uploadType;

        public UploadType getUploadType() {
            return uploadType;
        }

        public AllUploadSuccess(UploadType type){
            uploadType = type;
        }
    }

}
