/*
 * Adapts BmobCallback's untyped internalDone to a done method that takes a single BmobObject cast
 * from the value.
 */
package cn.bmob;

public abstract class GetCallback extends BmobCallback {

  @Override
  public void internalDone(Object returnValue, BmobException e) {
    done((BmobObject)returnValue, e);
  }

  public final void internalDone(BmobObject returnValue, BmobException e) {
    done(returnValue, e);
  }

  public abstract void done(BmobObject returnValue, BmobException e);
}
