/*
 * Stand-in for ShareSDK's store of a signed-in platform user; no one signs in here.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    public String getUserName() {
        return "";
    }

    public String getUserIcon() {
        return "";
    }

    public String getUserId() {
        return "";
    }

    public String getUserGender() {
        return "";
    }
}
