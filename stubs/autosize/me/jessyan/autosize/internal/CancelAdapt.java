// Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry serves: the marker of an
// activity that keeps the system density instead of the adapted one. Written from the app's
// callers only.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
