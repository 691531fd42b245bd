/*
 * Gives tasks that return nothing a simpler shape: subclasses work in apply, execute always
 * returns null, and handleResult only calls the optional onComplete hook.
 */
package com.rallabex.FooHttpControl;

public abstract class SimpleTask extends ServiceTask
{
    public abstract void apply(FooRemoteClient control);

    public void onComplete()
    {

    }

    @Override
    public void handleResult(Object result)
    {
        onComplete();
    }

    @Override
    public final Object execute(FooRemoteClient control)
    {
        apply(control);
        return null;
    }
}
