/*
 * Starts the app under Robolectric as the game would and prints what it shows, instead of only
 * asserting. It grants the permissions, builds UnityPlayerActivity, makes MyPlatform.PlatformLogin
 * on a separate thread through Wait.fromGame, idles the looper, then asserts that a dialog is
 * showing and prints its visible texts and the messages UnityPlayer recorded. It then builds
 * GarmeVikStartActivity and asserts that its window holds six buttons. count and texts walk the
 * view tree recursively.
 */
package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.almevia.MyPlatform;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import garmevik.almevia.platform.GarmeVikStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (not part of the test suite's default names): launches the app as Unity would,
 * makes the game's first call and prints what happens; then opens the channel's own start screen.
 */
@RunWith(SdkTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application: " + app.getClass().getName());
        // Granted before any activity starts, so the SDK finds both permissions already held.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        System.out.println("== game calls MyPlatform.PlatformLogin from its own thread");
        Wait.fromGame(() -> MyPlatform.PlatformLogin("{\"callback\":\"Main:OnLogin\"}"));
        // Two seconds of real time with the looper running let the login's background work and its
        // posts to the UI thread finish.
        Wait.idleFor(2000);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue("the channel's login dialog is shown", login != null && login.isShowing());
        System.out.println("== shown: " + login.getClass().getName() + " " + texts(login.getWindow().getDecorView()));
        for (String[] m : UnityPlayer.MESSAGES) {
            System.out.println("== UnitySendMessage " + m[0] + ":" + m[1] + " " + m[2]);
        }

        GarmeVikStartActivity start = Robolectric.buildActivity(GarmeVikStartActivity.class).setup().get();
        int buttons = count(start.getWindow().getDecorView());
        System.out.println("== GarmeVikStartActivity buttons: " + buttons + " " + texts(start.getWindow().getDecorView()));
        // The count covers the whole decor view, including Button subclasses.
        assertEquals(6, buttons);
    }

    /**
     * Counts views in the tree that are Buttons; CheckBox and other CompoundButtons extend Button,
     * so they count too.
     */
    private static int count(View v) {
        int n = v instanceof Button ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += count(((ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }

    /**
     * Joins the text of visible TextViews in tree order as [text]; Buttons and EditTexts are
     * TextViews, so their text is included. Only the view's own visibility is checked, so a
     * visible child of a hidden parent still shows up.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.widget.TextView && v.getVisibility() == View.VISIBLE) {
            sb.append('[').append(((android.widget.TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
