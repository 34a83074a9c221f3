/*
 * Password reset callback; done gets only the exception, since the result type is Void.
 */
package cn.bmob;

public abstract class RequestPasswordResetCallback extends BmobCallback<Void> {

  @Override
  public void internalDone(Void returnValue, BmobException e) {
    done(e);
  }

  public abstract void done(BmobException e);
}
