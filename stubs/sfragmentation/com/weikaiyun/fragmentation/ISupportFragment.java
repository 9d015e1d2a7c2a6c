// Stand-in for SFragmentation (com.weikaiyun.fragmentation), which no registry serves: the
// fragment type that the navigation calls take. Written from the app's callers only.
package com.weikaiyun.fragmentation;

import android.os.Bundle;

public interface ISupportFragment {

    /** Called once, the first time the fragment becomes visible after its view is created. */
    void lazyInit();

    /** Called each time the fragment becomes visible to the user. */
    void onVisible();

    /** Called each time the fragment stops being visible to the user. */
    void onInvisible();

    /** Back press reaching this fragment; true consumes it. */
    boolean onBackPressedSupport();

    /** The result of a fragment started with startForResult, delivered when it is popped. */
    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    /** Sets the result that the starter of this fragment receives when it is popped. */
    void setFragmentResult(int resultCode, Bundle bundle);

    ExtraTransaction extraTransaction();
}
