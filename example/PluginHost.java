import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Xml;
import android.widget.PopupWindow;

import com.ef.service.engineer.activity.MainActivity;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.feature.aps.AbsPushService;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The web host's part, no more: loads the plug-in registered under -Dfeature in
 * assets/data/dcloud_properties.xml, runs MainActivity, calls -Dmethod with the JSON array -Dargs on
 * the host's IWebview and prints what comes back; -Dfollow=true also opens the screen it started.
 * A feature with execute(IWebview, String, String[]) (nativeUI) gets -Dmethod as its action; a feature
 * with modules (Push) has each module started as on the app's start, and -Dmethod=getClientInfo asks it.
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

        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(host.getAssets().open("data/dcloud_properties.xml"), "UTF-8");
        String className = null;
        String current = null;
        List<String> modules = new ArrayList<>();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "feature".equals(parser.getName())) {
                current = parser.getAttributeValue(null, "name");
                if (feature.equals(current)) {
                    className = parser.getAttributeValue(null, "value");
                }
            } else if (event == XmlPullParser.START_TAG && "module".equals(parser.getName()) && feature.equals(current)) {
                modules.add(parser.getAttributeValue(null, "value"));
            }
        }
        if (className == null) {
            throw new IllegalArgumentException("no feature " + feature + " in dcloud_properties.xml");
        }
        System.out.println("call: " + feature + "." + method + args);
        Object plugin = modules.isEmpty() ? Class.forName(className).newInstance() : null;
        for (String module : modules) {
            AbsPushService service = (AbsPushService) Class.forName(module).newInstance();
            service.onStart(host, null, null);
            if ("getClientInfo".equals(method)) {
                System.out.println("return: " + service.getClientInfo(host));
            }
        }
        if (plugin instanceof StandardFeature) {
            ((StandardFeature) plugin).init(new AbsMgr(host), feature);
            Method call = plugin.getClass().getMethod(method, IWebview.class, JSONArray.class);
            System.out.println("return: " + call.invoke(plugin, host.obtainWebview(), args));
        } else if (plugin != null) {
            String[] strings = new String[args.length()];
            for (int i = 0; i < strings.length; i++) {
                strings[i] = args.getString(i);
            }
            Method execute = plugin.getClass().getMethod("execute", IWebview.class, String.class, String[].class);
            System.out.println("return: " + execute.invoke(plugin, host.obtainWebview(), method, strings));
        }
        Screens.settle(Long.getLong("wait", 3000));
        for (String callback : host.getCallbacks()) {
            System.out.println("callback: " + callback);
        }
        Intent started = Screens.nextStarted();
        if (started != null) {
            Screens.printIntent(started);
        }
        if (started != null && Boolean.getBoolean("follow")) {
            Activity activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                    .setup().get();
            Screens.settle(Long.getLong("wait", 3000));
            Screens.show(activity);
        } else {
            Screens.show(host);
        }
        if (plugin != null && !(plugin instanceof StandardFeature)) {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            System.out.println("popup window: " + (popup != null && popup.isShowing() ? "showing" : "not showing"));
        }
    }
}
