/*
 * Proxy handler that lets a platform OnItemSelectedListener receive calls made on a listener
 * interface it does not implement, matching the calls by method name only.
 */
package com.rallabex.foobarcon.view;

import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class SpinnerSelectionHandler implements InvocationHandler
{
    private AdapterView.OnItemSelectedListener listener;
    final SpinnerCompatWrapper outer;

    public SpinnerSelectionHandler(SpinnerCompatWrapper outer, AdapterView.OnItemSelectedListener listener)
    {
        this.outer = outer;
        this.listener = listener;
    }

    @Override
    public final Object invoke(Object obj, Method method, Object[] args)
    {
        // args[1], args[2] and args[3] are taken as view, position and id, and the parent is
        // passed as null. Any other method does nothing and returns null.
        if (method.getName().equals("onItemSelected"))
            listener.onItemSelected(null, (View) args[1], (Integer) args[2], (Long) args[3]);
        else if (method.getName().equals("onNothingSelected"))
            listener.onNothingSelected(null);

        return null;
    }
}
