/*
 * Fabric mod entry point whose onInitialize only logs a startup message through the logger named
 * after the mod id.
 */
package com.lanlenix.dcp;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DayCounterPlus implements ModInitializer {
    public static final String MOD_ID = "dcp";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("Hello Fabric world!");
    }
}
