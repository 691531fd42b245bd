/*
 * Empty marker class with no fields; only its type matters.
 */
package com.rallabex.foobarcon.e;

public final class PauseScrollEvent {

}
