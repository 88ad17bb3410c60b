package com.jingdong.cleanmvp.presenter;

/**
 * Stand-in for the host app's MVP presenter base class; the page's presenter holds its own state.
 */
public class BasePresenter {
}
