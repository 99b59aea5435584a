/*
 * Builds one ThirdPlatform for each configured entry during init, by reflection, and keeps them in
 * registration order for lookup by name. A platform's class is found by adding the configured name
 * to this package, and it needs a constructor that takes the parameter Map. Each platform's
 * getName value then serves as its lookup key.
 */
package com.garnetix.engine.thirdplatform;

import com.garnetix.engine.GarnetixRunConfig;
import com.garnetix.engine.manager.BaseManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ThirdPlatformManager implements BaseManager {

    public ThirdPlatformManager() {
    }

    @Override
    public void init(GarnetixRunConfig config) {
        List<ThirdPlatformConfig> list = config.getThirdPlatformList();
        for (ThirdPlatformConfig conf : list) {
            initThirdPlatform(conf);
        }
    }

    @Override
    public void release() {
    }

    private List<ThirdPlatform> paltformList = new ArrayList<ThirdPlatform>();

    public void initThirdPlatform(ThirdPlatformConfig conf) {
        String platformName = conf.getName();
        String packageName = "com.garnetix.engine.thirdplatform.";
        try {
            // The class name is the package prefix followed by the configured name. For example,
            // the name "Facebook" loads com.garnetix.engine.thirdplatform.Facebook.
            Class<?> clazz = Class.forName(packageName + platformName);
            Constructor<?> constructor = clazz.getDeclaredConstructor(new Class<?>[] { Map.class });
            ThirdPlatform platformObject = (ThirdPlatform) constructor.newInstance(new Object[] { conf.getParamMap() });
            paltformList.add(platformObject);
        } catch (Exception e) {
            e.printStackTrace();
            // This covers a missing class, a missing Map constructor, a throwing constructor and a
            // class that is not a ThirdPlatform. Since init calls this method in a loop, one bad
            // entry ends init for the entries after it.
            throw new RuntimeException("Cannot init this Platform : " + platformName);
        }
    }

    public boolean isThirdPlatformEnabled(String name) {
        return getThirdPlatformByName(name) != null;
    }

    public ThirdPlatform getThirdPlatformByName(String name) {
        // This is a linear search in registration order. It returns null when no name matches, and
        // isThirdPlatformEnabled relies on that null.
        Iterator<ThirdPlatform> iterator = paltformList.iterator();
        while (iterator.hasNext()) {
            ThirdPlatform platform = iterator.next();
            if (platform.getName().equals(name)) {
                return platform;
            }
        }
        return null;
    }

    public List<String> getEnabledThirdPlatformNames() {
        // A new list is built on each call, so changing it leaves the registered platforms
        // untouched.
        List<String> list = new ArrayList<String>();
        Iterator<ThirdPlatform> iterator = paltformList.iterator();
        while (iterator.hasNext()) {
            ThirdPlatform platform = iterator.next();
            list.add(platform.getName());
        }

        return list;
    }

    public interface FBTokenListener {
        public void onFBToken(Object token);
    }
}
