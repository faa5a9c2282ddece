/*
 * Holds per-playback ad state: whether the pre-roll and the pause roll have been shown, both false
 * until set, and the list of ad points. It has no logic beyond storing these values through its
 * getters and setters.
 */
package com.eltedor.domashniy.adv;

import com.eltedor.domashniy.model.AdvPointModel;

import java.util.List;

public class AdWatcher {
    private boolean preRollWasShown = false;
    private boolean pauseRollWasShown = false;
    private List <AdvPointModel> advPointModels;


    public List <AdvPointModel> getAdvPointModels() {
        return advPointModels;
    }

    public boolean isPauseRollWasShown() {
        return pauseRollWasShown;
    }

    public boolean isPreRollWasShown() {
        return preRollWasShown;
    }

    public void setAdvPointModels(List<AdvPointModel> advPointModels) {
        this.advPointModels = advPointModels;
    }

    public void setPauseRollWasShown(boolean pauseRollWasShown) {
        this.pauseRollWasShown = pauseRollWasShown;
    }

    public void setPreRollWasShown(boolean preRollWasShown) {
        this.preRollWasShown = preRollWasShown;
    }
}
