/*
 * Handles share requests coming from web page script and builds native share menus from their
 * data. onJsCall stores the share data on the web fragment and asks the nearest host that
 * implements ShareButton to show its share button. The static helpers turn the same data into a
 * web-type ShareMedia wrapped in a FuncBuilder share group, adding a report step when a content
 * type is given.
 */
package com.brimemex.future.marble.moudle.allFuture.common.h5;

import android.content.Context;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brimemex.future.marble.moudle.allFuture.common.report.KV;
import com.brimemex.future.marble.moudle.allFuture.share.FuncBuilder;
import com.brimemex.future.marble.moudle.allFuture.share.ShareAction;
import com.brimemex.future.marble.moudle.allFuture.share.media.ShareMedia;
import com.brimemex.future.marble.moudle.webview.model.bean.ShareByWeb;
import com.brimemex.future.marble.moudle.webview.ui.BaseWebFragment;
import com.brimemex.future.marble.moudle.webview.webNativeBridge.CoroutineJsCallFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ShareEventFactory extends CoroutineJsCallFactory<ShareByWeb> {
    private BaseWebFragment webFragment;

    /**
     * Implemented by a parent fragment or activity that shows a share button for the page.
     */
    public interface ShareButton {
        void showShareButton(ShareByWeb shareByWeb, BaseWebFragment fragment);
    }

    public ShareEventFactory(WebView webView, BaseWebFragment fragment) {
        super(webView, fragment);
        webFragment = fragment;
    }

    @Override
    public void onJsCall(String action, ShareByWeb param, Function1<Object, Unit> callback) {
        FragmentActivity activity = webFragment.getActivity();
        Fragment parentFragment = webFragment.getParentFragment();

        // The data is stored before any host is asked, so the fragment holds it even when no host
        // implements ShareButton.
        webFragment.setShareData(param);

        // The parent fragment is checked first; the activity is asked only when the parent is not
        // a ShareButton.
        if (parentFragment instanceof ShareButton) {
            ((ShareButton) parentFragment).showShareButton(param, webFragment);
        } else if (activity instanceof ShareButton) {
            ((ShareButton) activity).showShareButton(param, webFragment);
        }
    }

    public static FuncBuilder shareAction(Context context, ShareByWeb shareResult, KV... kvs) {
        ShareMedia shareMedia = getShareMedia(shareResult);
        ShareAction shareAction = new ShareAction(shareMedia);
        // Groups the action under "H5" and "detailShare" together with the given key-value pairs.
        return new FuncBuilder(context).addShareGroup(shareAction, "H5", "detailShare", kvs);
    }

    public static FuncBuilder share(Context context, ShareByWeb shareResult, int contentType, long contentId, String refPage, String refAction, KV... kvs) {
        // A null shareResult gives null, so callers must handle a missing builder.
        if (shareResult == null) return null;
        // Content type 0 means no report is attached; any other value adds one that carries the
        // share title.
        if (contentType == 0) {
            return shareAction(context, shareResult);
        } else {
            return shareAction(context, shareResult)
                    .addReport(contentType, contentId, shareResult.getTitle(), refPage, refAction, kvs);
        }
    }

    public static FuncBuilder share(Context context, ShareByWeb shareResult, int contentType, long contentId) {
        return share(context, shareResult, contentType, contentId, null, null);
    }

    public static ShareMedia getShareMedia(ShareByWeb shareResult) {
        // The image URL serves as both thumb and thumbUrl.
        return ShareMedia.Type(ShareMedia.TYPE.WEB)
                .title(shareResult.getTitle())
                .description(shareResult.getDesc())
                .url(shareResult.getLink())
                .thumb(shareResult.getImgUrl())
                .thumbUrl(shareResult.getImgUrl())
                .miniProgramId(shareResult.getMiniProgramId())
                .miniProgramPage(shareResult.getMiniProgramLink())
                .miniProgramTitle(shareResult.getMiniProgramTitle())
                .build();
    }
}
