/*
 * Keeps three map URLs: a per-year style pattern, a per-year snapshot image pattern and a release
 * style URL. Each is cached in a field, persisted in one preferences file, and falls back to a
 * built-in constant. Each update method ignores empty input and any value equal to the cached one,
 * writes the preference only when it differs from the stored value, then caches it. Each getter
 * loads its field from preferences on first use, and the two per-year getters replace the "[year]"
 * placeholder with AHTimeUtils.year2ADBC(year).
 */
package com.brimemex.future.marble.manager;

import android.text.TextUtils;

import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils;
import com.brimemex.future.marble.AHcommon.util.time.AHTimeUtils;

public class MapTileManager {

    private static volatile MapTileManager instance;

    private static final String MAPBOX_STYLE_URL_RELEASE = "https://maptile.mapsite.example/styles/gis-history-release/style.json";
    private static final String MAPBOX_STYLE_URL_PATTERN = "https://maptile.mapsite.example/styles/gis-his-regime-[year]/style.json";
    private static final String MAPBOX_SNAPSHOT_URL_PATTERN = "https://mapre.mapsite.example/v9/static/gis-his-regime-[year].png";
    /**
     * An empty string in these fields means not yet loaded or set; getters and updates test this
     * with TextUtils.isEmpty.
     */
    private String mMapTileUrl_year = "";
    private String mMapTileUrl_release = "";
    private String mMapSnapShotUrl_year = "";
    private static final String TILE_INFO_FILE = "TILE_INFO_FILE";
    private static final String TILE_URL_YEAR_KEY = "TILE_URL_YEAR_KEY";
    private static final String TILE_URL_RELEASE_KEY = "TILE_URL_RELEASE_KEY";
    private static final String SNAPSHOT_URL_YEAR_KEY = "SNAPSHOT_URL_YEAR_KEY";


    private MapTileManager() {
    }

    public static MapTileManager getInstance() {
        if (instance == null) {
            synchronized (MapTileManager.class) {
                if (instance == null) {
                    instance = new MapTileManager();
                }
            }
        }
        return instance;
    }

    public void updateMapTileUrl_year(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Skips all preference reads and writes when the new URL matches the in-memory value.
        if (!TextUtils.isEmpty(mMapTileUrl_year)
                && mMapTileUrl_year.equals(url)) {
            return;
        }
        // The stored value is compared with the pattern constant as its default, so passing that
        // default when nothing is stored writes nothing, and the getter still returns the same
        // default.
        String result = PreferenceUtils.getStringPreference(TILE_INFO_FILE, TILE_URL_YEAR_KEY,   MAPBOX_STYLE_URL_PATTERN);
        if (!result.equals(url)) {
            PreferenceUtils.saveStringPreference(TILE_INFO_FILE, TILE_URL_YEAR_KEY, url);
        }
        mMapTileUrl_year = url;
    }

    public String getMapTileUrl_year(int year) {
        if (TextUtils.isEmpty(mMapTileUrl_year)) {
            mMapTileUrl_year = PreferenceUtils.getStringPreference(TILE_INFO_FILE, TILE_URL_YEAR_KEY, MAPBOX_STYLE_URL_PATTERN);
        }
        // Only literal "[year]" substrings are replaced; a stored URL without the placeholder
        // comes back unchanged for every year.
        return mMapTileUrl_year.replace("[year]", AHTimeUtils.year2ADBC(year));

    }

    public void updateMapSnapShotUrl_year(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!TextUtils.isEmpty(mMapSnapShotUrl_year)
                && mMapSnapShotUrl_year.equals(url)) {
            return;
        }
        String result = PreferenceUtils.getStringPreference(TILE_INFO_FILE, SNAPSHOT_URL_YEAR_KEY, MAPBOX_SNAPSHOT_URL_PATTERN);
        if (!result.equals(url)) {
            PreferenceUtils.saveStringPreference(TILE_INFO_FILE, SNAPSHOT_URL_YEAR_KEY, url);
        }
        mMapSnapShotUrl_year = url;
    }

    public String getMapSnapShotUrl_year(int year) {
        if (TextUtils.isEmpty(mMapSnapShotUrl_year)) {
            mMapSnapShotUrl_year = PreferenceUtils.getStringPreference(TILE_INFO_FILE, SNAPSHOT_URL_YEAR_KEY, MAPBOX_SNAPSHOT_URL_PATTERN);
        }
        return mMapSnapShotUrl_year.replace("[year]", AHTimeUtils.year2ADBC(year));
    }

    public void updateMapTileUrl_release(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!TextUtils.isEmpty(mMapTileUrl_release)
                && mMapTileUrl_release.equals(url)) {
            return;
        }
        // Same compare-then-write rule as the per-year URLs, with the release constant as the
        // default.
        String result = PreferenceUtils.getStringPreference(TILE_INFO_FILE, TILE_URL_RELEASE_KEY, MAPBOX_STYLE_URL_RELEASE);
        if (!result.equals(url)) {
            PreferenceUtils.saveStringPreference(TILE_INFO_FILE, TILE_URL_RELEASE_KEY, url);
        }
        mMapTileUrl_release = url;

    }

    public String getMapTileUrl_release() {
        if (TextUtils.isEmpty(mMapTileUrl_release)) {
            mMapTileUrl_release = PreferenceUtils.getStringPreference(TILE_INFO_FILE, TILE_URL_RELEASE_KEY, MAPBOX_STYLE_URL_RELEASE);
        }
        // Returned as is, with no placeholder replacement.
        return mMapTileUrl_release;
    }


    
}
