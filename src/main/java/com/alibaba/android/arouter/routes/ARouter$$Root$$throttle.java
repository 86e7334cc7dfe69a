package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of the throttle module, written as arouter-compiler would generate it for the
 * {@code @Route(path = "/service/throttle")} on ThrottleImpl (the processor does not run in this
 * build). ARouter's LogisticsCenter loads it by name: from the dex scan of the
 * "com.alibaba.android.arouter.routes" package (names starting with "ARouter$$Root"), or through
 * LogisticsCenter.register(className) when routes are registered by plugin.
 */
public class ARouter$$Root$$throttle implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("service", ARouter$$Group$$service.class);
    }
}
