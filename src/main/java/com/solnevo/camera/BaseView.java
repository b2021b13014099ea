/*
 * Lets a view be handed its presenter, typed by T.
 */
package com.solnevo.camera;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
