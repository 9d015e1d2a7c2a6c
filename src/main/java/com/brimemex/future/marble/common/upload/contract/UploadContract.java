/*
 * Declares the two sides of the image-upload MVP contract. Model turns a list of picture records
 * into a server upload request and extracts their local file paths. View lets a presenter install
 * a list adapter, open the add-picture popup, edit or preview pictures, and ask whether the list
 * may be refreshed.
 */
package com.brimemex.future.marble.common.upload.contract;

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean;
import com.bratelor.dls.marble.baseui.recyclerview.MultiIBaseAdapter;
import com.brimemex.future.marble.common.mvp.IModel;
import com.brimemex.future.marble.common.mvp.IView;
import com.brimemex.future.marble.common.upload.model.bean.UploadPicInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class UploadContract {
    public interface Model extends IModel {
        /**
         * Implementations may return null instead of an Observable; UploadModel does this for an
         * empty list, an empty id or a non-media type.
         */
        Observable<NetBaseBean> uploadOtherInfo(String parameter,List<UploadPicInfo> infos);

        /**
         * UploadModel keeps only non-empty paths, in the Vector's iteration order.
         */
        ArrayList<String> getfilePaths(Vector<UploadPicInfo> infos);
    }

    public interface View extends IView {
        void setAdapter(MultiIBaseAdapter adapter);

        void showAddPicPopupWindow();

        void editInfo(UploadPicInfo info);

        void showImage(List<String> list, int position);

        boolean canRefreshRecyclerview();

    }
}
