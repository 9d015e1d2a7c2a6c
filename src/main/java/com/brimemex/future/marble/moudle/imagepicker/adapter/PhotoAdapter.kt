/*
 * Shows picker photos in a grid of square cells a quarter of the screen wide, with a camera tile
 * in multi-select mode. onBindViewHolder picks a camera tile or a photo cell for each item, wires
 * up its clicks and loads its thumbnail. Selection state lives in each PhotoInfo's isChoose flag.
 * hasSelect keeps a running count that the constructor sets, the select hotspot changes and
 * updateSelectNum overwrites. User actions are reported to the optional
 * OnPhotoSelectClickListener.
 */
package com.brimemex.future.marble.moudle.imagepicker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerAdapter
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.imagepicker.ThumbnailsUtil
import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo
import com.brimemex.future.marble.moudle.imagepicker.fragment.PickerImageFragment
import com.brimemex.future.marble.moudle.imagepicker.loader.PickerImageLoader

import kotlinx.android.extensions.LayoutContainer

class PhotoAdapter : RecyclerAdapter<PhotoAdapter.PhotoViewHolder> {
    var list: List<PhotoInfo> =  ArrayList<PhotoInfo>()
    /**
     * Computed once when the adapter is built. On a 1080 pixel wide screen this gives 270 for each
     * square cell, and the select hotspot gets half of that, 135.
     */
    val width  = ResUtils.getScreenWidth() / 4
    private var isMutiMode = false //是否是多选模式
    private var maxSelectSize = 0  //最大选择数
    /**
     * Starts from the constructor value and is compared with maxSelectSize before each new pick is
     * allowed.
     */
    private var hasSelect = 0  //已选数

    //回调接口
    var onPhotoSelectClickListener : PickerImageFragment.OnPhotoSelectClickListener? = null

    constructor(hasSelect: Int, isMutiMode: Boolean, maxSelectSize: Int, onPhotoSelectClickListener: PickerImageFragment.OnPhotoSelectClickListener?) : super() {
        this.hasSelect = hasSelect
        this.isMutiMode = isMutiMode
        this.maxSelectSize = maxSelectSize
        this.onPhotoSelectClickListener = onPhotoSelectClickListener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        return PhotoViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.nim_picker_photo_grid_item, parent, false))
    }

    override fun getItemCount(): Int {
       return list.size
    }

    class PhotoViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer


    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        var photoImage = holder.containerView.findViewById<ImageView>(R.id.picker_photo_grid_item_img)
        // This params object is resized in place. It is then reused for the camera tile, or
        // written back to the image in the photo branch so the new size takes effect.
        var layoutParams = photoImage.layoutParams;
        layoutParams.width = width
        layoutParams.height = width

        var photoInfo = list[position]
        // The camera tile appears only in multi-select mode. In single mode a camera item falls
        // through to the photo branch below.
        if (isMutiMode && photoInfo.isCamera) {
            var layout_camera = holder.containerView.findViewById<LinearLayout>(R.id.picker_photo_grid_item_camera);
            layout_camera.layoutParams = layoutParams;
            holder.containerView.findViewById<LinearLayout>(R.id.picker_photo_grid_item_camera).setVisibility(View.VISIBLE);
            holder.containerView.findViewById<LinearLayout>(R.id.picker_photo_grid_item_camera).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (onPhotoSelectClickListener != null) {
                        onPhotoSelectClickListener!!.onCamera();
                    }
                }
            });
        } else {
            // Views are recycled, so the camera tile and hotspot visibility are reset on every
            // bind. Otherwise a cell could keep the state of an earlier item.
            holder.containerView.findViewById<LinearLayout>(R.id.picker_photo_grid_item_camera).setVisibility(View.GONE);
            if (isMutiMode) {
                holder.containerView.findViewById<RelativeLayout>(R.id.picker_photo_grid_item_select_hotpot).setVisibility(View.VISIBLE);
            } else {
                holder.containerView.findViewById<RelativeLayout>(R.id.picker_photo_grid_item_select_hotpot).setVisibility(View.GONE);
            }

            var hotpotLayoutParams = holder.containerView.findViewById<RelativeLayout>(R.id.picker_photo_grid_item_select_hotpot).layoutParams;
            hotpotLayoutParams.width = width / 2
            hotpotLayoutParams.height = width / 2
            holder.containerView.findViewById<RelativeLayout>(R.id.picker_photo_grid_item_select_hotpot).layoutParams = hotpotLayoutParams

            photoImage.layoutParams = layoutParams

            //选择按钮
            holder.containerView.findViewById<RelativeLayout>(R.id.picker_photo_grid_item_select_hotpot).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Deselecting always succeeds and lowers the count. Selecting is refused once
                    // hasSelect reaches maxSelectSize. For example, with a limit of 9 and 9
                    // already chosen, a tenth pick shows the toast and returns before any refresh
                    // or callback.
                    if (photoInfo.isChoose) {
                        photoInfo.isChoose = false;
                        hasSelect--;
                    } else if (hasSelect >= maxSelectSize) {
                        var format = String.format(
                            holder.containerView.context.resources.
                            getString(R.string.picker_image_exceed_max_image_select),
                            maxSelectSize);
                        Toast.makeText(
                            holder.containerView.context,
                            format,
                            Toast.LENGTH_SHORT).show();
                        return
                    } else {
                        photoInfo.setChoose(true);
                        hasSelect++;
                    }
                    // Rebinding this position redraws the selected or normal icon from the updated
                    // isChoose flag.
                    notifyItemChanged(position);
                    if (onPhotoSelectClickListener != null) {
                        onPhotoSelectClickListener!!.onPhotoSelectClick(photoInfo);
                    }
                }
            });



            //选择按钮状态
            if (list[position].isChoose) {
                holder.containerView.findViewById<ImageView>(R.id.picker_photo_grid_item_select).setImageResource(R.drawable.nim_picker_image_selected);
            } else {
                holder.containerView.findViewById<ImageView>(R.id.picker_photo_grid_item_select).setImageResource(R.drawable.nim_picker_image_normal);
            }

            //预览图片
            holder.containerView.setOnClickListener(object : View.OnClickListener {
                // A tap elsewhere on the cell passes the whole list and this position to the
                // listener for preview. The selection is left unchanged.
                override fun onClick(v: View?) {
                    if (onPhotoSelectClickListener != null) {
                        onPhotoSelectClickListener!!.onPhotoSingleClick(list, position);
                    }
                }
            });


            var imageId = photoInfo.imageId;
            // The thumbnail is looked up from both the media id and the file path. The result and
            // the absolute path then go to PickerImageLoader, with a placeholder shown until the
            // image loads.
            val thumbnailWithImageID = ThumbnailsUtil.getThumbnailWithImageID(imageId, photoInfo.filePath);

            //加载图片
            PickerImageLoader.display(
                thumbnailWithImageID,
                photoInfo.absolutePath,
                holder.containerView.findViewById<ImageView>(R.id.picker_photo_grid_item_img),
                R.drawable.placeholder_rect_normal);
        }

    }

    /**
     * Replaces the running count, for instance after the selection changes elsewhere. No rows are
     * refreshed, so only later hotspot clicks see the new value.
     */
    public fun updateSelectNum( hasSelectNum: Int) {
            hasSelect = hasSelectNum;
    }


}
