/*
 * Stand-in for ShareSDK's GooglePlus platform: its name.
 */
package cn.sharesdk.google;

public class GooglePlus {

    public static final String NAME = "GooglePlus";
}
