/*
 * Hosts the feed for one template in a full-screen activity. The actionStart overloads put a
 * template id and, optionally, a forced city or a pair of preset tab and filter tag ids into the
 * intent. initTemplate reads these extras, passes the preset ids to a SharedViewModel tied to this
 * activity, and adds a TemplateFeedFragment built from the template id and city. On each resume it
 * also asks LocationManager to refresh.
 */
package com.brimemex.future.marble.moudle.allFuture.template.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bratelor.dls.marble.basesdk.utils.WindowUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity;
import com.brimemex.future.marble.moudle.allFuture.common.bean.City;
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager;
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.viewmodel.DialogViewModel;
import com.brimemex.future.marble.moudle.allFuture.template.base.viewmodel.SharedViewModel;

public class CategoryFeedPageActivity extends FutureSupportActivity {

    private DialogViewModel dialogViewModel;
    private long templateId;
    private String fragmentTag = null;

    private Long presetTabTagId;
    private Long presetFilterTagId;

    SharedViewModel sharedViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved values are read before super.onCreate, and initTemplate then reads templateId
        // again from the launching intent.
        if (savedInstanceState != null) {
            templateId = savedInstanceState.getLong("templateId");
            fragmentTag = savedInstanceState.getString("FragmentTag");
        }
        super.onCreate(savedInstanceState);
        initTemplate();
        WindowUtils.setTransparentStatusBarAndFullScreen(getWindow());
        WindowUtils.setLightStatus(getWindow());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public int getContentViewID() {
        return R.layout.all_future_activity_channel_model;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("FragmentTag", fragmentTag);
        outState.putLong("templateId", templateId);
    }

    private void initTemplate() {
        Intent intent = getIntent();
        City forceCity = (City) intent.getSerializableExtra("intent_param_2");
        templateId = intent.getLongExtra("intent_param_1", 0);
        // Each missing preset extra becomes -1, so an activity started by the first two overloads
        // passes -1 for both ids to the view model.
        presetTabTagId = intent.getLongExtra("intent_param_3", -1);
        presetFilterTagId = intent.getLongExtra("intent_param_4", -1);
        // The view model is scoped to this activity, so fragments that ask the same provider for
        // SharedViewModel receive this instance and the preset ids set on it.
        sharedViewModel = new ViewModelProvider(this).get(SharedViewModel.class);
        sharedViewModel.setPresetTabTagId(presetTabTagId);
        sharedViewModel.setPresetFilterTagId(presetFilterTagId);

        // Builds the feed fragment for the template id and the city taken from the intent.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
            loadRootFragment(R.id.fl_container, TemplateFeedFragment.Companion.newInstance(templateId, forceCity));
        }
    }

    public static void actionStart(Context context, long templateId) {
        Intent intent = new Intent(context, CategoryFeedPageActivity.class);
        intent.putExtra("intent_param_1", templateId);
        context.startActivity(intent);
    }

    /**
     * A null city is stored as an absent extra, and initTemplate then reads forceCity back as
     * null.
     */
    public static void actionStart(Context context, long templateId, City city) {
        Intent intent = new Intent(context, CategoryFeedPageActivity.class);
        intent.putExtra("intent_param_1", templateId);
        intent.putExtra("intent_param_2", city);
        context.startActivity(intent);
    }

    /**
     * Both ids are boxed Long values, so they are written as Serializable extras, and
     * initTemplate's getLongExtra reads them back as long values.
     */
    public static void actionStart(Context context, long templateId, Long tabPresetId, Long filterPresetId) {
        Intent intent = new Intent(context, CategoryFeedPageActivity.class);
        intent.putExtra("intent_param_1", templateId);
        intent.putExtra("intent_param_3", tabPresetId);
        intent.putExtra("intent_param_4", filterPresetId);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocationManager.getInstance().refresh(this);
    }
}
