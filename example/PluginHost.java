/*
 * Plays the web host for one plug-in call. MainActivity is set up first. The plug-in class is
 * found by feature name in the app's assets, initialised against that activity and invoked
 * reflectively with the activity's webview and the parsed JSON arguments. The main looper then
 * runs for a while so asynchronous replies land. After that the host's recorded callbacks and the
 * next explicit intent are printed, and the follow property decides which screen is dumped last.
 */
import android.app.Activity;
import android.content.Intent;
import android.util.Xml;

import com.ef.service.engineer.activity.MainActivity;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Method;

/**
 * The web host's part, no more: loads the plug-in registered under -Dfeature in
 * assets/data/dcloud_properties.xml, runs MainActivity, calls -Dmethod with the JSON array -Dargs on
 * the host's IWebview and prints what comes back; -Dfollow=true also opens the screen it started.
 * Run: mvn -B test -Dtest=PluginHost -Dfeature=getChannelId -Dmethod=getDeviceId -Dargs='[]' [-Dserver=host:port]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginHost {

    @Test
    public void call() throws Exception {
        Screens.useServer();
        String feature = System.getProperty("feature", "getChannelId");
        String method = System.getProperty("method", "getDeviceId");
        JSONArray args = new JSONArray(System.getProperty("args", "[]"));

        // Built before parsing because its assets hold the properties file, and it later backs
        // AbsMgr and supplies the webview.
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(host.getAssets().open("data/dcloud_properties.xml"), "UTF-8");
        String className = null;
        // The scan never stops early, so if the same feature name is listed twice the later
        // entry's class is used.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "feature".equals(parser.getName())
                    && feature.equals(parser.getAttributeValue(null, "name"))) {
                className = parser.getAttributeValue(null, "value");
            }
        }
        if (className == null) {
            throw new IllegalArgumentException("no feature " + feature + " in dcloud_properties.xml");
        }
        // The class needs a public no-argument constructor and must extend StandardFeature, or
        // this line throws.
        StandardFeature plugin = (StandardFeature) Class.forName(className).newInstance();
        plugin.init(new AbsMgr(host), feature);
        // getMethod finds only a public method whose parameters are exactly (IWebview, JSONArray),
        // inherited ones included.
        Method call = plugin.getClass().getMethod(method, IWebview.class, JSONArray.class);
        // args prints as JSON text, so the defaults give "call: getChannelId.getDeviceId[]".
        System.out.println("call: " + feature + "." + method + args);
        System.out.println("return: " + call.invoke(plugin, host.obtainWebview(), args));
        // wait defaults to 3000 ms, and Long.getLong also falls back to that when the property is
        // not a number.
        Screens.settle(Long.getLong("wait", 3000));
        for (String callback : host.getCallbacks()) {
            System.out.println("callback: " + callback);
        }
        Intent started = Screens.nextStarted();
        if (started != null) {
            Screens.printIntent(started);
        }
        // Without follow, or when nothing was started, the host itself is shown.
        if (started != null && Boolean.getBoolean("follow")) {
            Activity activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                    .setup().get();
            Screens.settle(Long.getLong("wait", 3000));
            Screens.show(activity);
        } else {
            Screens.show(host);
        }
    }
}
