/*
 * Checks the album's rules for which files it lists and how it reloads, the ItemGallery list
 * surviving a parcel round trip, and deleting items from the slideshow until none are left, using
 * the media, album, badge, row, loaded, slideShow and chosen helpers from AlbumSlideShowTest. Each
 * test creates its files first, then opens the album or slideshow and taps through it.
 */
package com.zaldezo.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import androidx.test.platform.app.InstrumentationRegistry;
import android.support.v7.widget.RecyclerView;

import com.zaldezo.photoeditor.model.ItemGallery;
import com.zaldezo.photoeditor.ui.activity.SlideShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.zaldezo.photoeditor.AlbumSlideShowTest.album;
import static com.zaldezo.photoeditor.AlbumSlideShowTest.badge;
import static com.zaldezo.photoeditor.AlbumSlideShowTest.chosen;
import static com.zaldezo.photoeditor.AppStart.idle;
import static com.zaldezo.photoeditor.AlbumSlideShowTest.loaded;
import static com.zaldezo.photoeditor.AlbumSlideShowTest.media;
import static com.zaldezo.photoeditor.AlbumSlideShowTest.row;
import static com.zaldezo.photoeditor.AlbumSlideShowTest.slideShow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules under the album and slideshow jobs: what the album loads and reloads, ItemGallery's parcel, deleting the last items. */
@RunWith(RobolectricTestRunner.class)
public class GalleryRulesTest {

    @Test
    public void albumLoadsJpgPngMp4_listCrossesTheParcel_returnReloads() throws Exception {
        media("c.3gp", 5);
        media("g.gif", 4);
        File v = media("v.mp4", 3);
        media("p.png", 2);
        media("ZPRODYNAMIC_1.mp4", 1);
        Activity album = album();
        // Of the five files only the .mp4, the .png and the ZPRODYNAMIC .mp4 get rows; the .3gp
        // and .gif are left out.
        assertEquals(3, ((RecyclerView) album.findViewById(R.id.rcvGallery)).getChildCount());
        // The rows come as v.mp4, p.png, ZPRODYNAMIC_1.mp4, following the descending second
        // argument passed to media; the .png row gets -1 from badge.
        assertEquals(R.drawable.ic_video, badge(album, 0));
        assertEquals(-1, badge(album, 1));
        assertEquals(R.drawable.ic_dynamic, badge(album, 2));

        // On a device the intent reaches the slideshow as a parcel.
        row(album, R.id.rcvGallery, 0).performClick();
        Intent sent = shadowOf(album).getNextStartedActivity();
        // The intent is written to a Parcel and read back from position 0, so the path, date and
        // type of each item must survive the round trip.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent got = Intent.CREATOR.createFromParcel(parcel);
        ArrayList<ItemGallery> list = sent.getParcelableArrayListExtra("list");
        ArrayList<ItemGallery> read = got.getParcelableArrayListExtra("list");
        assertEquals(3, read.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(list.get(i).getPath(), read.get(i).getPath());
            assertEquals(list.get(i).getDateadd(), read.get(i).getDateadd());
            assertEquals(list.get(i).getType(), read.get(i).getType());
        }

        Activity s = Robolectric.buildActivity(SlideShowActivity.class, got).setup().get();
        // Deletes the item the slideshow opened on, v.mp4, then backs out.
        s.findViewById(R.id.imgDelete).performClick();
        s.onBackPressed();
        // Until the reload is done, the grid and a tap on it keep the list shown.
        List<Runnable> loads = new ArrayList<>();
        // The reload that pause and resume start is queued rather than run, so the tap below
        // happens while it is still pending.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(album);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(album);
        row(album, R.id.rcvGallery, 2).performClick();
        assertEquals(3, shadowOf(album).getNextStartedActivity().getParcelableArrayListExtra("list").size());
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Running the queued loads refreshes the grid: two rows, with the badges shifted up one
        // place.
        loads.forEach(Runnable::run);
        loaded(album);
        assertFalse(v.exists());
        assertEquals(2, ((RecyclerView) album.findViewById(R.id.rcvGallery)).getChildCount());
        assertEquals(-1, badge(album, 0));
        assertEquals(R.drawable.ic_dynamic, badge(album, 1));
    }

    @Test
    public void deleteLast_selectsThePreviousItem_deleteOnlyCloses() throws Exception {
        File a = media("a.jpg", 2);
        File b = media("b.jpg", 1);
        // The slideshow opens at index 1, which is b.jpg.
        Activity s = slideShow(1);
        s.findViewById(R.id.imgDelete).performClick();
        idle(500);
        assertFalse(b.exists());
        s.findViewById(R.id.imgShare).performClick();
        // After the delete, sharing sends a.jpg, so the previous item became current.
        assertEquals(Uri.fromFile(a), chosen(s).getParcelableExtra(Intent.EXTRA_STREAM));
        s.findViewById(R.id.imgDelete).performClick();
        assertFalse(a.exists());
        // Deleting the only item left removes the file and closes the slideshow.
        assertTrue(s.isFinishing());
    }
}
