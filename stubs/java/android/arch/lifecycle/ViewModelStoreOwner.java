package android.arch.lifecycle;

/**
 * Stand-in for the interface of android.arch.lifecycle:viewmodel 1.1.1 (not served), which
 * support-fragment's FragmentActivity and Fragment implement; with it those classes load (Glide 3
 * tests an Activity against FragmentActivity). No activity of the app is a FragmentActivity.
 */
public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
