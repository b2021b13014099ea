/*
 * Two no-argument hooks through which a presenter is started and stopped.
 */
package com.solnevo.camera;

public interface BasePresenter {

    void subscribe();

    void unsubscribe();
}
