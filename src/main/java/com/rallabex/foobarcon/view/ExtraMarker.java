/*
 * Declares no methods, so implementing it only marks a type.
 */
package com.rallabex.foobarcon.view;

public interface ExtraMarker {
}
