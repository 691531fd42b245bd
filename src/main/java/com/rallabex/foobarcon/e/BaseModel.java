/*
 * Empty base class with no fields or methods, extended by BaseOptions and ExtendedModel.
 */
package com.rallabex.foobarcon.e;

public class BaseModel {
}
