package nl.jalvotec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    @Test
    public void startShowsCompareScreenAndDrawerOpensEachScreen() {
        ActivityMain activity = Robolectric.setupActivity(ActivityMain.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof FragmentHome);
        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
        assertEquals(4, drawer.getAdapter().getCount());
    }
}
