package com.rallabex.foobarcon.e;

public final class NotifyMarker {

}
