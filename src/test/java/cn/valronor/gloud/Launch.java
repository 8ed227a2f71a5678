package cn.valronor.gloud;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.valronor.gloud.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): runs the app in its host, Robolectric, with the stand-in server. It creates
 * MainApplication and MainActivity, does what the JS bundle does first (tells the app that RN is
 * ready), and prints the screen and what reached the JS side. It asserts nothing.
 */
public class Launch extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Log output goes to the console so it reads alongside the printed screen.
        ShadowLog.stream = System.out;
        System.out.println("== MainApplication: " + RuntimeEnvironment.getApplication().getClass().getName());
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Does what the JS bundle does first; the sleep and idle below then let the app react to
        // it.
        rnReady();
        // Wall-clock pause so work off the main thread can finish before idle() runs what it
        // posted.
        Thread.sleep(1000);
        idle();
        System.out.println("== Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
        System.out.println("== Dialogs: " + activity.getFragmentManager().getFragments());
        System.out.println("== Services bound: " + shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        System.out.println("== JS bundle: " + reactInstanceManager.getSourceUrl());
        System.out.println("== Calls to JS:");
        for (String call : react().getJSCalls()) System.out.println("  " + call);
    }

    private static void print(View view, String indent) {
        String id = "";
        try {
            // Throws for a view with no id or an id outside the resource table; the view then
            // prints without a name.
            id = " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) {
            // a view without a named id
        }
        System.out.println(indent + view.getClass().getSimpleName() + id + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            // Depth-first, with each level indented two more spaces.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
