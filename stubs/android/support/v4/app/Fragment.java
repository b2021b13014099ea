/*
 * Stand-in for the support library's Fragment, which a Glide 3 overload names: the app's
 * fragments are AndroidX fragments, so none is one of these.
 */
package android.support.v4.app;

public class Fragment {
}
