/*
 * Checks that starting the activity leaves the static fields the downloaders rely on pointing at
 * this activity and its own seek bar and image view, and that the three buttons exist.
 */
package com.gardebex.radarpogodowy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class MainActivityTest extends RadarTest {

    @Test
    public void startShowsButtonsSeekBarAndMap() {
        assertSame(activity, Variables.mainContext);
        assertNotNull(activity.findViewById(R.id.btPolska));
        assertNotNull(activity.findViewById(R.id.btEuropa));
        assertNotNull(activity.findViewById(R.id.btMiasto));
        assertSame(activity.findViewById(R.id.sbSuwak), MainActivity.sbSuwak);
        assertSame(activity.findViewById(R.id.ivRadar), MainActivity.ivRadar);
    }
}
