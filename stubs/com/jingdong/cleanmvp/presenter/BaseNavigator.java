package com.jingdong.cleanmvp.presenter;

/**
 * Stand-in for the host app's MVP navigator base class.
 */
public class BaseNavigator {
}
