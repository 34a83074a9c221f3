/*
 * Represents a user of the "_User" class and handles sign-up, log-in, log-out and password-reset
 * requests through RestCommand. The signed-in user is kept in a static cache and in a file named
 * "currentUser". The password is kept in a field instead of the object's data and is added only to
 * the save command. Each blocking call has an InBackground form that runs it through CallbackTask.
 */
package cn.bmob;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class BmobUser extends BmobObject {

  /** Constructs a new BmobUser with no data in it. */
  public BmobUser() {
    super("_User");
  }
  
  /**
   * Static, so it is shared by every BmobUser in the process. currentUserChecked is never reset to
   * false, so the file is read at most once; after logOut, getCurrentUser returns null until a new
   * sign-up or log-in.
   */
  private static BmobUser currentUserCache;
  private static boolean currentUserChecked = false;
  /**
   * Held outside put so getUsername-style getters never return it; buildSaveCommand adds it to the
   * command.
   */
  private String password;
  
  /**
   * The object read from the file is cast to BmobUser; cacheCurrentUser writes it from a BmobUser.
   */
  public static BmobUser getCurrentUser() {
    BmobUser userResult = null;
    if (currentUserCache != null) {
      userResult = currentUserCache;
    } else if (!currentUserChecked) {
      currentUserChecked = true;
      BmobObject user = BmobObject.readFromFile(Bmob.appContext, "currentUser");
      if (user != null) {
        currentUserCache = (BmobUser) user;
        userResult = currentUserCache;
      }
    }
    return userResult;
  }
  
  /**
   * Requires Bmob.appContext to be set. It clears the cache, deletes the file without checking
   * whether the delete succeeded, and marks the file as checked so it is not read again.
   */
  public static void logOut() {
    if (Bmob.appContext == null) {
      throw new RuntimeException("You must call Parse.initialize(context, oauthKey, oauthSecret) before using the Parse library.");
    }
    currentUserChecked = true;
    currentUserCache = null;
    File f = new File(Bmob.getCacheDir(), "currentUser");
    f.delete();
  }
  
  public void setUsername(String newUsername) {
    put("username", newUsername);
  }
  
  public String getUsername() {
    return getString("username");
  }
  
  public void setPassword(String newPassword) {
    this.password = newPassword;
  }
  
  public void setEmail(String newEmail) {
    put("email", newEmail);
  }
  
  public String getEmail() {
    return getString("email");
  }
  
  @Override
  final RestCommand buildSaveCommand() throws BmobException {
    RestCommand result = super.buildSaveCommand();
    if (result == null) {
      return null;
    }
    if (password != null) {
      result.put("password", password);
    }
    return result;
  }
  
  public void signUp() throws BmobException {
    signUp(true);
  }

  /**
   * Requires no objectId, a non-empty username and a non-null password. If "rt" is false, it
   * throws BmobException with the server's code and error; an answer it can't read throws with
   * code 100. Only a signed-up user is cached as current.
   */
  protected void signUp(boolean networkThread) throws BmobException {
    if (getObjectId() != null) {
      throw new IllegalArgumentException(
          "Cannot sign up a user that has already signed up.");
    }
    if (this.getUsername() == null || this.getUsername().length() == 0) {
      throw new IllegalArgumentException(
          "Username cannot be missing or blank");
    }
    if (password == null) {
        throw new IllegalArgumentException(
                "Password cannot be missing or blank");
    }
    RestCommand saveCommand = buildSaveCommand();
    saveCommand.setOperation("user_signup");
    if (saveCommand != null) {
      JSONObject wire = (JSONObject)saveCommand.execute();
      String operation = saveCommand.operation;
      try {
		boolean rt = wire.getBoolean("rt");
		if(!rt){
			JSONObject errData = wire.getJSONObject("data");
		    throw new BmobException(errData.getInt("code"), errData.getString("error"));
		}
		handleSaveResult(operation, wire);
	  } catch (JSONException e) {
		throw new BmobException(100, "corrupted json: " + e.getMessage());
	  }
      cacheCurrentUser(this);
    }
  }
  
  /**
   * Runs signUp(false) on the task; the callback receives null as the value, together with any
   * BmobException.
   */
  public void signUpInBackground(SignUpCallback callback) {
    CallbackTask.start(new CallbackTask<Void>(callback) {
      @Override
      public final Void run() throws BmobException {
        signUp(false);
        return null;
      }
    });
  }

  /**
   * Returns null when the response is JSONObject.NULL. If "rt" is false, or the answer can't be
   * read, it throws. Otherwise the new user becomes the cached current user.
   */
  public static BmobUser logIn(String username, String password) throws BmobException {
    if (username == null) {
      throw new IllegalArgumentException(
          "Must specify a username for the user to log in with");
    }
    if (password == null) {
        throw new IllegalArgumentException(
                "Must specify a password for the user to log in with");
    }
    // The password goes out under "user_password", whereas sign-up sends it as "password".
    RestCommand command = new RestCommand("user_login");
    command.put("username", username);
    command.put("user_password", password);
    JSONObject r = (JSONObject)command.execute();
    if (r == JSONObject.NULL) {
      return null;
    }
    BmobUser user = null;
    try {
		boolean rt = r.getBoolean("rt");
		if(!rt){
			JSONObject errData = r.getJSONObject("data");
		    throw new BmobException(errData.getInt("code"), errData.getString("error"));
		}
		// A fresh user is filled from the answer by handleSaveResult, so its fields come only from
		// the server's reply.
		user = new BmobUser();
	    user.handleSaveResult(command.operation, r);
	} catch (JSONException e) {
		throw new BmobException(100, "corrupted json: " + e.getMessage());
	}
    cacheCurrentUser(user);
    return user;
  }
  
  public static void logInInBackground(final String username, final String password, LogInCallback callback) {
    CallbackTask.start(new CallbackTask<BmobUser>(callback) {
      @Override
      public final BmobUser run() throws BmobException {
        return logIn(username, password);
      }
    });
  }

  /**
   * Writes the file before updating the static fields, so a later process start can restore this
   * user through getCurrentUser.
   */
  private static void cacheCurrentUser(BmobUser user) {
    user.writeToFile(Bmob.appContext, "currentUser");
    currentUserChecked = true;
    currentUserCache = user;
  }
  
  /**
   * The answer of execute is not examined, so a failure shows only as a BmobException thrown by
   * execute.
   */
  public static void requestPasswordReset(String email) throws BmobException {
    RestCommand request = new RestCommand("user_request_password_reset");
    request.put("email", email);
    request.execute();
  }

  public static void requestPasswordResetInBackground(final String email, RequestPasswordResetCallback callback) {
    CallbackTask.start(new CallbackTask<Void>(callback) {
      @Override
      public final Void run() throws BmobException {
        requestPasswordReset(email);
        return null;
      }
    });
  }
}
