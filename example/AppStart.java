import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

/**
 * The app started as a user starts it: the application from the manifest, the launcher activity as
 * the system launches it, then every screen it opens. Run: mvn -B test -Dtest=AppStart [-Dserver=host:port]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Screens.useServer();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Set<String> opened = new HashSet<>();
        while (intent != null && opened.add(intent.getComponent().getClassName())) {
            Screens.printIntent(intent);
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            Screens.settle(2000);
            Screens.show(activity);
            intent = Screens.nextStarted();
        }
    }
}
