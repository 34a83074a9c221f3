/*
 * Passes a log-in result straight to done as a typed BmobUser.
 */
package cn.bmob;

public abstract class LogInCallback extends BmobCallback<BmobUser> {

  @Override
  public void internalDone(BmobUser returnValue, BmobException e) {
    done(returnValue, e);
  }

  public abstract void done(BmobUser returnValue, BmobException e);
}
