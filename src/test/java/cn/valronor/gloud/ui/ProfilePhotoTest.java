/*
 * Signs in, then drives both photo sources. For the camera, the test writes a 400x300 JPEG to the
 * capture URI, confirms the crop screen, and waits for JS to get an http icon URL. It then checks
 * that the cropped file is square. For the album, it picks a 300x500 JPEG and checks that the crop
 * screen receives its bytes unchanged. Each step returns an activity result by hand through the
 * main activity's shadow, in the order the app expects: capture, then crop, then upload.
 */
package cn.valronor.gloud.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import cn.valronor.gloud.R;
import cn.valronor.gloud.SignedInTestBase;
import cn.valronor.gloud.react.NativeCommModule;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Job 6: the profile photo, from the camera or the album through the crop screen to the account server. */
public class ProfilePhotoTest extends SignedInTestBase {

    @Test
    public void photoIsCroppedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start(new Intent(app, MainActivity.class));
        signIn("13900000081");
        // The permissions are granted up front, so neither request waits on a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity main = shadowOf(activity);

        module(NativeCommModule.class).openCamera();
        idle();
        Intent camera = main.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The image is written to the capture URI, as a camera app would.
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(jpeg(400, 300));
        }
        // The camera's result starts the crop screen.
        main.receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = main.getNextStartedActivity();
        ActivityController<CropActivity> cropScreen = Robolectric.buildActivity(CropActivity.class, crop).setup();
        CropActivity cropActivity = cropScreen.get();
        cropActivity.findViewById(R.id.activity_crop_ok).performClick();
        // The crop screen's own result is fed back to MainActivity, which uploads the photo and
        // tells JS the icon URL.
        main.receiveResult(crop, shadowOf(cropActivity).getResultCode(), shadowOf(cropActivity).getResultIntent());
        cropScreen.pause().stop().destroy();
        await(() -> jsGot("\"userIcon\":\"http"));
        BufferedImage uploaded = ImageIO.read(new File(crop.getStringExtra("filePath")));
        // A square crop of the 400x300 image must have equal width and height.
        assertEquals(uploaded.getWidth(), uploaded.getHeight());

        module(NativeCommModule.class).openAlbum();
        idle();
        Intent album = main.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picked = new File(app.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), jpeg(300, 500));
        main.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop = main.getNextStartedActivity();
        // The picked file's bytes are passed to the crop screen's input file unchanged.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(new File(crop.getStringExtra("filePath")).toPath()));
    }

    private static byte[] jpeg(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank image encoded as JPEG by ImageIO.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }
}
