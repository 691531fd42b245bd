/*
 * Another empty BaseModel subclass that carries no state of its own.
 */
package com.rallabex.foobarcon.e;

public class ExtendedModel extends BaseModel {
}
