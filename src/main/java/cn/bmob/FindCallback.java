/*
 * Adapts BmobCallback's untyped internalDone to a done method that takes a list of BmobObject,
 * using an unchecked cast.
 */
package cn.bmob;

import java.util.List;

public abstract class FindCallback extends BmobCallback {

  @SuppressWarnings("unchecked")
  @Override
  public void internalDone(Object returnValue, BmobException e) {
    done((List<BmobObject>)returnValue, e);
  }

  public final void internalDone(List<BmobObject> returnValue, BmobException e) {
    done(returnValue, e);
  }

  public abstract void done(List<BmobObject> returnValue, BmobException e);
}
