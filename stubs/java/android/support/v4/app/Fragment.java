// Stand-in for the support library's android.support.v4.app.Fragment, which Ion 2.2.1 names in
// its Ion.with(Fragment) overload: the two members Ion calls - the host activity, and whether
// the fragment was detached from it. The app never creates one (its fragments are androidx).
package android.support.v4.app;

public class Fragment {
    private FragmentActivity activity;
    private boolean detached;

    public final FragmentActivity getActivity() {
        return activity;
    }

    public final boolean isDetached() {
        return detached;
    }
}
