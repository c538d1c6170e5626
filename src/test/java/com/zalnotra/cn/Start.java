package com.zalnotra.cn;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (mvn -B -ntp test-compile exec:java): starts the backend replacement,
 * boots the app under Robolectric from the manifest's launcher, and prints what
 * the first screen shows.
 */
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Boot.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Boot {
        @Test
        public void boot() throws Exception {
            System.out.println("Backend replacement listening at " + Backend.start().baseUrl);
            Activity screen = RobolectricTestBase.startLauncher();
            System.out.println("First screen: " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView(), "  ");
        }


        private static void print(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            String shows = null;
            if (view instanceof EditText) {
                shows = "[" + ((EditText) view).getHint() + "]";
            } else if (view instanceof TextView) {
                shows = ((TextView) view).getText().toString();
            } else if (view instanceof ImageView && view.getContentDescription() != null) {
                shows = "(" + view.getContentDescription() + ")";
            }
            if (shows != null && !shows.isEmpty()) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + shows);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent);
                }
            }
        }
    }
}
