/*
 * Hosts one channel screen and picks the fragment that shows it. The Channel comes from saved
 * state or the launching Intent, along with an optional preset city, tag and tab id. These values
 * go into an activity-scoped SharedViewModel, and the root fragment is chosen by the channel's
 * code and type. After that, the screen's dialog info is requested by channel code. The observer
 * may start a follow fragment or an AllFutureDialog. Any "age" choice, whether from the response
 * or from onSelected, is stored as the preset age and posted on EventBus as an EventRefreshFilter.
 */
package com.brimemex.future.marble.moudle.allFuture.template;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bratelor.dls.marble.basesdk.utils.LogUtils;
import com.bratelor.dls.marble.basesdk.utils.WindowUtils;
import com.brimemex.future.marble.AHcommon.util.AHToastUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity;
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment;
import com.brimemex.future.marble.moudle.allFuture.celebrity.ui.CelebrityChannelFragment;
import com.brimemex.future.marble.moudle.allFuture.celebrity.ui.CelebrityFollowFragment;
import com.brimemex.future.marble.moudle.allFuture.common.bean.City;
import com.brimemex.future.marble.moudle.allFuture.common.event.EventRefreshFilter;
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager;
import com.brimemex.future.marble.moudle.allFuture.common.manager.ChannelInfoManager;
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager;
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.model.bean.DialogInfoBean;
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.ui.AllFutureDialog;
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.ui.AllFutureDialogSelectListener;
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.viewmodel.DialogViewModel;
import com.brimemex.future.marble.moudle.allFuture.home.tuition.TuitionManager;
import com.brimemex.future.marble.moudle.allFuture.template.base.BaseListFragment;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel;
import com.brimemex.future.marble.moudle.allFuture.template.base.viewmodel.SharedViewModel;
import com.weikaiyun.fragmentation.SupportHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements AllFutureDialogSelectListener so that the AllFutureDialog started by the dialog
 * observer can report the user's choices back through onSelected.
 */
public class ChannelModelActivity extends FutureSupportActivity implements AllFutureDialogSelectListener {
    //默认使用根布局模板，通过此布局跳转到的 Fragment 栈共享标签


    private String fragmentTag = null;
    /**
     * Class name of the AllFutureDialog last started, used as its lookup tag after recreation. It
     * stays null until a dialog is shown; fragmentTag works the same way for the root fragment.
     */
    private String dialogTag = null;
    /**
     * Saved state takes precedence over the Intent extra "intent_param_1". initView marks this
     * channel as root and as sharing tags.
     */
    Channel channelInfo;
    /**
     * Obtained with ViewModelProviders.of(this), so it is scoped to this activity. It carries the
     * channel, template manager, preset tab id, preset tag and preset age.
     */
    SharedViewModel<BaseListFragment,Channel> sharedViewModel;
    private DialogViewModel dialogViewModel;
    private String presetTag;//跳转到频道时预设的标签
    /**
     * Defaults to -1 when the Intent has no "intent_param_4" extra, which only the code-based
     * actionStart sets.
     */
    private int presetTabId;//跳转到频道前，要预设选择的TabId

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Only the channel, fragment tag and dialog tag are restored here. The preset city, tag
        // and tab id are read from the Intent again in initTemplate.
        if (savedInstanceState != null) {//恢复保存的数据，防止异常时重建处理
            channelInfo = (Channel) savedInstanceState.getSerializable("ChannelInfo");
            fragmentTag = savedInstanceState.getString("FragmentTag");
            dialogTag = savedInstanceState.getString("DialogTag");
        }
        // The saved fields are assigned before super.onCreate runs.
        super.onCreate(savedInstanceState);

        // initTemplate may call finish() when no channel is available. Because it only returns,
        // the status bar setup below still runs.
        initTemplate();
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setLightStatus(getWindow());
    }

    @Override
    public int getContentViewID() {
        return R.layout.all_future_activity_channel_model;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * The keys written here must match the ones read back in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //保存页面状态，这样重建时能恢复显示
        outState.putString("FragmentTag",fragmentTag);
        outState.putString("DialogTag",dialogTag);
        outState.putSerializable("ChannelInfo",channelInfo);
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // A null channel shows nothing here; initTemplate has already shown a toast and finished
        // in that case.
        if (channelInfo != null) {
            //标记此 Channel 作为根模板
            channelInfo.setRoot(true);

            channelInfo.setShareTags(true);

            // With a type, an existing fragment found by the saved tag is reused, so a recreated
            // activity does not load a second root fragment.
            if (channelInfo.getType() != null) {
                FutureSupportFragment fragment = null;

                if (fragmentTag != null) {
                    fragment = (FutureSupportFragment) SupportHelper.findFragment(getSupportFragmentManager(), fragmentTag);
                }
                if (fragment == null) {
                    // The "starCalendar" code overrides the type-based template choice.
                    if (channelInfo.getCode().equals("starCalendar")) {
                        fragment = CelebrityChannelFragment.newInstance(channelInfo, false);
                    } else {
                        // For a type that is not registered, the manager falls back to
                        // CategoryChannelFragment.
                        fragment = ChannelTemplateManager.getInstance().getTemplate(channelInfo.getType(), channelInfo);
                    }
                    loadRootFragment(R.id.fl_container, fragment);
                    // The class name is stored as the tag so that the same lookup can find this
                    // fragment after recreation.
                    fragmentTag = fragment.getClass().getName();
                }

                AllFutureDialog allFutureDialog = null;
                if (dialogTag != null) {
                    allFutureDialog = (AllFutureDialog) SupportHelper.findFragment(getSupportFragmentManager(), dialogTag);
                }
                // Dialog info is requested only when no dialog was restored, so a recreated screen
                // does not show it again. This happens whether the root fragment was new or
                // reused.
                if (allFutureDialog == null) {
                    LogUtils.i("ChannelModelActivity", "getDialogInfo called");
                    dialogViewModel.getDialogInfo(channelInfo.getCode());
                }
            } else {
                // Without a type, only "starCalendar" can still be shown. An empty container check
                // stands in for the tag lookup. Any other code shows an error toast and closes the
                // screen.
                if (channelInfo.getCode().equals("starCalendar")) {
                    if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
                        loadRootFragment(R.id.fl_container, CelebrityChannelFragment.newInstance(channelInfo, false));
                    }
                } else {
                    AHToastUtils.showToast("模板数据错误");
                    finish();
                }
            }

        }
    }

    /**
     * Reads the launch data, fills the shared view model and registers the observers for dialog
     * info and for load errors.
     */
    private void initTemplate() {
        Intent intent = getIntent();
        if (channelInfo == null)
            channelInfo = (Channel) intent.getSerializableExtra("intent_param_1");
        if (channelInfo == null) {
            AHToastUtils.showToast("数据错误");
            finish();
            return;
        }
        // The city is null unless the actionStart overload that takes a City was used. presetTag
        // is likewise set only by the code-based overload.
        City city = (City) intent.getSerializableExtra("intent_param_2");
        channelInfo.setPresetCity(city);
        presetTag = intent.getStringExtra("intent_param_3");
        presetTabId = intent.getIntExtra("intent_param_4",-1);

        sharedViewModel = ViewModelProviders.of(this).get(SharedViewModel.class);
        sharedViewModel.setSharedTemplateInfo(channelInfo);
        sharedViewModel.setTemplateManager(ChannelTemplateManager.getInstance());
        sharedViewModel.setPresetTabId(presetTabId);
        sharedViewModel.setPresetTag(presetTag);

        //获取弹窗
        dialogViewModel = ViewModelProviders.of(this).get(DialogViewModel.class);
        // The dialog opens when the response says to show it, or when TuitionManager holds a delay
        // flag for this channel's code. Which dialog opens depends on the response's channel code,
        // not on channelInfo.
        dialogViewModel.getDialogInfo().observe(this, new Observer<DialogInfoBean>() {
            @Override
            public void onChanged(DialogInfoBean dialogInfoBean) {
                LogUtils.i("ChannelModelActivity", "getDialogInfo dialogInfoBean.showDialog = " + dialogInfoBean.isShowDialog());
                if (dialogInfoBean.isShowDialog() || TuitionManager.INSTANCE.getDelayChannelDialog(channelInfo.getCode())) {
                    if (dialogInfoBean.getChannelCode().equals("starCalendar")) {
                        // The delay flag is cleared only on this branch; the AllFutureDialog
                        // branch leaves it as it was.
                        TuitionManager.INSTANCE.saveDelayChannelDialog(channelInfo.getCode(), false);
                        CelebrityFollowFragment celebrityFollowFragment = CelebrityFollowFragment.newInstance(true, channelInfo, false);
                        extraTransaction().start(celebrityFollowFragment);
                    } else {
                        AllFutureDialog allFutureDialog = new AllFutureDialog(dialogInfoBean,channelInfo);
                        dialogTag = allFutureDialog.getClass().getName();
                        allFutureDialog.setSelectListener(ChannelModelActivity.this);
                        extraTransaction().start(allFutureDialog);
                    }
                }
                // Preset ages are applied whether or not a dialog was shown. For example, a field
                // "AGE" with option X matches case-insensitively: it calls setPresetAge(X) and
                // posts EventRefreshFilter(X, null).
                List<DialogInfoBean.ChosenValueBean> chosenValue = dialogInfoBean.getChosenValue();
                if (chosenValue != null) {
                    for (DialogInfoBean.ChosenValueBean valueBean : chosenValue) {
                        if (valueBean.getField().equalsIgnoreCase("age")) {
                            sharedViewModel.setPresetAge(valueBean.getOption());
                            EventRefreshFilter eventRefreshFilter = new EventRefreshFilter(valueBean.getOption(), null);
                            EventBus.getDefault().post(eventRefreshFilter);
                        }
                    }
                }

            }
        });
        // Load errors are only logged, so no dialog is shown and no preset is applied.
        dialogViewModel.getLoadError().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String errorMsg) {
                LogUtils.i("ChannelModelActivity", "getDialogInfo Error " + errorMsg);
            }
        });
    }

    /*
    跳转模板
    */
    public static void actionStart(Context from,Channel channelInfo) {
        Intent intent = new Intent(from,ChannelModelActivity.class);
        intent.putExtra("intent_param_1",channelInfo);
        from.startActivity(intent);
    }
    /*
     跳转模板加预设城市
     */
    public static void actionStart(Context from,Channel channelInfo,City city) {
        Intent intent = new Intent(from,ChannelModelActivity.class);
        intent.putExtra("intent_param_1",channelInfo);
        intent.putExtra("intent_param_2",city);
        from.startActivity(intent);
    }

    /*
     按频道代码跳转，找不到频道时使用当前频道
     */
    public static void actionStart(Context from,String code,String tagSetting,int zbId) {
        Intent intent = new Intent(from,ChannelModelActivity.class);
        // When the code is unknown, the current channel is used. If that is also null,
        // initTemplate shows "数据错误" and finishes. zbId becomes the preset tab id.
        Channel channel = AllFutureManager.INSTANCE.getChannelByCode(code);
        if (channel==null) {
            channel = ChannelInfoManager.INSTANCE.getCurrentChannel();
        }
        intent.putExtra("intent_param_1",channel);
        intent.putExtra("intent_param_3",tagSetting);
        intent.putExtra("intent_param_4",zbId);
        from.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks LocationManager to refresh on every resume, not only on first display.
        LocationManager.getInstance().refresh(this);
    }

    @Override
    public void onSelected(List<? extends DialogInfoBean.ChosenValueBean> optionList) {
        // Applies the same age handling as the dialog observer. The list is iterated directly, so
        // it must be non-null; an empty list changes nothing.
        for (DialogInfoBean.ChosenValueBean valueBean : optionList) {
            if (valueBean.getField().equalsIgnoreCase("age")) {
                sharedViewModel.setPresetAge(valueBean.getOption());
                EventRefreshFilter eventRefreshFilter = new EventRefreshFilter(valueBean.getOption(), null);
                EventBus.getDefault().post(eventRefreshFilter);
            }
        }
    }
}
