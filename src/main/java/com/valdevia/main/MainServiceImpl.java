/*
 * Supplies fixed feature settings through AppFeatureConfig: dark mode on, background location on,
 * a route line width of 36, client type "driver", and advance SCTX init on.
 */
package com.valdevia.main;

import androidx.annotation.Keep;

import unnamed.AppFeatureConfig;

@Keep
public class MainServiceImpl implements AppFeatureConfig {
    @Override
    public boolean isDarkMode() {
        return true;
    }

    @Override
    public boolean isLocateInBackground() {
        return true;
    }

    @Override
    public int getRouteLineWidth() {
        return 36;
    }

    @Override
    public String getClientType() {
        return "driver";
    }

    @Override
    public boolean isEnableAdvanceInitSCTX() {
        return true;
    }
}
