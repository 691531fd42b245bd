/*
 * Has no members, so only its type carries any meaning.
 */
package com.rallabex.foobarcon.event;

public final class SearchStartedEvent {

}
