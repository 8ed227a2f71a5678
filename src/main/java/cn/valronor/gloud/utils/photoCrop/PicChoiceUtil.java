/*
 * Runs a two-step flow through activity results. takePhoto or openAlbum starts the picker, and the
 * host activity must forward each onActivityResult to attachToActivityForResult. The picked image
 * ends up in the one file photo.jpg in the external cache. That file then goes to CropActivity,
 * and when the crop returns OK the listener receives the same file. One instance is kept per
 * activity, so after the activity is recreated the listener must be set again.
 */
package cn.valronor.gloud.utils.photoCrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.valronor.android.util.L;
import cn.valronor.gloud.ui.CropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks the profile photo: takes one with the camera or chooses one from the album, has it cropped
 * (CropActivity) and hands the cropped picture file to the listener.
 */
public class PicChoiceUtil {
    private static final String TAG = PicChoiceUtil.class.getSimpleName();
    /**
     * The three request codes tell attachToActivityForResult which step is returning.
     */
    private static final int TAKE_PHOTO = 10001;
    private static final int OPEN_ALBUM = 10002;
    private static final int CROP_PHOTO = 10003;
    private static PicChoiceUtil instance;

    private final Activity activity;
    private final File photoFile;
    private PhotoSelectListener mListener;

    public interface PhotoSelectListener {
        void onFinish(File outputFile, Uri outputUri);
    }

    private PicChoiceUtil(Activity activity) {
        this.activity = activity;
        // The camera's output and the album copy both land in this one file, so each new pick
        // overwrites the last.
        photoFile = new File(activity.getExternalCacheDir(), "photo.jpg");
    }

    public static synchronized PicChoiceUtil getInstance(Activity activity) {
        // A different activity replaces the instance, which drops the old listener and the
        // reference to the old activity.
        if (instance == null || instance.activity != activity) {
            instance = new PicChoiceUtil(activity);
        }
        return instance;
    }

    public void setmListener(PhotoSelectListener listener) {
        mListener = listener;
    }

    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes straight into photoFile through the FileProvider URI, and the
        // write grant is what allows it to.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, TAKE_PHOTO);
    }

    public void openAlbum() {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), OPEN_ALBUM);
    }

    /**
     * Takes the camera's or the album's answer (the chosen picture is copied to the photo file) and
     * has the photo file cropped in place; the crop's answer goes to the listener.
     */
    public void attachToActivityForResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A cancelled step, or a missing listener, ends the flow silently.
        if (resultCode != Activity.RESULT_OK || mListener == null) return;
        if (requestCode == CROP_PHOTO) {
            mListener.onFinish(photoFile, Uri.fromFile(photoFile));
            return;
        }
        if (requestCode == OPEN_ALBUM && data != null && data.getData() != null) {
            // Copies the album picture into photoFile in 8 KB chunks, so the crop works on a local
            // file. On a read or write failure the error is logged and no crop starts.
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(photoFile)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                L.e(TAG, "openAlbum: " + e);
                return;
            }
        } else if (requestCode != TAKE_PHOTO) {
            return;
        }
        // Starts the crop from the activity passed in, not the stored one.
        activity.startActivityForResult(new Intent(activity, CropActivity.class).putExtra("filePath", photoFile.getAbsolutePath()), CROP_PHOTO);
    }
}
