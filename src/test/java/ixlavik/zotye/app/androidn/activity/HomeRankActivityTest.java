/*
 * Starts the two ranking screens directly and checks what each shows at once. The list screen
 * comes up with an empty list and closes from its back button. The picture screen sizes its
 * picture from the display width and stays open.
 */
package ixlavik.zotye.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ixlavik.zotye.app.androidn.AppCase;
import ixlavik.zotye.app.androidn.R;

/** The ranking screens that no code starts: each builds and opens when started. */
@RunWith(RobolectricTestRunner.class)
public class HomeRankActivityTest {

    @Test
    public void rankScreensOpen() {
        HomeRankActivity rank = AppCase.start(HomeRankActivity.class);
        assertEquals(0, ((ListView) rank.findViewById(R.id.home_rank_listview)).getAdapter().getCount());
        AppCase.click(rank, R.id.home_rank_back);
        assertTrue(rank.isFinishing());

        // The picture is drawn at the screen's width, 16:9 upright.
        HomeRankTempActivity temp = AppCase.start(HomeRankTempActivity.class);
        // Runs the main-looper tasks due within the next 100 ms, so that work the screen posts
        // after starting is done before the picture's size is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View picture = temp.findViewById(R.id.own_image);
        int width = temp.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, picture.getLayoutParams().width);
        // Dividing the width by 9/16 gives the height: a 480 px wide display would give 480 /
        // 0.5625 = 853.3, which the cast cuts to 853.
        assertEquals((int) (width / (9.0f / 16.0f)), picture.getLayoutParams().height);
        assertFalse(temp.isFinishing());
    }
}
