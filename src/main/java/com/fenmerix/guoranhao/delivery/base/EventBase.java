/*
 * Empty marker interface that declares no methods.
 */
package com.fenmerix.guoranhao.delivery.base;

public interface EventBase {
}
