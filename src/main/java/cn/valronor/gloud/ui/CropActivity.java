/*
 * Crops an image file named by the launching intent and writes the result back over that same
 * file. The crop view loads the file into a square whose side is the screen width less 100 dp. The
 * OK button saves a JPEG at quality 90 and then closes the screen.
 */
package cn.valronor.gloud.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.valronor.android.util.L;
import cn.valronor.gloud.R;
import cn.valronor.gloud.base.BaseActivity;
import cn.valronor.gloud.utils.DeviceUtil;
import cn.valronor.qrscannerlib.utils.ScreenUtils;

import com.github.cropbitmap.LikeQQCropView;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropActivity extends BaseActivity {

    LikeQQCropView cropView;
    TextView clipOk;

    @Override
    public int getLayoutId() {
        return R.layout.activity_crop;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        cropView = (LikeQQCropView) findViewById(R.id.likeView);
        clipOk = (TextView) findViewById(R.id.activity_crop_ok);
        clipOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The output path is the one read as input, so the source image is overwritten.
                // The try block closes the stream.
                try (FileOutputStream out = new FileOutputStream(getFilePath())) {
                    cropView.clip().compress(Bitmap.CompressFormat.JPEG, 90, out);
                    // RESULT_OK with the original intent is set only after a successful write. On
                    // an IOException the result stays unset, but the screen still closes.
                    setResult(RESULT_OK, getIntent());
                } catch (IOException e) {
                    L.e("CropActivity", "clip: " + e);
                }
                finish();
            }
        });
        // Example: if dp2px gives 300 px for 100 dp, a 1080 px wide screen yields a 780 by 780
        // crop area.
        cropView.setBitmap(getFilePath(), ScreenUtils.getScreenWidth(this) - DeviceUtil.dp2px(this, 100),
                ScreenUtils.getScreenWidth(this) - DeviceUtil.dp2px(this, 100));
    }

    /**
     * Returns null when the intent has no filePath extra.
     */
    private String getFilePath() {
        Intent intent = getIntent();
        return intent.getStringExtra("filePath");
    }

}
