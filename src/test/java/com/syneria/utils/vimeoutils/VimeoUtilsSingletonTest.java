/*
 * Checks how VimeoUtilsSingleton reports the status of a video-file request and which files it
 * returns, using the local test server started before each test. Each test gets a fresh instance.
 * Setup observes that instance's status forever, so every status it posts is added to the shared
 * list in order. Each test then compares that list with the sequence it expects. File results are
 * read only after an observer is attached and TestSupport.waitUntil sees a non-null value.
 */
package com.syneria.utils.vimeoutils;

import android.arch.lifecycle.LiveData;

import com.syneria.machonmeirapp.TestSupport;
import com.syneria.machonmeirapp.entities.newapi.viewmodel.Status;
import com.syneria.utils.web.ServerPort;
import com.vimeo.networking.model.VideoFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Vimeo video files and the request status VideoFragment relies on.
 */
@RunWith(RobolectricTestRunner.class)
public class VimeoUtilsSingletonTest {

    private VimeoUtilsSingleton vimeo;
    private final List<Status> statuses = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.startServer();
        vimeo = new VimeoUtilsSingleton();
        // observeForever needs no lifecycle owner, so the list records every status for the whole
        // test, including any posted during the getVideoFiles call itself.
        vimeo.getStatus().observeForever(statuses::add);
    }

    @Test
    public void statusIsLoadingThenSuccessWithTheVideoFiles() {
        LiveData<List<VideoFile>> files = vimeo.getVideoFiles(300000148, "stub-token-a");
        // LOADING is already recorded before anything observes the returned files, so the status
        // is set when the request is made, not when its data is observed.
        assertEquals(Collections.singletonList(Status.LOADING), statuses);
        // The empty observer keeps the returned LiveData active while the test waits for its
        // value.
        files.observeForever(list -> { });
        TestSupport.waitUntil(() -> files.getValue() != null);

        assertEquals(Arrays.asList(Status.LOADING, Status.SUCCESS), statuses);
        List<String> links = new ArrayList<>();
        for (VideoFile file : files.getValue()) {
            links.add(file.getLink());
        }
        String base = "http://localhost:" + ServerPort.PORT + "/media/video-300000148-";
        // The links must match in this exact order: hd, then sd, then mobile, each under the local
        // server's media path.
        assertEquals(Arrays.asList(base + "hd.mp4", base + "sd.mp4", base + "mobile.mp4"), links);
    }

    @Test
    public void unknownVideoOrMissingTokenGivesErrorAndNoFiles() {
        LiveData<List<VideoFile>> unknown = vimeo.getVideoFiles(999, "stub-token-a");
        unknown.observeForever(list -> { });
        TestSupport.waitUntil(() -> unknown.getValue() != null);
        assertTrue(unknown.getValue().isEmpty());
        assertEquals(Arrays.asList(Status.LOADING, Status.ERROR), statuses);

        // A blank token (one space) is checked with no observer and no waiting: the value is
        // already an empty list right after the call, and a second LOADING, ERROR pair follows the
        // first.
        LiveData<List<VideoFile>> noToken = vimeo.getVideoFiles(300000148, " ");
        assertTrue(noToken.getValue().isEmpty());
        assertEquals(Arrays.asList(Status.LOADING, Status.ERROR, Status.LOADING, Status.ERROR), statuses);
    }
}
