package com.torvinor.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.landaren.combo.config.ConfigCenter;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.framework.ModulesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 1: the application starts the combo SDK, which loads and initialises the named modules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComboApplication.class)
public class ComboApplicationTest {

    @Test
    public void startLoadsTheModulesOfTheFactoryAndAnswersThroughThem() {
        assertNotNull(ComboApplication.getContext());
        for (String name : new String[]{"launch", "user_agreement", "vox", "report", "font-server",
                "info", "inner", "all", "h5log"}) {
            assertTrue(name, ModulesManager.INSTANCE.modules().containsKey(name));
            assertTrue(name, ModulesManager.INSTANCE.dispatchers().containsKey(name));
        }
        // The inner module answers from the runtime config the start loaded.
        assertEquals(ConfigCenter.INSTANCE.currentConfig().optUrl("h5log"),
                ComboInternal.INSTANCE.invokeReturn("inner_sdk_inner_get_url", "h5log"));
    }
}
