// Stand-in for the navigation SDK's AMapNaviView (com.amap.api.navi): a plain View; guidance is not drawn.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class AMapNaviView extends View {
    public AMapNaviView(Context context) {
        super(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Nothing is rendered, so the lifecycle calls have nothing to do.
    public void onCreate(Bundle savedState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
