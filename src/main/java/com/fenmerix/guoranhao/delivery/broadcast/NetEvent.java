/*
 * Callback that reports network changes as an int state code.
 */
package com.fenmerix.guoranhao.delivery.broadcast;

public interface NetEvent {
    void onNetChange(int netMobile);
}
