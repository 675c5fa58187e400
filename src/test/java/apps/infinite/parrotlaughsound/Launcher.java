package apps.infinite.parrotlaughsound;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the app in Robolectric the way a phone's launcher does. */
final class Launcher {

    private Launcher() {
    }

    /** Finds the launcher activity that the manifest declares and brings it up to visible. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        // MediaInfo(1000, 0) gives the sound a 1000 ms duration and no preparation delay.
        Context context = RuntimeEnvironment.getApplication();
        // The host's part: Robolectric's media player plays only media that it has been told of.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.sound),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // This is null when the manifest declares no launcher activity, and the next line then
        // throws.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and visible, so views are laid out before a test
        // touches them.
        return Robolectric.buildActivity(activity, intent).setup();
    }
}
