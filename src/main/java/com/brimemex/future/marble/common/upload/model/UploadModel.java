/*
 * Turns picture records that have finished uploading into a request body and sends it through a
 * Retrofit image service. uploadOtherInfo reads the upload type from the first record. Only the
 * media type reaches uploadImage, which builds the request from getUploadPicParam's filtered list.
 * A record is sent only if it has a readable image with non-zero width and height, a success
 * status and a non-empty upload result. getUploadPaintingParam applies the same filter and also
 * attaches author, location and time entries, but no call to it appears here.
 */
package com.brimemex.future.marble.common.upload.model;

import android.text.TextUtils;

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean;
import com.bratelor.dls.marble.basesdk.common.rx.ErrorTransformer;
import com.bratelor.dls.marble.basesdk.common.rx.SchedulersTransformer;
import com.bratelor.dls.marble.basesdk.utils.BitmapUtils;
import com.bratelor.dls.marble.basesdk.utils.CollectionUtils;
import com.bratelor.dls.marble.basesdk.utils.FileUtils;
import com.bratelor.dls.marble.basesdk.utils.LogUtils;
import com.brimemex.future.marble.common.mvp.BaseModel;
import com.brimemex.future.marble.common.upload.contract.UploadContract;
import com.brimemex.future.marble.common.upload.model.bean.UploadOtherInfo_Text;
import com.brimemex.future.marble.common.upload.model.bean.UploadOtherInfo_Time;
import com.brimemex.future.marble.common.upload.model.bean.UploadPaintingParam;
import com.brimemex.future.marble.common.upload.model.bean.UploadPicInfo;
import com.brimemex.future.marble.common.upload.model.bean.UploadPicMainParam;
import com.brimemex.future.marble.common.upload.model.bean.UploadPicParam;
import com.brimemex.future.marble.common.upload.model.bean.UploadStatus;
import com.brimemex.future.marble.common.upload.model.bean.UploadType;
import com.brimemex.future.marble.moudle.net.NetAPIs;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class UploadModel extends BaseModel implements UploadContract.Model {
    @Override
    public Observable<NetBaseBean> uploadOtherInfo(String itemId,List<UploadPicInfo> infos) {
       // A null return, not an error Observable, signals "nothing to send", so callers must check
       // for null before subscribing.
       if(CollectionUtils.isEmpty(infos) || TextUtils.isEmpty(itemId))return null;
       // The whole batch is routed by the first record's type, so mixed-type lists are treated as
       // that type.
       UploadType uploadType = infos.get(0).getUploadType();
       switch (uploadType){
           case UPLOAD_TYPE_MEDIA:
                return uploadImage(itemId,infos);

           // Every type other than UPLOAD_TYPE_MEDIA yields null.
           default:
               return null;
       }
    }

    private Observable<NetBaseBean> uploadImage(String itemId, List<UploadPicInfo> infos) {
        // infos is non-empty here, because the null branch of getUploadPicParam is already ruled
        // out. The result may still be an empty list if every record fails the filter.
        ArrayList<UploadPicParam> uploadPicParams = getUploadPicParam(infos);
        UploadPicMainParam param = new UploadPicMainParam();
        param.setImageList(uploadPicParams);
        param.setItemId(itemId);
        // Language, module and source are fixed values sent with every media upload.
        param.setLanguage("cn");
        param.setModule("media");
        param.setSource("portalupload");

        // Errors are mapped by ErrorTransformer before SchedulersTransformer sets the threads. The
        // request runs only when the caller subscribes.
        return mRepositoryManager.obtainRetrofitService(NetAPIs.IImageApiService.class)
                .uploadImage(param)
                .compose(ErrorTransformer.<NetBaseBean>apply())
                .compose(SchedulersTransformer.<NetBaseBean>apply());
    }


    @Override
    public ArrayList<String> getfilePaths(Vector<UploadPicInfo> infos) {
        ArrayList<String> paths = new ArrayList<>();
        // A null Vector throws a NullPointerException here.
        for (UploadPicInfo info:infos){
            if(!TextUtils.isEmpty(info.getPath())){
                paths.add(info.getPath());
            }
        }
        return paths;
    }

    /**
     * 将数据中的UploadPicInfo转成UploadPicParam
     */
    private ArrayList<UploadPicParam> getUploadPicParam(List<UploadPicInfo> infos) {
        // Returns null for an empty list but an empty list when every record is filtered out.
        if(CollectionUtils.isEmpty(infos))return null;
        ArrayList<UploadPicParam> picParams = new ArrayList<>();
        for(UploadPicInfo info:infos){
            if(TextUtils.isEmpty(info.getPath()))continue;
            File f = new File(info.getPath());
            // The array stays {0, 0} when the file is missing, so the filter below drops that
            // record.
            int[] widthHeight = new int[2];
            if(f.exists()){
                widthHeight = BitmapUtils.getImageWidthHeight(info.getPath());
            }
            //过滤不符合要求
            if(info.getUploadStatus()==UploadStatus.UPLOAD_PIC_SUCCESS
                    &&!TextUtils.isEmpty(info.getUploadResult())
                    &&widthHeight[0]!=0&&widthHeight[1]!=0){
                // Reached only when all four checks pass: success status, a non-empty upload
                // result, and non-zero width and height.
                LogUtils.d("20171120","上传的内容是："+"\npath:"+info.getPath()+"\n标题："+info.getTitle()+"\n描述："+info.getDesc());
                UploadPicParam picParam = new UploadPicParam();
                // The server-side name comes from the upload result, not the local path. For
                // example, a result "abc" with file type "jpg" gives "abc.jpg", and a null type
                // leaves "abc".
                String filename = info.getUploadResult();
                if(info.getFileType()!=null){
                  filename+="."+info.getFileType();
                }
                picParam.setFileName(filename);
                picParam.setTitle(info.getTitle());
                picParam.setDesc(info.getDesc());
                // The size is measured from the local file at request time, not stored from upload
                // time.
                picParam.setFileSize(FileUtils.getFileOrFolderSize(f));
                picParam.setWidth(widthHeight[0]);
                picParam.setHeight(widthHeight[1]);
                picParam.setTags(info.getTags());
                picParams.add(picParam);
            }
        }

        // Output order follows input order, minus skipped records.
        return picParams;
    }
    /**
     * Filters and names files exactly as getUploadPicParam does, then adds labelled entries in the
     * order author, location, time.
     */
    private ArrayList<UploadPaintingParam> getUploadPaintingParam(List<UploadPicInfo> infos) {
        if(CollectionUtils.isEmpty(infos))return null;
        ArrayList<UploadPaintingParam> picParams = new ArrayList<>();
        for(UploadPicInfo info:infos){
            if(TextUtils.isEmpty(info.getPath()))continue;
            File f = new File(info.getPath());
            int[] widthHeight = new int[2];
            if(f.exists()){
                widthHeight = BitmapUtils.getImageWidthHeight(info.getPath());
            }
            //过滤不符合要求
            if(info.getUploadStatus()==UploadStatus.UPLOAD_PIC_SUCCESS
                    &&!TextUtils.isEmpty(info.getUploadResult())
                    &&widthHeight[0]!=0&&widthHeight[1]!=0){
                LogUtils.d("20171120","上传的内容是："+"\npath:"+info.getPath()+"\n标题："+info.getTitle()+"\n描述："+info.getDesc());
                UploadPaintingParam picParam = new UploadPaintingParam();
                String filename = info.getUploadResult();
                if(info.getFileType()!=null){
                    filename+="."+info.getFileType();
                }
                picParam.setFileName(filename);
                picParam.setTitle(info.getTitle());
                picParam.setDesc(info.getDesc());
                picParam.setFileSize(FileUtils.getFileOrFolderSize(f));
                picParam.setWidth(widthHeight[0]);
                picParam.setHeight(widthHeight[1]);
                picParam.setTags(info.getTags());
                //设置其他信息
                ArrayList<Object> otherInfos = new ArrayList<>();
                if(!CollectionUtils.isEmpty(info.getAuthors())){
                    UploadOtherInfo_Text other = new UploadOtherInfo_Text();
                    other.setKey("作者");
                    other.setText(info.getAuthors());
                    otherInfos.add(other);
                }
                if(!TextUtils.isEmpty(info.getLocation())){
                    UploadOtherInfo_Text other = new UploadOtherInfo_Text();
                    other.setKey("创作地点");
                    other.setText(info.getLocation());
                    otherInfos.add(other);
                }
                if(info.getTime()!=null){
                    UploadOtherInfo_Time other = new UploadOtherInfo_Time();
                    other.setKey("创作时间");

                    // The formatted start and end strings are written back onto the record's own
                    // time object, so the caller's record is changed as a side effect.
                    if(info.getTime().getStartDate()!=null){
                        info.getTime().setStartTimeStr(info.getTime().getStartDate().format("YYYY-MM-DD HH:MM:SS"));
                    }
                    if(info.getTime().getEndDate()!=null){
                        info.getTime().setEndTimeStr(info.getTime().getEndDate().format("YYYY-MM-DD HH:MM:SS"));
                    }

                    other.setWorkTime(info.getTime());
                    otherInfos.add(other);
                }
                // Attached even when empty.
                picParam.setInfos(otherInfos);
                picParams.add(picParam);
            }
        }

        return picParams;
    }

}
