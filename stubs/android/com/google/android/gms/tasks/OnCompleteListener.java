/* Stand-in for Google Play services tasks (host program absent here): told when a Task is complete. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
