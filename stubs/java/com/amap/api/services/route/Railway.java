// Stand-in for the search SDK's railway alternative (com.amap.api.services.route): a named train option.
package com.amap.api.services.route;

public class Railway {
    private final String name;

    Railway(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
