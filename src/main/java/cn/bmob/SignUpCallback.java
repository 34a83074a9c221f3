/*
 * Sign-up callback; done gets only the exception, and the Void result is dropped.
 */
package cn.bmob;

public abstract class SignUpCallback extends BmobCallback<Void> {

  @Override
  public void internalDone(Void returnValue, BmobException e) {
    done(e);
  }

  public abstract void done(BmobException e);
}
