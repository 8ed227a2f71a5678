package cn.wo.account;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts a screen for a result and hands that result to a listener. The request goes through a
 * fragment without a view that is added to the calling activity and removed once the result is in,
 * so the caller needs no onActivityResult of its own.
 */
class ActivityLauncher {
    private static final String TAG = "cn.wo.account.ActivityLauncher";
    /**
     * One code is enough: each launch has its own fragment, which receives only its own result.
     */
    private static final int REQUEST_CODE = 1;

    private Activity from;
    private Bundle bundle;
    private Class<? extends Activity> to;

    interface ResultListener {
        void onActivityResult(int resultCode, Intent data);
    }

    /**
     * Each launch gets its own builder.
     */
    static ActivityLauncher getInstance() {
        return new ActivityLauncher();
    }

    ActivityLauncher from(Activity activity) {
        this.from = activity;
        return this;
    }

    ActivityLauncher withBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    ActivityLauncher to(Class<? extends Activity> target) {
        this.to = target;
        return this;
    }

    /**
     * from and to must be set before this call; the bundle is optional.
     */
    void listen(ResultListener listener) {
        Intent intent = new Intent(from, to);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ResultFragment fragment = new ResultFragment();
        fragment.listener = listener;
        FragmentManager manager = from.getFragmentManager();
        // State loss is allowed, so a launch after onSaveInstanceState does not throw. The pending
        // add is executed at once because the fragment must be attached before it can start an
        // activity.
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        manager.executePendingTransactions();
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Public and static, so the framework can instantiate it.
     */
    public static class ResultFragment extends Fragment {
        ResultListener listener;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The fragment is removed before the listener runs; every launch adds a fresh one
            // under the same tag.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            listener.onActivityResult(resultCode, data);
        }
    }
}
