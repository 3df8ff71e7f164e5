/*
 * Base of the billing steps; each subclass implements process and chooses the next state itself.
 */
package com.callalin.platform.store.billing;

/**
 * One step of an Order. A step does its work and then hands the order on with
 * order.setOrderState(next).
 */
abstract class OrderState {

    abstract void process(Order order);
}
