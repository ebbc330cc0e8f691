// Stand-in for RxImagePicker's HiddenActivity: a plain replacement written for this app
// (RxImagePicker is not served). An invisible activity (declared with a translucent theme) that
// starts, for a result, the platform's camera (MediaStore.ACTION_IMAGE_CAPTURE, writing to a file
// in the app's pictures or cache folder) or picker (Intent.ACTION_GET_CONTENT,
// type image/*, several images when asked), hands the returned Uri(s) to RxImagePicker and finishes.
package com.mlsdev.rximagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HiddenActivity extends Activity {

    static final String EXTRA_SOURCE = "com.mlsdev.rximagepicker.source";
    static final String EXTRA_MULTIPLE = "com.mlsdev.rximagepicker.multiple";
    private static final String STATE_OUTPUT = "com.mlsdev.rximagepicker.output";
    private static final int REQUEST_PICK = 1;

    private Uri outputUri;
    private boolean delivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            outputUri = savedInstanceState.getParcelable(STATE_OUTPUT);
            return; // the request is already running
        }
        Intent request = getIntent();
        Sources source = Sources.GALLERY;
        String name = request.getStringExtra(EXTRA_SOURCE);
        if (name != null) source = Sources.valueOf(name);
        boolean multiple = request.getBooleanExtra(EXTRA_MULTIPLE, false);
        Intent pick = pickIntent(source, multiple);
        try {
            try {
                startActivityForResult(pick, REQUEST_PICK);
            } catch (RuntimeException e) {
                // a file Uri may not leave the app (API 24+): then the camera returns a thumbnail
                if (!"android.os.FileUriExposedException".equals(e.getClass().getName())) throw e;
                pick.removeExtra(MediaStore.EXTRA_OUTPUT);
                pick.setClipData(null);
                startActivityForResult(pick, REQUEST_PICK);
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            deliver(Collections.<Uri>emptyList());
            finish();
        }
    }

    private Intent pickIntent(Sources source, boolean multiple) {
        if (source == Sources.CAMERA) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = newImageFile();
            if (file != null) {
                outputUri = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                // given as clip data too, so the platform passes the Uri on as it is
                intent.setClipData(ClipData.newRawUri("", outputUri));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return intent;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        return intent;
    }

    /** A new file for the camera to write, in the app's pictures folder or else its cache. */
    private File newImageFile() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) dir = getCacheDir();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_OUTPUT, outputUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            if (data != null && data.getClipData() != null) {
                ClipData clip = data.getClipData();
                for (int i = 0; i < clip.getItemCount(); i++) {
                    Uri uri = clip.getItemAt(i).getUri();
                    if (uri != null) uris.add(uri);
                }
            }
            if (uris.isEmpty() && data != null && data.getData() != null) {
                uris.add(data.getData());
            }
            if (uris.isEmpty() && outputUri != null) {
                // the camera wrote the picture to our file, or returned only a small thumbnail
                Object thumbnail = data != null && data.getExtras() != null ? data.getExtras().get("data") : null;
                if (thumbnail instanceof Bitmap && !new File(outputUri.getPath()).isFile()) {
                    writeJpeg((Bitmap) thumbnail, new File(outputUri.getPath()));
                }
                uris.add(outputUri);
            }
        }
        deliver(uris);
        finish();
    }

    private static void writeJpeg(Bitmap bitmap, File file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException ignored) {
            // the Uri is emitted anyway; loading it then fails like any unreadable picture
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finished without a result (e.g. closed by the system): the request ends empty
        if (isFinishing() && !delivered) deliver(Collections.<Uri>emptyList());
    }

    private void deliver(List<Uri> uris) {
        if (delivered) return;
        delivered = true;
        RxImagePicker.onImagesPicked(uris);
    }
}
