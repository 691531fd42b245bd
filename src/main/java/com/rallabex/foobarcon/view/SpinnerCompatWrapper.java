/*
 * Builds a dropdown spinner, preferring the support library's SpinnerCompat, created through
 * reflection with the actionDropDownStyle attribute. It falls back to a platform Spinner when the
 * class, any needed method or the constructor cannot be reached. Exactly one of compatSpinner and
 * fallbackSpinner is non-null after construction, and each method checks compatSpinner first, so
 * calls go to whichever exists. Reflective failures are printed and swallowed.
 */
package com.rallabex.foobarcon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.rallabex.foobarcon.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class SpinnerCompatWrapper
{
    private Spinner fallbackSpinner = null;
    private View compatSpinner = null;

    /**
     * Resolved once in the constructor and reused on every call; each stays null if resolution
     * fails before reaching it.
     */
    private Method setAdapterMethod = null;
    private Method setSelectionMethod = null;
    private Method getAdapterMethod = null;
    private Method getSelectedItemPositionMethod = null;
    private Method getSelectedItemMethod = null;
    private Class<?> listenerClass = null;
    private Method setListenerMethod = null;

    public SpinnerCompatWrapper(Context context)
    {
        try
        {
            // Any failure here, from a missing class to a throwing constructor, lands in the catch
            // and leaves compatSpinner null.
            Class<?> compatClass = Class.forName("android.support.v7.internal.widget.SpinnerCompat");

            Constructor<?> spinnerConstructor = compatClass.getDeclaredConstructor(Context.class, AttributeSet.class, int.class);
            // getDeclaredConstructor also finds non-public constructors, and setAccessible lets
            // newInstance call one.
            spinnerConstructor.setAccessible(true);

            setAdapterMethod = compatClass.getMethod("setAdapter", SpinnerAdapter.class);
            setSelectionMethod = compatClass.getMethod("setSelection", int.class);
            getAdapterMethod = compatClass.getMethod("getAdapter");
            getSelectedItemPositionMethod = compatClass.getMethod("getSelectedItemPosition");
            getSelectedItemMethod = compatClass.getMethod("getSelectedItem");

            // The compat spinner takes its own listener type, needed both to find the setter and
            // to build a proxy for it.
            listenerClass = Class.forName("android.support.v7.internal.widget.AdapterViewCompat$OnItemSelectedListener");
            setListenerMethod = compatClass.getMethod("setOnItemSelectedListener", new Class [] { listenerClass });

            // Assigned last, so when compatSpinner is non-null every Method field above is already
            // set.
            compatSpinner = (View) spinnerConstructor.newInstance(context, null, R.attr.actionDropDownStyle);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reached after any failure above, so getView never returns null.
        if (compatSpinner == null)
            fallbackSpinner = new Spinner(context);
    }

    public final View getView()
    {
        if (compatSpinner != null) return compatSpinner;
        return fallbackSpinner;
    }

    public final void setAdapter(SpinnerAdapter adapter)
    {
        if (compatSpinner != null)
        {
            try
            {
                setAdapterMethod.invoke(compatSpinner, adapter);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (fallbackSpinner != null)
            fallbackSpinner.setAdapter(adapter);
    }

    public final void selectFirst()
    {
        if (compatSpinner != null)
        {
            try
            {
                // The 0 is boxed to match the reflective int parameter.
                setSelectionMethod.invoke(compatSpinner, new Object [] { 0 });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (fallbackSpinner != null)
            fallbackSpinner.setSelection(0);
    }

    public final SpinnerAdapter getAdapter()
    {
        if (compatSpinner != null)
        {
            try
            {
                // On a reflective failure this falls through to the final return, giving null.
                return (SpinnerAdapter) getAdapterMethod.invoke(compatSpinner);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (fallbackSpinner != null)
            return fallbackSpinner.getAdapter();

        return null;
    }

    public final void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener)
    {
        if (compatSpinner != null)
        {
            try
            {
                // The platform listener does not implement the compat interface, so a dynamic
                // proxy of that interface forwards its calls through SpinnerSelectionHandler.
                Object listenerObject = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class [] { listenerClass }, new SpinnerSelectionHandler(this, listener));
                setListenerMethod.invoke(compatSpinner, listenerObject);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (fallbackSpinner != null)
            fallbackSpinner.setOnItemSelectedListener(listener);
    }
}
