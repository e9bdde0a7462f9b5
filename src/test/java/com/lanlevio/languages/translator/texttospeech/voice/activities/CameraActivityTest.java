/*
 * Drives the camera text-recognition flow under Robolectric, from the OCR button through the
 * permission answer to the picture returned by the camera app. tapCamera clicks the OCR button and
 * feeds back a granted or denied CAMERA result. takePicture then runs the CameraActivity the host
 * started, answers its image-capture intent with a bitmap, waits for it to finish and hands its
 * result back to the host. takePicture expects the CameraActivity launch that follows a granted
 * permission, so each call to it comes after tapCamera(true).
 */
package com.lanlevio.languages.translator.texttospeech.voice.activities;

import static com.lanlevio.languages.translator.texttospeech.voice.AppTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.TextView;

import com.lanlevio.languages.translator.texttospeech.voice.AppTestSupport;
import com.lanlevio.languages.translator.texttospeech.voice.model.Language;
import com.lanlevio.languages.translator.texttospeech.voice.translation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;


/**
 * Native graphics mode makes BitmapFactory decode the PNG into real pixels and lets eraseColor
 * fill them, so the pictures handed over carry real image content.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest extends AppTestSupport {


    /** Taps the camera button and answers the permission request. */
    private void tapCamera(boolean grant) {
        click(mActivity.getWindow().getDecorView(), R.id.ocr);
        // Robolectric records a runtime permission request as a started activity, and its intent
        // lists the requested names under the platform's extra key.
        Intent request = shadowOf(mActivity).getNextStartedActivity();
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Manifest.permission.CAMERA, names[0]);
        if (grant) {
            // Granting on the application shadow makes later permission checks see CAMERA as held,
            // matching the result sent back below.
            shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // Delivers the permission dialog's answer in the extras the platform uses, with one result
        // per requested name, so the activity's permission callback runs as on a device.
        shadowOf(mActivity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
        // Runs queued main-looper work so whatever the callback posted has happened before the
        // caller asserts.
        AppTestSupport.idle();
    }

    /** Runs CameraActivity as started by the fragment, the camera app returning the picture. */
    private void takePicture(Bitmap picture) throws InterruptedException {
        // The class check fails fast if the fragment launched anything other than the camera
        // screen.
        Intent cameraScreen = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), cameraScreen.getComponent().getClassName());
        // Builds CameraActivity from the very intent the host sent, so its extras reach it; setup
        // brings it to the resumed state, after which it has fired the capture intent.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraScreen).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera app's thumbnail comes back as a Bitmap in the "data" extra of a RESULT_OK
        // intent.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // Waits until CameraActivity is finishing, the point at which its result code and intent
        // are final.
        AppTestSupport.idleUntil(camera::isFinishing);
        // Forwards CameraActivity's recorded result to the host, closing the
        // startActivityForResult round trip.
        shadowOf(mActivity).receiveResult(cameraScreen, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        AppTestSupport.idle();
    }

    @Test
    public void pictureTextFillsTheField() throws Exception {
        tapCamera(true);
        // The relative path resolves against the working directory, so the test expects to run
        // from the module root.
        byte[] png = Files.readAllBytes(Paths.get("src/test/resources/ocr/good-morning.png"));
        takePicture(BitmapFactory.decodeByteArray(png, 0, png.length));
        // The recognized text must fill the source field exactly, in capitals as printed in the
        // image.
        assertEquals("GOOD MORNING", ((TextView) mActivity.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void unsupportedLanguageDeniedPermissionAndBlankPictureAreRefused() throws Exception {
        // Urdu must be refused with a toast before any permission is asked for, which is why the
        // last requested permission stays null.
        mActivity.mFromSelectedLang = new Language("Urdu", "", "ur-PK", "ur");
        click(mActivity.getWindow().getDecorView(), R.id.ocr);
        assertEquals("Not supported for this language!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mActivity).getLastRequestedPermission());

        // With English selected, OCR is allowed, so the following taps reach the permission step.
        mActivity.mFromSelectedLang = new Language("English", "", "en-US", "en");
        tapCamera(false);
        // A denied permission starts no camera screen.
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        tapCamera(true);
        // A plain white 320x120 bitmap holds no text, so reading fails: the failure toast shows
        // and the field stays empty.
        Bitmap blank = Bitmap.createBitmap(320, 120, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        takePicture(blank);
        assertEquals("Failed to read text", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) mActivity.findViewById(R.id.text)).getText().toString());
    }
}
