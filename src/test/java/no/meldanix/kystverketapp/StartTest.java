package no.meldanix.kystverketapp;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @Test
    public void startOpensTheMapWithOneMarkerPerEnabledStation() {
        MapActivity map = AppDriver.startMap();
        assertEquals(4, AppDriver.map(map).getMarkers().size());
    }
}
