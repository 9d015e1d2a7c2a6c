/*
 * Hosts a rich-text editor for a description made of text, images and videos, optionally prefilled
 * from a CacheEditorBean passed in the launching intent, and returns the panel's JSON as an
 * activity result. The panel's image and video buttons first pass an in-app consent dialog that is
 * remembered under a key. They then go through a runtime storage-permission request and launch a
 * picker whose result comes back through onActivityResult into the panel. The back key and the top
 * bar's left button share one rule: if checkEdited finds changes and there is something to keep, a
 * save/discard dialog appears; otherwise the screen closes. Saving goes through backWithData, from
 * either the right button or the dialog.
 */
package com.brimemex.future.marble.moudle.allFuture.common.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener;
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout;
import com.brimemex.future.marble.AHcommon.rich.bean.CacheEditorBean;
import com.brimemex.future.marble.AHcommon.rich.bean.EditorBean;
import com.brimemex.future.marble.AHcommon.util.AHToastUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.R2;
import com.brimemex.future.marble.common.base.ActivityStarter;
import com.brimemex.future.marble.common.base.BaseActivity;
import com.brimemex.future.marble.common.permission.PermissionFail;
import com.brimemex.future.marble.moudle.allFuture.common.constant.Constant;
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment;
import com.brimemex.future.marble.moudle.allFuture.common.myview.RichText.RichTextEditorPanel;
import com.brimemex.future.marble.moudle.imagepicker.PickImageHelper;
import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo;
import com.brimemex.future.marble.moudle.imagepicker.media.PickMediaHelper;
import com.brimemex.future.marble.moudle.imagepicker.media.bean.MediaBean;

import io.reactivex.functions.Consumer;

import java.util.List;

public class EditPerformanceDetailActivity extends BaseActivity {

    /**
     * These request codes tell the image-picker and video-picker results apart in
     * onActivityResult, so they must differ from each other.
     */
    private final static int REQUEST_CODE_IMAGE = 1001;
    private final static int REQUEST_CODE_VIDEO = 1002;
    @BindView(R2.id.topbar)
    TopbarLayout topbar;
    @BindView(R2.id.editor_panel)
    RichTextEditorPanel editorPanel;

    /**
     * Original content from the caller, kept so checkEdited can compare the panel against it; null
     * when launched without data.
     */
    CacheEditorBean outBean;

    /**
     * True once the caller supplied a non-null list. It lets saving proceed and the exit dialog
     * appear even when the panel is now empty, so clearing prefilled content can still be
     * returned.
     */
    boolean gotOutData = false;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_all_future_edit_performance_detail;
    }

    @Override
    protected int getTopbarID() {
        return R.id.topbar;
    }

    @Override
    protected void initDatas(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTopbar();

        // Reads the extra written by actionStart under the same key.
        outBean = (CacheEditorBean) getIntent().getSerializableExtra("intent_param_1");
        if(outBean != null && outBean.list != null) {
            gotOutData = true;
            // The list is handed to the panel 100 ms later through the panel's message queue
            // rather than immediately during initViews.
            editorPanel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    editorPanel.setOutBeans(outBean.list);
                }
            }, 100);
        }

        editorPanel.setCallbackListener(new RichTextEditorPanel.OnCallbackListener() {
            @Override
            public void imageClick(View travesOptionClick, int multiSelectMaxCount) {
                // The custom consent is stored under a string key. Once it is accepted, later
                // clicks go straight to chooseImage without the dialog.
                if (hasCustomPermission("picture_posting_album")) {
                    chooseImage(multiSelectMaxCount);
                } else {
                    showCustomPermissionDialog(String.format(getString(R.string.permission_title), getString(R.string.picker_image_folder)),
                            getString(R.string.permission_content_posting_album), new OnCustomPermissionAccept() {
                                @Override
                                public void onAccept() {
                                    acceptCustomPermission("picture_posting_album");
                                    chooseImage(multiSelectMaxCount);
                                }
                            });
                }

            }

            @Override
            public void videoClick(View travesOptionClick) {
                // Same flow as imageClick but with a separate consent key, so image and video
                // consent are tracked independently.
                if (hasCustomPermission("picture_posting_video")) {
                    chooseVideo();
                } else {
                    showCustomPermissionDialog(String.format(getString(R.string.permission_title), getString(R.string.picker_image_folder)),
                            getString(R.string.permission_content_posting_video), new OnCustomPermissionAccept() {
                                @Override
                                public void onAccept() {
                                    acceptCustomPermission("picture_posting_video");
                                    chooseVideo();
                                }
                            });
                }
            }

            @Override
            public void isRelease(boolean isRelease) {

            }

            @Override
            public void contentChanged() {

            }
        });
    }

    private void initTopbar() {
        topbar.setRightTextColor(ResUtils.getColor(R.color.color_3975f6));
        topbar.setOnTopbarClickListener(new OnTopbarClickListener() {
            @Override
            public void onLeftPartClick() {
                // Example: with no incoming data and an empty panel, checkEdited is false, so the
                // screen just closes. With three incoming blocks all deleted, the sizes differ,
                // checkEdited is true and gotOutData is true, so the dialog is shown.
                if(checkEdited() && (!editorPanel.isEmpty() || gotOutData)) {
                    showExitDialog();
                } else {
                    finish();
                }
            }

            @Override
            public void onRightPartClick() {
                backWithData();
            }
        });
    }

    private void backWithData() {
        // An empty save is blocked only when nothing was passed in; with incoming data, an emptied
        // panel may still be returned.
        if(!gotOutData && editorPanel.isEmpty()) {
            AHToastUtils.showToast("请输入预告描述");
            return;
        }
        String json = editorPanel.getJsonData();
        // When the JSON is empty no result is set, so the caller receives Android's default
        // RESULT_CANCELED with no data.
        if(!TextUtils.isEmpty(json)) {
            Intent intent = new Intent();
            intent.putExtra("intent_param_result", json);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither branch looks at resultCode. Images need a "photo_list" extra, while the video
        // branch passes the intent as it is to PickMediaHelper.Companion.result.
        if (requestCode == REQUEST_CODE_IMAGE && data != null && data.hasExtra("photo_list")) {
            List<PhotoInfo> select = (List<PhotoInfo>) data.getSerializableExtra("photo_list");
            editorPanel.addPhoto(select);
        }

        if (requestCode == REQUEST_CODE_VIDEO) {
            MediaBean mediaBean = PickMediaHelper.Companion.result(data);
            editorPanel.addVideo(mediaBean);
        }
    }

    private void chooseImage(int multiSelectMaxCount) {
        // The consumer receives the failed permissions. A null list re-runs this method, which
        // requests again; an empty list means granted and opens the multi-image album. Otherwise
        // only a never-ask-again denial of the first entry leads to the settings screen.
        requestPermission(new Consumer<List<PermissionFail>>() {
            @Override
            public void accept(List<PermissionFail> permissionFails) throws Exception {
                if (permissionFails == null) {
                    chooseImage(multiSelectMaxCount);
                    return;
                }
                if (permissionFails.isEmpty()) {
                    // The picker also receives the camera consent key and its message text.
                    PickImageHelper.pickFromAlbumMultiImage(
                            EditPerformanceDetailActivity.this,
                            multiSelectMaxCount,
                            REQUEST_CODE_IMAGE,
                            "picture_posting_camera",
                            getString(R.string.permission_content_posting_camera)
                    );
                } else {
                    // Permanently denied: send the user to the app settings
                    PermissionFail permissionFail = permissionFails.get(0);
                    if (permissionFail.getNeverAsk()) {
                        startToSettings();
                    }
                }
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void chooseVideo() {
        // Mirrors chooseImage, but on grant it starts the media picker with compression and upload
        // turned on and reports under REQUEST_CODE_VIDEO.
        requestPermission(new Consumer<List<PermissionFail>>() {
            @Override
            public void accept(List<PermissionFail> permissionFails) throws Exception {
                if (permissionFails == null) {
                    chooseVideo();
                    return;
                }
                if (permissionFails.isEmpty()) {
                    PickMediaHelper.Companion.of()
                            .isCompress(true)
                            .isUpload(true)
                            .start(EditPerformanceDetailActivity.this, REQUEST_CODE_VIDEO);

                } else {
                    // Permanently denied: send the user to the app settings
                    PermissionFail permissionFail = permissionFails.get(0);
                    if (permissionFail.getNeverAsk()) {
                        startToSettings();
                    }
                }
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Reports whether the panel differs from the incoming list. With no incoming content, any
     * panel content counts as an edit. Otherwise a different block count is an edit, and blocks
     * are compared pairwise by type, then source and url; a source or url that is null in the
     * original is not compared. Example: original [text a, image u1] against panel [text a, image
     * u2] returns true at index 1.
     */
    private boolean checkEdited() {
        if(null == outBean || outBean.list == null || outBean.list.isEmpty()) {
            return !editorPanel.isEmpty();
        }
        if(outBean.list.size() != editorPanel.getData().size()) {
            return true;
        }
        for(int i=0;i<outBean.list.size();i++) {
            EditorBean bean1 = outBean.list.get(i);
            EditorBean bean2 = editorPanel.getData().get(i);
            if(bean1.type != bean2.type || (bean1.source != null && !bean1.source.equals(bean2.source)) || (bean1.url != null && !bean1.url.equals(bean2.url))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on the key release, so one press runs the check once instead of for both the
        // down and up events.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if(checkEdited() && (!editorPanel.isEmpty() || gotOutData)) {
                showExitDialog();
                // Returning false here skips super, so the default back handling does not run
                // while the dialog is shown.
                return false;
            } else {
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void showExitDialog() {
        // Cancel discards edits and closes. Confirm saves through backWithData, which may instead
        // show the empty-content toast and keep the screen open.
        new CommonDialogFragment
                .CommonDialogBuilder()
                .setTitle(getString(R.string.confirm_exit_rich_edit))
                .setConfirmStr(getString(R.string.save))
                .setCancelStr(getString(R.string.cancel1))
                .setListener(new CommonDialogFragment.CommonDialogListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onConfirm() {
                        backWithData();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "back_dialog");
    }

    /**
     * Starts for a result with request code Constant.INTENT_REQUEST_RICH_EDITOR, which the caller
     * must match to read "intent_param_result".
     */
    public static void actionStart(ActivityStarter activityStarter, CacheEditorBean outData) {
        Intent intent = new Intent(activityStarter.getContext(), EditPerformanceDetailActivity.class);
        // The key must match the one read in initViews; outData may be null, which opens a blank
        // editor.
        intent.putExtra("intent_param_1", outData);
        activityStarter.startActivityForResult(intent, Constant.INTENT_REQUEST_RICH_EDITOR);
    }
}
