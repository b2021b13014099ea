/*
 * Stand-in for the support library's FragmentActivity, which Glide 3's overloads and its
 * instanceof check name: the app's screens are AndroidX activities, so none is one of these and
 * Glide takes its plain Activity path.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
