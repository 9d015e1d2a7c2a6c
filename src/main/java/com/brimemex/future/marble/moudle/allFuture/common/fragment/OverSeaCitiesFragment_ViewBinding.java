/*
 * Binds the fragment's two RecyclerView fields to the views with ids rv_areas and rv_cities inside
 * a given root view. unbind nulls them and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package com.brimemex.future.marble.moudle.allFuture.common.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimemex.future.marble.R;

public class OverSeaCitiesFragment_ViewBinding implements Unbinder {
    private OverSeaCitiesFragment target;

    public OverSeaCitiesFragment_ViewBinding(OverSeaCitiesFragment target, View source) {
        this.target = target;

        // Butter Knife's findRequiredViewAsType fails if the view is missing or is not a
        // RecyclerView.
        target.rvAreas = Utils.findRequiredViewAsType(source, R.id.rv_areas, "field 'rvAreas'", RecyclerView.class);
        target.rvCities = Utils.findRequiredViewAsType(source, R.id.rv_cities, "field 'rvCities'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        OverSeaCitiesFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvAreas = null;
        target.rvCities = null;
    }
}
