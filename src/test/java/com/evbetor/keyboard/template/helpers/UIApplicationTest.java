/*
 * Checks that the application object is a UIApplication and has filled its static state: a
 * positive screen size, metrics matching the resources' display metrics, an initialised image
 * loader and six theme slots.
 */
package com.evbetor.keyboard.template.helpers;

import com.evbetor.keyboard.template.start.AppTest;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;

import static org.junit.Assert.*;

public class UIApplicationTest extends AppTest {

    @Test
    public void startsWithScreenSizeImageLoaderAndOneSlotPerTheme() {
        assertTrue(app instanceof UIApplication);
        assertTrue(UIApplication.screenInches > 0);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, UIApplication.metrics.widthPixels);
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(6, UIApplication.themes.length);
    }
}
