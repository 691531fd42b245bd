/*
 * Adapts a ServiceTask to AsyncTask: the background step gets the current controller and calls
 * execute, and onPostExecute passes the result on to handleResult. With no controller,
 * handleResult gets null and execute never runs.
 */
package com.rallabex.FooHttpControl;

final class ServiceTaskRunner<Result> extends ServiceAsyncTask<Void, Void, Result>
{
    final ServiceTask<Result> task;

    ServiceTaskRunner(ServiceTask<Result> task)
    {
        this.task = task;
    }

    @Override
    protected final void onPostExecute(Result result)
    {
        task.handleResult(result);
    }

    @Override
    protected final Result runInBackground(Void[] params)
    {
        final FooRemoteClient control = FooControlService.getController();
        return (control != null) ? task.execute(control) : null;
    }
}
