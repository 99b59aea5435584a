package com.garnetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.garnetix.utils.GarnetixString;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

public class PlatformInitTest extends SdkTestBase {

    @Test
    public void initOpensThePingbackAndFillsTheStrings() throws Exception {
        final int before = server().opens().size();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return server().opens().size() > before;
            }
        });
        JSONObject open = server().opens().get(server().opens().size() - 1);
        assertEquals("android", open.getString("os"));
        for (Field field : GarnetixString.class.getFields()) {
            String text = (String) field.get(null);
            assertNotEquals(field.getName(), "Unknown", text);
            assertTrue(field.getName(), text.length() > 0);
        }
    }
}
