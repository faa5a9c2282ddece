/*
 * Pairs a mid-roll position with a flag, false on creation, that marks whether it has been shown.
 */
package com.eltedor.domashniy.adv;

public class MiddleRoll {
    public int midRollPosirion;
    public boolean midRollWasShown;

    public MiddleRoll(int pos){
        midRollPosirion = pos;
    }
}
