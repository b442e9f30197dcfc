/*
 * Tests the photo picker against a content provider registered under the media authority that
 * serves three fixed images. The album is started with a "size" limit and a "position". Chosen
 * images collect in the static Bimp.tempSelectBitmap, which is cleared before each test because it
 * outlives activities. Cells are reached by laying the grid out at a fixed size, and chosen()
 * reads the shared list back and checks each item's position.
 */
package ixlavik.zotye.app.androidn.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ixlavik.zotye.app.androidn.AppCase;
import ixlavik.zotye.app.androidn.R;

/** The album, started with "size", over the device's images: two in Camera and one in Screenshots. */
public class SirunAlbumActivityTest extends AppCase {

    /** The device's media store: its images, newest first, with their folder. */
    public static class Images extends ContentProvider {
        /**
         * Each row holds id, bucket id, folder name and path, with ids 3 to 1 so rows come newest
         * first; Camera's two images share bucket 11.
         */
        private static final String[][] IMAGES = {
                {"3", "11", "Camera", "/sdcard/DCIM/Camera/c.jpg"},
                {"2", "22", "Screenshots", "/sdcard/Pictures/Screenshots/b.png"},
                {"1", "11", "Camera", "/sdcard/DCIM/Camera/a.jpg"}};
        private static final String[] COLUMNS = {"_id", "bucket_id", "bucket_display_name", "_data"};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Fills each row in the order of the requested projection by looking each column up in
            // COLUMNS; for example, {_data, _id} on the first image gives {c.jpg's path, "3"}.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] image : IMAGES) {
                List<String> row = new ArrayList<String>();
                for (String column : projection) {
                    row.add(image[Arrays.asList(COLUMNS).indexOf(column)]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void deviceImages() {
        // Registers the provider under the "media" authority, so the album's media queries reach
        // it.
        Robolectric.setupContentProvider(Images.class, "media");
        // The selection list is static, so choices left by an earlier test are dropped here.
        Bimp.tempSelectBitmap.clear();
    }

    private static SirunAlbumActivity album(int size) {
        // Position 1 is passed so that each chosen item can be checked for picPosition 1.
        return start(SirunAlbumActivity.class, new Intent().putExtra("size", size).putExtra("position", 1));
    }

    private static View cell(Activity album, int i) {
        GridView grid = album.findViewById(R.id.coal_album_gridview);
        // Measuring and laying out at 1080x1920 makes the grid create its child views, which
        // getChildAt needs.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.getChildAt(i);
    }

    /** Taps the image and tells whether it is now marked as chosen. */
    private static boolean tap(Activity album, int i) {
        View cell = cell(album, i);
        cell.findViewById(R.id.album_item_toggle).performClick();
        // An image counts as chosen only when its toggle is checked and its choose overlay is
        // visible.
        return ((ToggleButton) cell.findViewById(R.id.album_item_toggle)).isChecked()
                && cell.findViewById(R.id.album_item_choose).getVisibility() == View.VISIBLE;
    }

    private static List<String> chosen() {
        List<String> paths = new ArrayList<String>();
        for (ImageItem item : Bimp.tempSelectBitmap) {
            // Every chosen item must carry the position the album was started with.
            assertEquals(1, item.picPosition);
            paths.add(item.imagePath);
        }
        return paths;
    }

    @Test
    public void imagesAreListedByFolderAndUpToSizeArePicked() throws Exception {
        SirunAlbumActivity album = album(2);
        GridView grid = album.findViewById(R.id.coal_album_gridview);
        // The grid groups by folder: Camera's c then a, newest first, then Screenshots' b, so
        // index 2 is b.
        assertEquals(3, grid.getCount());
        assertEquals("/sdcard/DCIM/Camera/c.jpg", ((ImageItem) grid.getItemAtPosition(0)).imagePath);
        assertEquals("/sdcard/DCIM/Camera/a.jpg", ((ImageItem) grid.getItemAtPosition(1)).imagePath);
        assertEquals("/sdcard/Pictures/Screenshots/b.png", ((ImageItem) grid.getItemAtPosition(2)).imagePath);

        assertTrue(tap(album, 0));
        assertTrue(tap(album, 2));
        // A third pick exceeds the size limit of 2, so it is refused with a toast.
        assertFalse(tap(album, 1));
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        // Confirming finishes the album and keeps the choice, in tap order.
        click(album, R.id.actionbar_explain);
        assertTrue(album.isFinishing());
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/c.jpg", "/sdcard/Pictures/Screenshots/b.png"), chosen());
    }

    /** At the limit a chosen image can still be let go; back, by button or key, drops the whole choice. */
    @Test
    public void choiceIsLetGoAndDroppedOnBack() throws Exception {
        SirunAlbumActivity album = album(2);
        tap(album, 0);
        tap(album, 1);
        int toasts = ShadowToast.shownToastCount();
        // At the limit, tapping a chosen image lets it go without a toast, leaving only a.
        assertFalse(tap(album, 0));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/a.jpg"), chosen());
        // The back button finishes the album and clears the whole choice.
        click(album, R.id.actionbar_back);
        assertTrue(album.isFinishing());
        assertTrue(chosen().isEmpty());

        album = album(1);
        tap(album, 2);
        assertEquals(1, chosen().size());
        // The back key clears the choice the same way.
        album.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(album.isFinishing());
        assertTrue(chosen().isEmpty());
    }
}
