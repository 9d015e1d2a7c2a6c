/*
 * Wraps a City for a sectioned list, either as a header entry built from a flag and header text or
 * as an item entry holding a city, passing both up to SectionEntity.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.entity.SectionEntity;

public class SectionCity extends SectionEntity<City>{
    public SectionCity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SectionCity(City city) {
        super(city);
    }
}
