/*
 * Reads mode and limit from the launching intent, passes both to a PickerImageFragment grid it
 * embeds, and serves as that grid's click listener; selections made in the grid are mirrored in a
 * local list that the done button hands back.
 */
package com.brimemex.future.marble.moudle.imagepicker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.imagepicker.bean.AlbumInfo;
import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo;
import com.brimemex.future.marble.moudle.imagepicker.bean.PickerContract;
import com.brimemex.future.marble.moudle.imagepicker.fragment.PickerImageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册选图。单选时点一张即返回；多选时勾选后点"完成"返回。结果见 PickerContract。
 */
public class PickerAlbumActivity extends BasePickerAlbumActivity implements PickerImageFragment.OnPhotoSelectClickListener {

    /**
     * Mirrors the photos whose choose flag is set; it is final and only added to or removed from
     * in onPhotoSelectClick.
     */
    private final ArrayList<PhotoInfo> selectedPhotos = new ArrayList<>();
    private PickerImageFragment imageFragment;
    private TextView tvDone;
    private boolean isMultiSelectMode;
    private int multiSelectSizeLimit;

    @Override
    protected int getContentViewID() {
        return R.layout.nim_picker_album_activity;
    }

    @Override
    protected int getTopbarID() {
        return 0;
    }

    @Override
    protected void initDatas(Bundle extras) {
        isMultiSelectMode = getIntent().getBooleanExtra("muti_select_mode", false);
        // Limit defaults to 9 when the caller sets none; in this class it is only passed to the
        // grid and shown in the done label, not enforced.
        multiSelectSizeLimit = getIntent().getIntExtra("muti_select_size_limit", 9);
        super.initDatas(extras);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        findViewById(R.id.picker_album_back).setOnClickListener(v -> finish());
        tvDone = findViewById(R.id.picker_album_done);
        tvDone.setVisibility(isMultiSelectMode ? View.VISIBLE : View.GONE);
        tvDone.setOnClickListener(v -> {
            // An empty selection makes the tap do nothing, so the done button never returns an
            // empty list.
            if (!selectedPhotos.isEmpty()) {
                returnPhotos(selectedPhotos);
            }
        });
        imageFragment = PickerImageFragment.newInstance(isMultiSelectMode, multiSelectSizeLimit);
        getSupportFragmentManager().beginTransaction().replace(R.id.picker_album_fragment, imageFragment).commitNow();
    }

    /**
     * All albums' photos are shown together.
     */
    @Override
    protected void onImageScanFinished(List<AlbumInfo> albums) {
        if (isFinishing()) {
            return;
        }
        // Order follows the album list, then each album's own list, e.g. albums A with a1, a2 and
        // B with b1 give a1, a2, b1.
        List<PhotoInfo> photos = new ArrayList<>();
        for (AlbumInfo album : albums) {
            photos.addAll(album.getList());
        }
        imageFragment.setPhotos(photos);
    }

    @Override
    public void onPhotoSingleClick(List<PhotoInfo> list, int position) {
        if (!isMultiSelectMode) {
            ArrayList<PhotoInfo> photos = new ArrayList<>();
            photos.add(list.get(position));
            returnPhotos(photos);
        }
    }

    @Override
    public void onPhotoSelectClick(PhotoInfo photoInfo) {
        // Reads the flag already set on the photo, so a select adds it and a deselect removes it;
        // remove relies on equals, which PhotoInfo does not override, so only the same instance
        // matches.
        if (photoInfo.isChoose()) {
            selectedPhotos.add(photoInfo);
        } else {
            selectedPhotos.remove(photoInfo);
        }
        // Refreshed on each change with the count and the limit as arguments, e.g. 3 and 9.
        tvDone.setText(getString(R.string.picker_image_done_count, selectedPhotos.size(), multiSelectSizeLimit));
    }

    @Override
    public void onCamera() {
    }

    private void returnPhotos(ArrayList<PhotoInfo> photos) {
        // The list travels as a Serializable extra under PickerContract's key; callers read it
        // back with PickerContract.getPhotos.
        setResult(Activity.RESULT_OK, PickerContract.makeDataIntent(photos));
        finish();
    }
}
