/*
 * Exposes an ImageView to React Native as AnimImageView: it loads the picture from the source
 * map's uri with Glide and runs a looping pulse animation on JS commands. createViewInstance must
 * run before setSource, because the Glide request uses the context it stores. The "start" and
 * "stop" commands arrive as ids 1 and 2 and drive startAnim and stopAnim, which share one animator
 * set held on the manager, not one per view.
 */
package cn.valronor.gloud.react;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nullable;

@ReactModule(name = AnimImageViewManager.REACT_CLASS)
public class AnimImageViewManager extends SimpleViewManager<ImageView> {

    public static final String REACT_CLASS = "AnimImageView";

    private ObjectAnimator animatorX;
    private ObjectAnimator animatorY;
    /**
     * Non-null only between a start and a stop; while it runs, further starts are ignored, even
     * for a different view.
     */
    private AnimatorSet animSet;
    private Context mContext;

    @Override
    protected ImageView createViewInstance(ThemedReactContext reactContext) {
        // Each new view overwrites this, so setSource uses the most recently created view's
        // context.
        mContext = reactContext;
        ImageView imageView = new ImageView(reactContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @ReactProp(name = "source")
    public void setSource(ImageView imageView, ReadableMap source) {
        if (source != null) {
            // A null source, or one without a uri, leaves the current image unchanged.
            if (source.hasKey("uri")) {
                String path = source.getString("uri");
                Glide.with(mContext)
                        .load(path)
                        .into(imageView);
            }
        }
    }

    public final int COMMAND_START_GIF = 1;
    public final int COMMAND_STOP_GIF = 2;

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("start", COMMAND_START_GIF, "stop", COMMAND_STOP_GIF);
    }

    @Override
    public void receiveCommand(ImageView root, int commandId, @Nullable ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        switch (commandId) {
            case COMMAND_START_GIF:
                startAnim(root);
                break;
            case COMMAND_STOP_GIF:
                stopAnim();
                break;
            default:
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    private void startAnim(ImageView imageView) {
        if (animSet != null && animSet.isStarted()) {
            return;
        }
        animatorX = ObjectAnimator.ofFloat(imageView, "ScaleX", 1f, 1.2f, 1f);
        animatorY = ObjectAnimator.ofFloat(imageView, "ScaleY", 1f, 1.2f, 1f);
        // Each animator plays 1 + 1000 times. The set's 6000 ms is applied to each child, so one
        // pass goes 1 → 1.2 → 1 in 6 s, and the pulse lasts about 6006 s.
        animatorX.setRepeatCount(1000);
        animatorY.setRepeatCount(1000);
        animSet = new AnimatorSet();
        animSet.setDuration(6000);
        animSet.playTogether(animatorX, animatorY);
        animSet.start();
    }

    private void stopAnim() {
        if (animSet != null && animSet.isStarted()) {
            animSet.pause();
        }
        // A paused set still reports itself as started, so clearing it lets the next start build a
        // fresh set instead of returning early.
        animSet = null;
        animatorX = null;
        animatorY = null;
    }
}
