package android.arch.lifecycle;

/**
 * Stand-in for the interface of the same name in android.arch.lifecycle:viewmodel, which no
 * registry here serves. The support library's FragmentActivity and Fragment implement it, and Glide
 * checks every context against FragmentActivity, so the type must load; nothing here calls its
 * member, so it declares none.
 */
public interface ViewModelStoreOwner {
}
