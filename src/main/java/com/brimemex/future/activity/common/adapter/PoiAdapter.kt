/*
 * Binds AMap PoiItem results into address-selection rows: the name, the address snippet and, when
 * it can be known, the distance. The name highlights the search text, and a missing distance is
 * computed from the device's last location.
 */
package com.brimemex.future.activity.common.adapter

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.utils.AMapUtil
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager

class PoiAdapter(data: MutableList<PoiItem>) :
    BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.item_activity_address_select, data) {

    /**
     * This is the search text. When it is non-empty, matching parts of each name are coloured
     * primary_red regardless of case. Changing it does not refresh rows already bound.
     */
    var query:String? = null
    override fun convert(holder: BaseViewHolder, item: PoiItem) {
        if (query.isNullOrEmpty()){
            holder.setText(R.id.name, item.title)
        }else{
            holder.setText(R.id.name,
                StringUtils.makeSpannableStringIgnoreCase(
                    item.title,
                    ResUtils.getColor(R.color.primary_red),
                    query
                ))
        }
        holder.setText(R.id.address, item.snippet)
        // A negative distance from the result means unknown. It is then computed from the POI's
        // coordinates to the last location, but only if location service is available and a
        // location exists.
        var distance = item.distance.toFloat()
        if(distance<0 && LocationManager.getInstance().localeServiceAvailable && LocationManager.getInstance().locationLiveData.value != null){
            LocationManager.getInstance().locationLiveData.value?.let {
                distance =
                    AMapUtil.calcDistance(
                        LatLng(item.latLonPoint.latitude, item.latLonPoint.longitude),
                        LatLng(it.latitude, it.longitude)
                    )
            }
        }
        // The distance shows only when it is known. For example, 350.7 becomes 350 through toInt
        // before formatting. Otherwise the view is made invisible and still takes its space.
        if (distance >= 0){
            holder.setText(R.id.distance, AMapUtil.formatDistance(distance.toInt()))
            holder.setVisible(R.id.distance, true)
        }else{
            holder.setVisible(R.id.distance,false)
        }

    }

}
