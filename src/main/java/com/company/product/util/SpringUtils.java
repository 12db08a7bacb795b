package com.company.product.util;

import java.util.Objects;

public class SpringUtils {

    public static final String ACTIVE_PROFILES_PROPERTY_NAME = "spring.profiles.active";

    public static final String TEST = "test";
    public static final String EMULATOR = "emulator";
    public static final String PRODUCTION = "production";

    private SpringUtils() {

    }

    /**
     * Appends one profile, separated by a comma, to any profiles already set; calling it twice
     * adds the profile twice.
     */
    public static void addProfile(boolean productionMode) {

        String profiles = System.getProperty(ACTIVE_PROFILES_PROPERTY_NAME);

        if (Objects.isNull(profiles)) {
            profiles = "";
        }
        else if (profiles.length() > 0) {
            profiles += ",";
        }

        if (productionMode) {
            profiles += PRODUCTION;
        }
        else {
            profiles += EMULATOR;
        }

        System.setProperty(ACTIVE_PROFILES_PROPERTY_NAME, profiles);
    }

}
