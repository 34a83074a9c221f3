/*
 * Runs an operation that can throw BmobException on an AsyncTask worker thread, then hands its
 * result or exception to a BmobCallback when the task finishes.
 */
package cn.bmob;

import android.os.AsyncTask;

abstract class CallbackTask<T> extends AsyncTask<Void, Void, Void> {
  private T result;
  private BmobException exception;
  private BmobCallback<T> callback;
  
  public CallbackTask(BmobCallback<T> theCallback) {
    result = null;
    exception = null;
    callback = theCallback;
  }
  
  public abstract T run() throws BmobException;
  
  /**
   * Only BmobException is caught and stored; a RuntimeException from run propagates out of
   * doInBackground.
   */
  private Void runTask() {
    try {
      result = run();
    } catch (BmobException e) {
      exception = e;
    }
    
    return null;
  }

  @Override
  protected Void doInBackground(Void... params) {
    return runTask();
  }

  @Override
  protected void onPostExecute(Void v) {
    if (callback != null) {
      callback.internalDone(result, exception);
    }
  }
  
  public static int start(CallbackTask<?> task) {
    task.execute();
    return 0;
  }
}
