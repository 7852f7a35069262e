/*
 * Lets Mod Menu open this mod's settings: the returned factory builds a fresh DcpConfigScreen for
 * whatever screen Mod Menu passes as parent.
 */
package com.lanlenix.dcp.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<class_437> getModConfigScreenFactory() {
        return parent -> DcpConfigScreen.create(parent);
    }
}
