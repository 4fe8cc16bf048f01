/*
 * Holds an offer plus the action type that MySDK.toAction switches on.
 */
package com.callevex.entry;

/**
 * 点击推荐应用时的动作参数
 */
public class ActionParams {
    public int actionType;
    public OfferEntry entry;
}
