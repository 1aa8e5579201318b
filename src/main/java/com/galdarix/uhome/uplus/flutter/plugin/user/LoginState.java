/*
 * Holds the two login flags that UserPluginHelper serializes with Gson into the login-status JSON.
 */
package com.galdarix.uhome.uplus.flutter.plugin.user;

public class LoginState {
  boolean isLogin;
  boolean isLogining;

  public void setLogin(boolean isLogin) {
    this.isLogin = isLogin;
  }

  public void setLogining(boolean isLogining) {
    this.isLogining = isLogining;
  }
}
