// Stand-in for the search SDK's PoiSearch (com.amap.api.services.poisearch): looks the keyword up with the device's Geocoder.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the vendor's PoiSearch, which asks an online point-of-interest service, this stub asks
 * the device's Geocoder, so each result is a geocoded address rather than a point of interest.
 */
public class PoiSearch {
    private static final int MAX_RESULTS = 20;
    private static final int CODE_GEOCODER_FAILED = -1;

    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    // The answer always comes on the main thread, after this call has returned.
    public void searchPOIAsyn() {
        final Geocoder geocoder = new Geocoder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(query.keyword, MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    deliver(addresses, AMapException.CODE_AMAP_SUCCESS);
                }

                @Override
                public void onError(String message) {
                    deliver(null, CODE_GEOCODER_FAILED);
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                @SuppressWarnings("deprecation")
                public void run() {
                    try {
                        deliver(geocoder.getFromLocationName(query.keyword, MAX_RESULTS),
                                AMapException.CODE_AMAP_SUCCESS);
                    } catch (IOException | IllegalArgumentException e) {
                        // Geocoder failures, including a device with no geocoder backend, reach
                        // the listener as code -1 with an empty PoiResult.
                        deliver(null, CODE_GEOCODER_FAILED);
                    }
                }
            }).start();
        }
    }

    private void deliver(List<Address> addresses, final int code) {
        final ArrayList<PoiItem> items = new ArrayList<PoiItem>();
        if (addresses != null) {
            for (Address address : addresses) {
                if (!address.hasLatitude() || !address.hasLongitude()) {
                    continue;
                }
                String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                items.add(new PoiItem(text(address.getFeatureName()), text(line), text(address.getLocality()),
                        text(address.getSubLocality()), "",
                        new LatLonPoint(address.getLatitude(), address.getLongitude())));
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnPoiSearchListener target = listener;
                if (target != null) {
                    target.onPoiSearched(new PoiResult(items), code);
                }
            }
        });
    }

    private static String text(String value) {
        return value != null ? value : "";
    }

    // Type and city narrow a vendor search; the geocoder only takes the keyword.
    public static class Query {
        private final String keyword;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        /**
         * Never called by this stub.
         */
        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
