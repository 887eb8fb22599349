package com.gardebex.radarpogodowy;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class SuwakTest extends RadarTest {

    /** Moves the seek bar as a drag by the user does. */
    private void przesun(int ktora) {
        ReflectionHelpers.callInstanceMethod(MainActivity.sbSuwak, "setProgressInternal",
                ClassParameter.from(int.class, ktora),
                ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, false));
    }

    /** Europe's six frames first: Poland's download then moves the bar past them itself. */
    @Test
    public void movingTheSeekBarShowsThatFrameOfTheRadarLastShown() {
        nacisnij(R.id.btEuropa);
        przesun(0);
        assertSame(Variables.listaBitmapEuropa.get(0), pokazana());
        przesun(MainActivity.sbSuwak.getMax());
        assertSame(Variables.listaBitmapEuropa.get(Variables.listaBitmapEuropa.size() - 1), pokazana());

        nacisnij(R.id.btPolska);
        przesun(0);
        assertSame(Variables.listaBitmapPolska.get(0), pokazana());
        przesun(MainActivity.sbSuwak.getMax());
        assertSame(Variables.listaBitmapPolska.get(KLATKI - 1), pokazana());
    }
}
