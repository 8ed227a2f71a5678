package android.arch.lifecycle;

/**
 * Stand-in for the store of android.arch.lifecycle:viewmodel 1.1.1 (not served) that
 * ViewModelStoreOwner hands out; the app keeps no view models.
 */
public class ViewModelStore {
    public final void clear() {
    }
}
