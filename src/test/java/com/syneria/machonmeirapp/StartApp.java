/*
 * Starts MainActivity against the replacement server and waits until the shown lists hold more
 * than one row in total. It then lays the window out at 1080 by 1920, prints every shown non-empty
 * text and draws the window into target/screenshot.png. NATIVE graphics mode is what makes the
 * draw produce real pixels.
 */
package com.syneria.machonmeirapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command: runs the app in its host against the replacement server, prints
 * the texts the main screen shows and writes target/screenshot.png. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        TestSupport.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The count sums rows over every shown RecyclerView, and waitUntil keeps the looper
        // running while answers arrive.
        TestSupport.waitUntil(() -> countRows(root) > 1);
        // Exact specs make the window the same size as the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    private static int countRows(View view) {
        // A list that is not shown adds 0; nested lists add their own rows through the recursion.
        int rows = view instanceof RecyclerView && view.isShown() ? ((RecyclerView) view).getAdapter().getItemCount() : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows += countRows(((ViewGroup) view).getChildAt(i));
            }
        }
        return rows;
    }

    private static void printTexts(View view) {
        // Texts are printed depth-first in view order, skipping hidden and empty ones.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
