// Stand-in for Play services Tasks' TaskCompletionSource (not served): the producer side of a Task,
// used by the other stand-ins (auth, remote config, database) to complete the tasks they return.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<TResult>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception e) {
        task.complete(null, e);
    }
}
