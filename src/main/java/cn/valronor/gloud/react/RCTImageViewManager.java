/*
 * Exposes a GifImageView to React Native as "CustomImageView", stretched with FIT_XY. The source
 * prop names one of four tab keys and loads the matching bundled GIF resource into the view. The
 * start, stop and reset commands from JS control that GIF's playback. createViewInstance stores
 * the context that setSource later uses to read resources, so it must run before setSource.
 */
package cn.valronor.gloud.react;

import android.content.Context;
import android.widget.ImageView;

import cn.valronor.gloud.R;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.io.IOException;
import java.util.Map;

import javax.annotation.Nullable;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@ReactModule(name = RCTImageViewManager.REACT_CLASS)
public class RCTImageViewManager extends SimpleViewManager<GifImageView> {
    public static final String REACT_CLASS = "CustomImageView";
    public static final int COMMAND_START_GIF = 1;
    public static final int COMMAND_STOP_GIF = 2;
    public static final int COMMAND_RESET_GIF = 3;

    private Context mContext;
    /**
     * Reassigned for each new view, so it holds only the most recently created instance; setSource
     * and receiveCommand act on the view passed in.
     */
    private GifImageView mImageView;

    @Override
    protected GifImageView createViewInstance(ThemedReactContext reactContext) {
        this.mContext = reactContext;
        mImageView = new GifImageView(reactContext);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return mImageView;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactProp(name = "source")
    public void setSource(GifImageView imageView, ReadableMap source) {
        if (source == null) {
            return;
        }
        String imageSUrl = "";
        // Used when the uri matches none of the four keys, so an unknown key shows the home icon.
        int imageId = R.mipmap.icon_home_on;
        try {

            // A source map without a uri throws a runtime exception here, which is not caught by
            // the IOException handler; null leaves the current image in place.
            imageSUrl = source.getString("uri");

            if ("Home".equals(imageSUrl)) {
                imageId = R.mipmap.icon_home_on;
            } else if ("NearBy".equals(imageSUrl)) {
                imageId = R.mipmap.icon_game_on;
            } else if ("Find".equals(imageSUrl)) {
                imageId = R.mipmap.icon_find_on;
            } else if ("Mine".equals(imageSUrl)) {
                imageId = R.mipmap.icon_mine_on;
            }
            imageView.setImageDrawable(new GifDrawable(mContext.getResources(), imageId));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // JS dispatches commands by these names; the framework maps each name to its int, which
        // receiveCommand switches on.
        return MapBuilder.of(
                "start", COMMAND_START_GIF,
                "stop", COMMAND_STOP_GIF,
                "reset", COMMAND_RESET_GIF
        );
    }

    @Override
    public void receiveCommand(GifImageView root, int commandId, @Nullable ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        GifDrawable gifDrawable = null;
        if (root.getDrawable() instanceof GifDrawable) {
            gifDrawable = (GifDrawable) root.getDrawable();
        }
        // A view whose drawable is not a GifDrawable ignores all commands. The isPlaying checks
        // make start and stop no-ops when the GIF is already in that state, and unknown ids fall
        // through the switch with no effect.
        if (gifDrawable == null) return;
        switch (commandId) {
            case COMMAND_START_GIF:
                if (!gifDrawable.isPlaying()) gifDrawable.start();
                break;
            case COMMAND_STOP_GIF:
                if (gifDrawable.isPlaying()) gifDrawable.stop();
                break;
            case COMMAND_RESET_GIF:
                gifDrawable.reset();
                break;
        }
    }
}
