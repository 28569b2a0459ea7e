package com.syneria.machonmeirapp;

import android.arch.lifecycle.LiveData;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syneria.machonmeirapp.entities.newapi.repositories.Repository;
import com.syneria.machonmeirapp.entities.newapi.servicelocator.ServiceLocator;
import com.syneria.stubserver.StubServer;
import com.syneria.utils.web.ServerPort;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the replacement server and waiting for the app's asynchronous work.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the replacement server once, and drops the app's process-wide repository so that
     * each test starts with the app's fresh data and files. The repository's files go to the
     * app's files directory, as MainActivity sets it, even for screens started without it.
     */
    public static void startServer() {
        StubServer.ensureRunning(ServerPort.PORT);
        ServiceLocator.load(new ServiceLocator(RuntimeEnvironment.getApplication().getFilesDir()));
        try {
            Field singleton = Repository.class.getDeclaredField("_singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper (and its clock) until the condition holds, while network answers
     * arrive on other threads.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Lays the list out so its rows are bound, and returns the row at the position.
     */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * The text of one view in each row the list has now (laying it out may load more).
     */
    public static List<String> texts(RecyclerView list, int textId) {
        List<String> result = new ArrayList<>();
        int count = list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            result.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return result;
    }

    /**
     * Waits for the app's rabbis; set rows show their rabbi's name once they arrive.
     */
    public static void waitForRabbis() {
        LiveData<?> rabbis = ServiceLocator.getRepository().getRabbis();
        waitUntil(() -> rabbis.getValue() != null);
    }
}
