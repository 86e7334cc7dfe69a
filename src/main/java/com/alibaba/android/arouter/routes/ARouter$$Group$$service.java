package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lanvezo.ott.throttle.ThrottleImpl;

import java.util.Map;

/**
 * Route group "service", as arouter-compiler would generate it: "/service/throttle" is a provider
 * route, so navigation() returns the single ThrottleImpl instance (created and init(context)-ed on
 * first use).
 */
public class ARouter$$Group$$service implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/service/throttle", RouteMeta.build(RouteType.PROVIDER, ThrottleImpl.class, "/service/throttle", "service", null, -1, -2147483648));
    }
}
