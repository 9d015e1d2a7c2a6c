/*
 * Binds a list of picture-upload entries. An entry with an empty path is drawn as an "add picture"
 * tile and every other entry as a picture card with title and description fields and upload-status
 * UI. Clicks are handed to the presenter: open the add popup, preview, delete, edit info or
 * re-upload. viewBindData loads the thumbnail and wires clicks, then updateStatus rebinds the text
 * fields and sets progress and error views from the entry's status. Text watchers write edits
 * straight back into the UploadPicInfo objects, so the list items are state shared by the views,
 * this adapter and the presenter.
 */
package com.brimemex.future.marble.common.upload.ui.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.bratelor.dls.marble.basesdk.utils.DrawUtils;
import com.bratelor.dls.marble.basesdk.utils.LogUtils;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.basesdk.utils.ViewUtils;
import com.bratelor.dls.marble.baseui.recyclerview.BaseViewHolder;
import com.bratelor.dls.marble.baseui.recyclerview.MultiIBaseAdapter;
import com.bratelor.dls.marble.baseui.textRelated.textWatcher.WordsNumberTextWatcher;
import com.bratelor.dls.marble.baseui.viewgroup.VerticalProgressImageView;
import com.bratelor.dls.marble.imageloader.ImageLoader;
import com.brimemex.future.marble.AHcommon.util.AHToastUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.upload.model.bean.UploadPicInfo;
import com.brimemex.future.marble.common.upload.model.bean.UploadStatus;
import com.brimemex.future.marble.common.upload.presenter.UploadPicPresenter;

import java.util.List;

/**
 * Two view types share one list: -1 for the add tile and 1 for picture cards, both chosen from the
 * entry's path.
 */
public class UploadPicAdapter extends MultiIBaseAdapter<UploadPicInfo> {

    /**
     * Receives every user action raised from the bound rows; the adapter itself never changes the
     * list.
     */
    private UploadPicPresenter uploadPresenter;

    public UploadPicAdapter(List<UploadPicInfo> uploadPicInfoList, UploadPicPresenter uploadPresenter) {
        super(uploadPicInfoList);
        this.uploadPresenter = uploadPresenter;
    }


    @Override
    public int getItemViewType(int position, UploadPicInfo uploadPicInfo) {
        // TextUtils.isEmpty is true for both null and "", so an entry with no path at all also
        // becomes the add tile.
        if (TextUtils.isEmpty(uploadPicInfo.getPath())) {
            return -1;
        }
        return 1;
    }

    @Override
    public int getLayoutId(int viewType) {
        // Any type other than 1 falls to the add-picture layout, which is where the -1 from
        // getItemViewType ends up.
        if (viewType == 1) {
            return R.layout.item_upload_pic;
        } else {
            return R.layout.item_addpic;
        }
    }

    @Override
    public void viewBindData(BaseViewHolder holder, List<UploadPicInfo> dataList, final int position) {
        // The position is fixed at bind time and is later passed unchanged to showImage and the
        // status logs.
        final UploadPicInfo uploadPicInfo = dataList.get(position);
        // The same empty-path test as getItemViewType, so this holder was inflated with the
        // add-picture layout and has img_addPic.
        if (TextUtils.isEmpty(uploadPicInfo.getPath())) {
            holder.setOnClickListener(R.id.img_addPic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadPresenter.showAddPicPopupWindow();
                }
            });
        } else {
            final VerticalProgressImageView progressImageView = holder.getView(R.id.progressImageView);
            // The thumbnail is requested at 100dp by 100dp, converted to pixels for the current
            // screen density.
            ImageLoader.with(ApplicationManager.getContext())
                    .url(uploadPicInfo.getPath())
                    .viewWidthHeight(DrawUtils.dip2px(100), DrawUtils.dip2px(100))
                    .imageView(progressImageView.getImageView())
                    .load();
            progressImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the presenter the index captured when this row was bound.
                    uploadPresenter.showImage(position);
                }
            });
            holder.setOnClickListener(R.id.img_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry object itself, not its index, identifies what to delete or edit.
                    uploadPresenter.delete(uploadPicInfo);
                }
            });
            holder.setOnClickListener(R.id.tv_editInfo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadPresenter.editInfo(uploadPicInfo);
                }
            });
            // Only picture cards have the text fields and progress views, so status binding is
            // skipped for the add tile.
            updateStatus(holder, uploadPicInfo, position);
        }
        LogUtils.d("adapter",position + ":viewBindData结束执行----------------------");
    }

    /**
     * 根据图片不同上传状态,设置不同UI
     */
    private void updateStatus(BaseViewHolder holder, final UploadPicInfo uploadPicInfo, final int position) {
        LogUtils.d("20171122","updateStatus开始执行:"+position+":"+uploadPicInfo.getUploadStatus()+"!!!!!!!!!");
        // Holders are recycled, so these EditTexts may still carry a watcher from an earlier
        // entry, kept in the view tag. It must be removed before setText below; otherwise the old
        // watcher would copy this entry's text into the earlier entry's UploadPicInfo.
        final EditText et_title = holder.getView(R.id.et_title);
        final EditText et_desc = holder.getView(R.id.et_desc);
        if (et_title.getTag() instanceof TextWatcher) {
            et_title.removeTextChangedListener((TextWatcher) et_title.getTag());
        }
        if (et_desc.getTag() instanceof TextWatcher) {
            et_desc.removeTextChangedListener((TextWatcher) et_desc.getTag());
        }

        //解决EditText在RecyclerView中,本身可以垂直滚动,但是点击后没用问题
        et_desc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((v.getId() == R.id.et_desc)) {
                    if (ViewUtils.canVerticalScroll(et_desc) == true) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });


        //监听"title","desc"的变化,更新uploadPicInfo中的title和desc
        final TextView tv_errorInfo_title = holder.getView(R.id.tv_errorInfo_title);
        final TextView tv_errorInfo_desc = holder.getView(R.id.tv_errorInfo_desc);
        // The text is set while no watcher is attached (old one removed, new one not yet added),
        // so filling the field does not echo back into setTitle.
        et_title.setText(uploadPicInfo.getTitle());
        LogUtils.d("20171122","更新title:"+uploadPicInfo.getTitle());
        // Title limit of 40 passed to the counter watcher. The empty before/onTextChanged
        // overrides do not call super; afterTextChanged calls super and then stores the new text
        // in the entry.
        WordsNumberTextWatcher titleTextWatcher = new WordsNumberTextWatcher(tv_errorInfo_title, 40) {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                uploadPicInfo.setTitle(s.toString());
                LogUtils.d("20171122","设置title:"+et_title.getText().toString()+"状态为："+uploadPicInfo.getUploadStatus());

            }
        };
        // The watcher is kept in the tag so the next bind of this holder can find and remove it.
        et_title.setTag(titleTextWatcher);
        et_title.addTextChangedListener(titleTextWatcher);
        // The remaining-count hint appears only from 20 characters on: a 25-character title shows
        // "15", while a 12-character title hides the hint.
        int titleLength = et_title.getText().length();
        if (titleLength < 20) {
            tv_errorInfo_title.setVisibility(View.GONE);
        } else {
            tv_errorInfo_title.setText(String.valueOf(40 - titleLength));
            tv_errorInfo_title.setVisibility(View.VISIBLE);
        }

        // As with the title, this setText runs before the description watcher is attached.
        et_desc.setText(uploadPicInfo.getDesc());
        // Description limit of 140. beforeTextChanged runs with the text as it was before the
        // edit, so the toast fires whenever the field already holds 140 characters and another
        // change starts.
        WordsNumberTextWatcher descTextWatcher = new WordsNumberTextWatcher(tv_errorInfo_desc, 140) {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){
                int length = s.length();
                if(length == 140){
                    AHToastUtils.showToast(AHToastUtils.ImageType.EXCLAMATION,"描述最长140字");
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                uploadPicInfo.setDesc(s.toString());

            }
        };
        et_desc.addTextChangedListener(descTextWatcher);
        et_desc.setTag(descTextWatcher);
        int descLength = et_desc.getText().length();
        // The description hint appears from 120 characters: 130 characters shows "10", and 119
        // hides it.
        if (descLength < 120) {
            tv_errorInfo_desc.setVisibility(View.GONE);
        } else {
            tv_errorInfo_desc.setText(String.valueOf(140 - descLength));
            tv_errorInfo_desc.setVisibility(View.VISIBLE);
        }

        // Each branch sets the progress overlay, the retry button, the picture error layout and
        // the card background for one status. INIT, INIT_FAILURE, WAIT and UPLOADING also make
        // both counters INVISIBLE, overriding the length-based visibility set just above.
        if (uploadPicInfo.getUploadStatus() == UploadStatus.UPLOAD_INIT) {
            LogUtils.d("20171122",position+":进入初始化成功" + uploadPicInfo.getUploadStatus());
            //重置图片上传状态
            VerticalProgressImageView progressImageView = holder.getView(R.id.progressImageView);
            progressImageView.setProgressVisible(false);
            //重置错误信息
            holder.setVisibility(R.id.tv_errorInfo_title, View.INVISIBLE);
            holder.setVisibility(R.id.tv_errorInfo_desc, View.INVISIBLE);
            holder.setVisibility(R.id.img_uploadRetry, View.INVISIBLE);
            holder.setVisibility(R.id.layout_errorInfo_pic, View.INVISIBLE);
            ViewGroup layout_uploadImage = holder.getView(R.id.layout_uploadImage);
            layout_uploadImage.setBackgroundColor(ResUtils.getColor(R.color.transparent));


        } else if (uploadPicInfo.getUploadStatus() == UploadStatus.UPLOAD_INIT_FAILURE) {
            LogUtils.d("20171122",position+":进入初始化失败" + uploadPicInfo.getUploadStatus());
            //重置图片上传状态
            VerticalProgressImageView progressImageView = holder.getView(R.id.progressImageView);
            progressImageView.setProgressVisible(false);
            //Holder显示上传失败
            holder.setVisibility(R.id.tv_errorInfo_title, View.INVISIBLE);
            holder.setVisibility(R.id.tv_errorInfo_desc, View.INVISIBLE);
            holder.setVisibility(R.id.img_uploadRetry, View.INVISIBLE);
            holder.setVisibility(R.id.layout_errorInfo_pic, View.VISIBLE);
            holder.setText(R.id.tv_errorInfo_pic, ResUtils.getString(R.string.pictureTooLarge));
            ViewGroup layout_uploadImage = holder.getView(R.id.layout_uploadImage);
            layout_uploadImage.setBackgroundResource(R.drawable.shape_upload_pic);
        }else if (uploadPicInfo.getUploadStatus() == UploadStatus.UPLOAD_WAIT) {
            LogUtils.d("20171122",position+":进入等待上传" + uploadPicInfo.getUploadStatus());
            VerticalProgressImageView progressImageView = holder.getView(R.id.progressImageView);
            progressImageView.setProgressVisible(true);
            progressImageView.setProgressBarProgress(0);
            progressImageView.setProgressText(ResUtils.getString(R.string.waiting));
            //重置错误信息
            holder.setVisibility(R.id.tv_errorInfo_title, View.INVISIBLE);
            holder.setVisibility(R.id.tv_errorInfo_desc, View.INVISIBLE);
            holder.setVisibility(R.id.img_uploadRetry, View.INVISIBLE);
            holder.setVisibility(R.id.layout_errorInfo_pic, View.INVISIBLE);
            ViewGroup layout_uploadImage = holder.getView(R.id.layout_uploadImage);
            layout_uploadImage.setBackgroundColor(ResUtils.getColor(R.color.transparent));
        } else if (uploadPicInfo.getUploadStatus() == UploadStatus.UPLOADING) {
            LogUtils.d("20171122",position+":进入上传中" + uploadPicInfo.getUploadStatus());

            VerticalProgressImageView progressImageView = holder.getView(R.id.progressImageView);
            progressImageView.setProgressVisible(true);
            progressImageView.setProgress(uploadPicInfo.getProcess());

            //重置错误信息
            holder.setVisibility(R.id.tv_errorInfo_title, View.INVISIBLE);
            holder.setVisibility(R.id.tv_errorInfo_desc, View.INVISIBLE);
            holder.setVisibility(R.id.img_uploadRetry, View.INVISIBLE);
            holder.setVisibility(R.id.layout_errorInfo_pic, View.INVISIBLE);
            ViewGroup layout_uploadImage = holder.getView(R.id.layout_uploadImage);
            layout_uploadImage.setBackgroundColor(ResUtils.getColor(R.color.transparent));
        } else if (uploadPicInfo.getUploadStatus() == UploadStatus.UPLOAD_PIC_SUCCESS) {
            LogUtils.d("20171122",position+":进入上传成功" + uploadPicInfo.getUploadStatus());
            VerticalProgressImageView progressImageView = holder.getView(R.id.progressImageView);
            progressImageView.setProgressVisible(false);
            //重置错误信息
            holder.setVisibility(R.id.img_uploadRetry, View.INVISIBLE);
            holder.setVisibility(R.id.layout_errorInfo_pic, View.INVISIBLE);
            ViewGroup layout_uploadImage = holder.getView(R.id.layout_uploadImage);
            layout_uploadImage.setBackgroundColor(ResUtils.getColor(R.color.transparent));
        } else if (uploadPicInfo.getUploadStatus() == UploadStatus.UPLOAD_PIC_FAILURE) {
            LogUtils.d("20171122",position+":进入上传失败" + uploadPicInfo.getUploadStatus());
            VerticalProgressImageView progressImageView = holder.getView(R.id.progressImageView);
            progressImageView.setProgressBarVisible(true);
            progressImageView.setProgressBarProgress(0);
            progressImageView.setProgressTextVisible(false);
            //显示重试及上传失败信息
            holder.setVisibility(R.id.img_uploadRetry, View.VISIBLE);
            holder.setOnClickListener(R.id.img_uploadRetry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadPresenter.reUpload(uploadPicInfo);
                }
            });

            holder.setText(R.id.tv_errorInfo_pic, ResUtils.getString(R.string.uploadFail));
            holder.setVisibility(R.id.layout_errorInfo_pic, View.VISIBLE);
            ViewGroup layout_uploadImage = holder.getView(R.id.layout_uploadImage);
            layout_uploadImage.setBackgroundResource(R.drawable.shape_upload_pic);
        }
        LogUtils.d("20171122","updateStatus结束执行:"+position+":"+uploadPicInfo.getUploadStatus()+"~~~~~~~~~~");

    }
}
