/*
 * Collects images and launch options through chained setters, then opens a full-screen image
 * browser activity with them packed into an Intent. The BrowseImageInfo list is the shared state:
 * setUrl, setUrls and setData build or replace it, and setRecyclerView, setImageView and setView
 * attach on-screen source bounds to its entries. Bounds taken from a RecyclerView are also kept in
 * mBounds, so a later setData(List) can apply them by position. start() or startForBook() checks
 * the first position, decides the transition flags, gives entries without bounds a default,
 * launches the activity and then drops the activity and Intent, so each builder launches at most
 * once.
 */
package com.brimemex.future.marble.moudle.browseImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.basesdk.utils.CollectionUtils;
import com.bratelor.dls.marble.imageloader.ImageLoader;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.browseImage.bean.BrowseImageInfo;
import com.brimemex.future.marble.moudle.browseImage.bean.ImageViewInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrowseImageBuilder
{
    public static final String PAGE_NAME_FULL_SCREEN_IMAGE = "fullScreenImage";
    /**
     * An empty Rect, used as the fallback source bounds for images that never had any recorded.
     */
    public static final Rect DEFAULT_SOURCE_RECT = new Rect();

    private Activity mSourceActivty;
    private boolean mNeedTransformIn;
    private boolean mNeedTransformOut = true;
    private String mOriginUrl;
    private int mFirstPos;
    /**
     * Source bounds by adapter position, captured by setRecyclerView and applied again if
     * setData(List) runs afterwards.
     */
    private SparseArray<Rect> mBounds;
    /**
     * Extras build up here from setFirstPos onward; the field is nulled after launch.
     */
    private Intent mIntent;
    private List<BrowseImageInfo> mBrowseImageInfos = new ArrayList<>();
    private Rect defaultSourceBounds = DEFAULT_SOURCE_RECT;
    /**
     * Set once forceTransformIn is called, so the launch skips the cache-based decision in
     * isNeedToTransformIn.
     */
    private boolean haveForceNeedTransformIn;
    /**
     * Set once setClickOriginUrl is called; otherwise the first image's LD URL serves as the
     * origin URL.
     */
    private boolean haveForceSetClickUrl;
    private String pageName;

    public BrowseImageBuilder(Activity activity)
    {
        mSourceActivty = activity;
        mIntent = new Intent();
    }

    public static BrowseImageBuilder from(Activity activity)
    {
        return new BrowseImageBuilder(activity);
    }

    public static BrowseImageBuilder from(Fragment fragment)
    {
        // When the fragment is detached, getActivity() returns null, and start then returns
        // without launching.
        return new BrowseImageBuilder(fragment.getActivity());
    }

    public BrowseImageBuilder setData(List<BrowseImageInfo> browseImageInfos)
    {
        if (browseImageInfos != null)
        {
            CollectionUtils.copyTo(browseImageInfos, mBrowseImageInfos);
            // Bounds from an earlier setRecyclerView are matched to the new list by index, and
            // keys outside 0..size-1 are ignored, e.g. a key of 7 with 5 items is skipped.
            if (mBounds != null)
            {
                for (int i = 0; i < mBounds.size(); i++)
                {
                    int key = mBounds.keyAt(i);
                    if (key >= 0 && key < mBrowseImageInfos.size())
                    {
                        mBrowseImageInfos.get(key).setBounds(mBounds.get(key));
                    }
                }
            }
        }
        return this;
    }

    public BrowseImageBuilder setUrl(String... url)
    {
        // The varargs array is wrapped in a new mutable list before conversion.
        return setUrls(new ArrayList<>(Arrays.asList(url)));
    }

    public BrowseImageBuilder setUrls(List<String> urls)
    {
        // An empty list leaves the current data as it is; otherwise each URL becomes an entry with
        // only its LD URL set, and the whole list is replaced, so bounds applied earlier are gone.
        if (!CollectionUtils.isEmpty(urls))
        {
            List<BrowseImageInfo> browseImageInfos = new ArrayList<>();
            for (String url : urls)
            {
                BrowseImageInfo browseImageInfo = new BrowseImageInfo();
                browseImageInfo.setLDUrl(url);
                browseImageInfos.add(browseImageInfo);
            }
            this.mBrowseImageInfos = browseImageInfos;
        }
        return this;
    }

    public BrowseImageBuilder setFirstPos(int firstPos)
    {
        mFirstPos = firstPos;
        // Also written straight into the Intent; startForBook rewrites this extra after it adjusts
        // the position.
        mIntent.putExtra("firstPos", firstPos);
        return this;
    }


    public BrowseImageBuilder setPageName(String pageName)
    {
        this.pageName = pageName;
        return this;
    }

    public BrowseImageBuilder setDefaultSourceBounds(Rect defaultSourceBounds)
    {
        this.defaultSourceBounds = defaultSourceBounds;
        return this;
    }


    public BrowseImageBuilder setClickOriginUrl(String url)
    {
        haveForceSetClickUrl = true;
        this.mOriginUrl = url;
        return this;
    }

    public BrowseImageBuilder setData(OnGetDataHook hook)
    {
        if (hook != null)
        {
            // Replaces the list with whatever the hook returns, without applying mBounds again.
            this.mBrowseImageInfos = hook.onGetData();
        }
        return this;
    }


    public BrowseImageBuilder setRecyclerView(RecyclerView recyclerView, int startPosition)
    {
        // Bounds are stored even when no data is set yet, so calling this before setData(List)
        // still works; with data already present they are applied now by index.
        SparseArray<Rect> rects = BrowseImageUtils.getBoundsFromRv(recyclerView, startPosition);
        mBounds = rects;
        if (!CollectionUtils.isEmpty(this.mBrowseImageInfos))
        {
            for (int i = 0; i < rects.size(); i++)
            {
                int key = rects.keyAt(i);
                if (key >= 0 && key < mBrowseImageInfos.size())
                {
                    mBrowseImageInfos.get(key).setBounds(rects.get(key));
                }
            }
        }
        return this;
    }

    /**
     * 跳转之前，目前只点击ImageView跳转，可以调用此方法，保存起始ImageView的位置信息及缩放信息
     */
    public BrowseImageBuilder setImageView(ImageView imageView)
    {
        // The view's bounds and scale go to the entry at mFirstPos, so setFirstPos must come
        // first; with no data nothing is recorded.
        ImageViewInfo info = BrowseImageUtils.getImageViewInfo(imageView);
        if (info != null)
        {
            int idx = this.mFirstPos;
            if (!CollectionUtils.isEmpty(mBrowseImageInfos))
            {
                mBrowseImageInfos.get(idx).setBounds(info.getBounds());
                mBrowseImageInfos.get(idx).setScale(info.getScaleX(), info.getScaleY());
            }
        }

        return this;
    }

    public BrowseImageBuilder setView(View imageView)
    {
        // Unlike setImageView, this records only bounds, and always on entry 0 whatever mFirstPos
        // is.
        ImageViewInfo info = BrowseImageUtils.getImageViewInfo(imageView);
        if (info != null)
        {
            if (!CollectionUtils.isEmpty(mBrowseImageInfos))
            {
                mBrowseImageInfos.get(0).setBounds(info.getBounds());
            }
        }
        return this;
    }

    public BrowseImageBuilder forceTransformIn(boolean needTransformIn)
    {
        haveForceNeedTransformIn = true;
        mNeedTransformIn = needTransformIn;
        return this;
    }

    public BrowseImageBuilder forceTransformOut(boolean needTransformOut)
    {
        this.mNeedTransformOut = needTransformOut;
        return this;
    }

    public void start()
    {
        // Nothing is launched when there is no data, when the first position is outside 0..size-1,
        // or when the builder has already launched and its activity is null.
        if (CollectionUtils.isEmpty(mBrowseImageInfos) || mFirstPos < 0 || mFirstPos >= mBrowseImageInfos.size() || mSourceActivty == null)
        {
            return;
        }
        if (!haveForceNeedTransformIn)
        {
            // Without an explicit click URL, the origin is the first image's own LD URL, so
            // isNeedToTransformIn compares it with that LD URL or with a cached HD URL.
            if (!haveForceSetClickUrl)
            {
                mOriginUrl = mBrowseImageInfos.get(mFirstPos).getLDUrl();
            }
            mNeedTransformIn = isNeedToTransformIn(mOriginUrl, mBrowseImageInfos.get(mFirstPos).getLDUrl(), mBrowseImageInfos.get(mFirstPos).getHDUrl());
        }
        // 暂不使用原url进行动画过渡，都走放大动画
        mNeedTransformIn = false;
        mNeedTransformOut = false;
        // Both flags reach the activity as false here, whatever was decided above or passed to
        // forceTransformOut.
        mIntent.putExtra("needTransformIn", mNeedTransformIn);
        mIntent.putExtra("needTransformOut", mNeedTransformOut);

        mIntent.putExtra("pageName", pageName);

        // Entries without bounds all get the same defaultSourceBounds Rect instance.
        for (BrowseImageInfo imageInfo : mBrowseImageInfos)
        {
            if (imageInfo.getBounds() == null)
            {
                imageInfo.setBounds(defaultSourceBounds);
            }
        }
        // A new list is passed, so the extra does not hold the builder's own list object.
        mIntent.putParcelableArrayListExtra("browseImageInfos", new ArrayList<> (mBrowseImageInfos));
        mIntent.setClass(mSourceActivty, BrowseImageActivity.class);
        mSourceActivty.startActivity(mIntent);
        // mNeedTransformIn is false at this point, so the custom show animations are used.
        if (mNeedTransformIn)
        {
            mSourceActivty.overridePendingTransition(0, 0);
        } else
        {
            mSourceActivty.overridePendingTransition(R.anim.show_image_activity_in, R.anim.show_image_activity_out);
        }
        // With both references nulled, any later start or startForBook returns early.
        mIntent = null;
        mSourceActivty = null;
    }


    /**
     * Same launch as start, but it keeps the computed transition flags, adds the summary and cover
     * flag, removes entries with no URL and starts the activity for a result with requestCode.
     */
    public void startForBook(String summary,boolean isFirstCover, int requestCode)
    {
        if (CollectionUtils.isEmpty(mBrowseImageInfos) || mFirstPos < 0 || mFirstPos >= mBrowseImageInfos.size() || mSourceActivty == null)
        {
            return;
        }
        if (!haveForceNeedTransformIn)
        {
            if (!haveForceSetClickUrl)
            {
                mOriginUrl = mBrowseImageInfos.get(mFirstPos).getLDUrl();
            }
            mNeedTransformIn = isNeedToTransformIn(mOriginUrl, mBrowseImageInfos.get(mFirstPos).getLDUrl(), mBrowseImageInfos.get(mFirstPos).getHDUrl());
        }
        mIntent.putExtra("needTransformIn", mNeedTransformIn);
        mIntent.putExtra("needTransformOut", mNeedTransformOut);
        mIntent.putExtra("bookSummary",summary);
        for (BrowseImageInfo imageInfo : mBrowseImageInfos)
        {
            if (imageInfo.getBounds() == null)
            {
                imageInfo.setBounds(defaultSourceBounds);
            }
        }

        // 移除没有图片地址的项并修正起始位置
        for (int i = 0; i < mBrowseImageInfos.size(); i++) {
            BrowseImageInfo imageInfo = mBrowseImageInfos.get(i);
            if (TextUtils.isEmpty(imageInfo.getLDUrl()) && TextUtils.isEmpty(imageInfo.getHDUrl())) {
                mBrowseImageInfos.remove(i);
                // Removing an entry before the start position shifts that position down by one,
                // and removing the start entry itself resets it to 0; e.g. [empty, B, C] with
                // mFirstPos 2 ends as [B, C] with mFirstPos 1, still on C.
                if (mFirstPos > i) {
                    mFirstPos -= 1;
                } else if (mFirstPos == i) {
                    mFirstPos = 0;
                }
                // Steps back so that the entry which slid into index i is checked as well.
                i--;
            }
        }
        // Written after filtering so the activity gets the adjusted position, replacing the value
        // set by setFirstPos.
        mIntent.putExtra("firstPos",mFirstPos);

        mIntent.putExtra("isFirstCover",isFirstCover);
        mIntent.putParcelableArrayListExtra("browseImageInfos", new ArrayList<> (mBrowseImageInfos));
        mIntent.setClass(mSourceActivty, BrowseImageFromVPActivity.class);
        mSourceActivty.startActivityForResult(mIntent,requestCode);
        if (mNeedTransformIn)
        {
            mSourceActivty.overridePendingTransition(0, 0);
        } else
        {
            mSourceActivty.overridePendingTransition(R.anim.show_image_activity_in, R.anim.show_image_activity_out);
        }
        mIntent = null;
        mSourceActivty = null;
    }

    /**
     * Returns true only when the origin URL is non-empty, equals the cache key, and ImageLoader
     * reports that key as present. The key is the HD URL when that is non-empty and reported
     * present, otherwise the LD URL. E.g. an origin equal to the LD URL, with the HD URL cached,
     * gives the HD URL as key, which differs, so the result is false.
     */
    private static boolean isNeedToTransformIn(String oriUrl, String lastRequestUrl, String hdUrl)
    {
        if (TextUtils.isEmpty(oriUrl))
        {
            return false;
        }
        String cacheKey = lastRequestUrl;
        if (!TextUtils.isEmpty(hdUrl) && ImageLoader.checkImageExist(hdUrl))
        {
            cacheKey = hdUrl;
        }
        if (!oriUrl.equals(cacheKey))
        {
            return false;
        }
        if (ImageLoader.checkImageExist(cacheKey))
        {
            return true;
        } else
        {
            return false;
        }
    }


    /**
     * Supplies the image list on demand for setData(OnGetDataHook).
     */
    public interface OnGetDataHook
    {
        List<BrowseImageInfo> onGetData();
    }
}
