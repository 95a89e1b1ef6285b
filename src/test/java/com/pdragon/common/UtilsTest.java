/*
 * Runs on Robolectric so that the app's R resources and its SharedPreferences are available. Pins
 * three helpers: TypeUtil's conversions of strings and numbers, resource-id lookup by type and
 * name, and reading online config values that were saved under the "online_config" preferences.
 */
package com.pdragon.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.pdragon.common.ct.CtUrlHelper;
import com.pdragon.common.utils.TypeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void typeUtilConversions() {
        // A delta of 0 demands exact equality. That works here because 1.5 is exactly
        // representable, and the padding shows that surrounding whitespace is trimmed.
        assertEquals(1.5f, TypeUtil.ObjectToFloat(" 1.5 "), 0);
        assertEquals(2f, TypeUtil.ObjectToFloat(2), 0);
        assertThrows(NumberFormatException.class, () -> TypeUtil.ObjectToFloat(null));
        assertThrows(NumberFormatException.class, () -> TypeUtil.ObjectToFloat("x"));
        for (Object bad : new Object[]{null, "", "x"}) {
            assertEquals(7f, TypeUtil.ObjectToFloatDef(bad, 7f), 0);
            assertEquals(7, TypeUtil.ObjectToIntDef(bad, 7));
        }
        assertEquals(2.5f, TypeUtil.ObjectToFloatDef("2.5", 7f), 0);
        // The int conversion accepts a decimal string and truncates rather than rounds: "2.0"
        // gives 2, and 4.9 gives 4.
        assertEquals(2, TypeUtil.ObjectToIntDef("2.0", 7));
        assertEquals(4, TypeUtil.ObjectToIntDef(4.9, 7));
    }

    @Test
    public void resourceIdByName() {
        assertEquals(R.drawable.ic_ad_close, CtUrlHelper.getIdByName("drawable", "ic_ad_close"));
        // An unknown name gives -1, not 0.
        assertEquals(-1, CtUrlHelper.getIdByName("drawable", "no_such_drawable"));
    }

    @Test
    public void onlineConfigParamIsSavedValueOrEmpty() {
        // commit() writes synchronously, so the value is stored before the lookup below reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("online_config", Context.MODE_PRIVATE)
                .edit().putString("oppo_key", "on").commit();
        assertEquals("on", BaseActivityHelper.getOnlineConfigParams("oppo_key"));
        // A key never saved reads as an empty string rather than null.
        assertEquals("", BaseActivityHelper.getOnlineConfigParams("unset_key"));
    }
}
