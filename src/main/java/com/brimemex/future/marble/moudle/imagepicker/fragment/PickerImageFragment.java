/*
 * Builds a four-column RecyclerView grid in code, with no layout file; newInstance packs mode and
 * limit into arguments, onCreateView reads them back into a PhotoAdapter, and setPhotos swaps the
 * adapter's list.
 */
package com.brimemex.future.marble.moudle.imagepicker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimemex.future.marble.moudle.imagepicker.adapter.PhotoAdapter;
import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo;

import java.util.List;

/**
 * 图片网格，四列。点击和选择交给宿主 Activity（须实现 OnPhotoSelectClickListener）。
 */
public class PickerImageFragment extends Fragment {

    public interface OnPhotoSelectClickListener {
        void onPhotoSingleClick(List<PhotoInfo> list, int position);

        void onPhotoSelectClick(PhotoInfo photoInfo);

        void onCamera();
    }

    private PhotoAdapter mAdapter;

    public static PickerImageFragment newInstance(boolean multiSelectMode, int multiSelectSizeLimit) {
        PickerImageFragment fragment = new PickerImageFragment();
        Bundle args = new Bundle();
        // Keys match the extras PickerAlbumActivity reads, and survive recreation because they
        // live in the arguments Bundle.
        args.putBoolean("muti_select_mode", multiSelectMode);
        args.putInt("muti_select_size_limit", multiSelectSizeLimit);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 4));
        Bundle args = requireArguments();
        mAdapter = new PhotoAdapter(0, args.getBoolean("muti_select_mode"), args.getInt("muti_select_size_limit"),
                (OnPhotoSelectClickListener) requireActivity());
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }

    public void setPhotos(List<PhotoInfo> photos) {
        // mAdapter exists only after onCreateView, so calling this earlier throws
        // NullPointerException; the whole grid is redrawn on each call.
        mAdapter.setList(photos);
        mAdapter.notifyDataSetChanged();
    }
}
