/*
 * Base for the app's dialogs. It adds the dialog with a commit that tolerates state loss and tells
 * the page layer when the dialog appears over MainActivity. Each dismiss records an analytics
 * click before closing.
 */
package cn.valronor.gloud.ui.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import cn.valronor.gloud.event.SendEvent2RNPage;
import cn.valronor.gloud.ui.MainActivity;
import cn.valronor.gloud.utils.AppManager;
import cn.valronor.gloud.woanalysis.WoAnalysisUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BaseDialog extends DialogFragment {

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        // commitAllowingStateLoss lets the dialog be added even after the activity's state is
        // saved, where a plain commit would throw.
        transaction.commitAllowingStateLoss();

        if (AppManager.getAppManager().currentActivity() instanceof MainActivity) {
            EventBus.getDefault().post(new SendEvent2RNPage("onHostPause", "", "", ""));
        }
    }

    @Override
    public void dismiss() {
        // Subclass dismiss calls pass through here, so each close logs this same click code,
        // including automatic ones such as progress reaching 100.
        Map appInfo = new HashMap();
        appInfo.put("repType", "woCloudGameClick");
        appInfo.put("woCloudGameClick", "woCloudGame0901");
        WoAnalysisUtils.recordDot(new Gson().toJson(appInfo));
        dismissAllowingStateLoss();
    }

}
