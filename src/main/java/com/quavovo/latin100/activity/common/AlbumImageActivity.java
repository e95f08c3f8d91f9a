/*
 * Picks one or more images through the system photo picker, falling back to the document chooser,
 * copies each into the app cache on a worker thread, checks that it decodes as an image, and
 * returns the cache paths to the caller under PATHS. When the caller asks for a fixed aspect
 * ratio, only the first copied image goes on to the system crop action, and its output is checked
 * for size and ratio. If that crop cannot be launched or its output is unusable, CropImageActivity
 * crops instead. The fields source and output hold the current crop input and output across these
 * steps and are saved in the instance state, so a recreated activity can carry on. Callers build
 * the launch intent with intent() and read the paths in their own onActivityResult.
 */
package com.quavovo.latin100.activity.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.quavovo.latin100.views.cropimage.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AlbumImageActivity extends Activity {
    public static final String PATHS = "albumPaths";

    /**
     * PICK is used for both the photo picker and the document chooser, so both results share one
     * branch in onActivityResult.
     */
    private static final int PICK = 71;
    private static final int CROP = 72;
    private static final int FALLBACK = 73;

    private String source;
    private String output;
    private int aspectX;
    private int aspectY;

    /**
     * An aspectX or aspectY of 0 or less means no cropping; limit is the largest number of images
     * accepted, and 1 or less keeps the picker to a single image.
     */
    public static Intent intent(Activity activity, int aspectX, int aspectY, int limit) {
        return new Intent(activity, AlbumImageActivity.class)
                .putExtra("aspectX", aspectX)
                .putExtra("aspectY", aspectY)
                .putExtra("limit", limit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This placeholder text is all the activity shows while pickers, copying and cropping run.
        TextView holder = new TextView(this);
        holder.setText("正在读取图片…");
        holder.setGravity(Gravity.CENTER);
        setContentView(holder);

        aspectX = getIntent().getIntExtra("aspectX", 0);
        aspectY = getIntent().getIntExtra("aspectY", 0);
        // After recreation the picker is not opened again; if a source was already chosen and
        // cropping is wanted, the crop is restarted, otherwise the pending result reaches
        // onActivityResult.
        if (savedInstanceState != null) {
            source = savedInstanceState.getString("source");
            output = savedInstanceState.getString("output");
            if (source != null && aspectX > 0 && aspectY > 0) {
                crop();
                return;
            }
            return;
        }
        Intent pick = new Intent("android.provider.action.PICK_IMAGES")
                .setType("image/*");
        int limit = getIntent().getIntExtra("limit", 1);
        // The max extra is added only for multiple picks, so with a limit of 1 the picker stays in
        // single-selection mode.
        if (limit > 1) pick.putExtra("android.provider.extra.PICK_IMAGES_MAX", limit);
        try {
            startActivityForResult(pick, PICK);
        } catch (ActivityNotFoundException ignored) {
            // Devices with no handler for the photo picker action fall back to the document
            // chooser, where ALLOW_MULTIPLE follows the limit.
            Intent document = new Intent("android.intent.action.OPEN_DOCUMENT")
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra("android.intent.extra.ALLOW_MULTIPLE", limit > 1);
            try {
                startActivityForResult(document, PICK);
            } catch (ActivityNotFoundException ignoredAgain) {
                fail("无法打开系统相册");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("source", source);
        outState.putString("output", output);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or failure from any picker or cropper ends the activity without setResult, so
        // the caller receives RESULT_CANCELED.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        if (requestCode == PICK) {
            ArrayList<Uri> uris = new ArrayList<>();
            // Multiple selections arrive in ClipData and a single one in getData, so ClipData is
            // checked first.
            if (data != null && data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++)
                    uris.add(data.getClipData().getItemAt(i).getUri());
            } else if (data != null && data.getData() != null) {
                uris.add(data.getData());
            }
            int limit = getIntent().getIntExtra("limit", 1);
            // Rejects an empty pick and a picker that ignored the max; for example, a limit of 3
            // with 4 returned URIs fails.
            if (uris.isEmpty() || uris.size() > limit) {
                fail("请选择不超过" + limit + "张图片");
                return;
            }
            // Copying runs off the main thread because content reads can be slow; results go back
            // to the UI through runOnUiThread.
            new Thread(() -> {
                try {
                    ArrayList<String> paths = new ArrayList<>();
                    for (Uri uri : uris) {
                        // Only a GIF MIME type keeps a .gif suffix, and every other image is
                        // stored with a .jpg suffix whatever its real format.
                        File file = File.createTempFile("album-",
                                "image/gif".equals(getContentResolver().getType(uri)) ? ".gif" : ".jpg",
                                getCacheDir());
                        try (InputStream input = getContentResolver().openInputStream(uri);
                             FileOutputStream out = new FileOutputStream(file)) {
                            if (input == null) throw new IOException();
                            byte[] buffer = new byte[65536];
                            int read;
                            while ((read = input.read(buffer)) != -1)
                                out.write(buffer, 0, read);
                        }
                        BitmapFactory.Options bounds = new BitmapFactory.Options();
                        bounds.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getPath(), bounds);
                        // Decoding only the bounds reads the header without allocating pixels; a
                        // non-positive width or height means the file is not a decodable image,
                        // and the whole batch then fails.
                        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException();
                        paths.add(file.getPath());
                    }
                    runOnUiThread(() -> {
                        // The activity may have closed while the thread ran, and delivering or
                        // starting a crop on it then would act on a finished screen.
                        if (isFinishing() || isDestroyed()) return;
                        if (aspectX > 0 && aspectY > 0) {
                            // With cropping, only the first path is used, so any further copies
                            // stay in the cache.
                            source = paths.get(0);
                            crop();
                        } else {
                            deliver(paths);
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(() -> fail("图片读取失败，请重新选择"));
                }
            }).start();
        } else if (requestCode == CROP) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(output, bounds);
            // The output is accepted only if it decodes and its ratio is within 0.02 of
            // aspectX/aspectY; for 4:3 the target is 1.333, so 1024×768 passes while an uncropped
            // 1024×1024 (1.0) goes to the fallback.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0
                    || Math.abs((double) bounds.outWidth / bounds.outHeight
                    - (double) aspectX / aspectY) > 0.02) {
                fallback();
                return;
            }
            deliverOne(output);
        } else if (requestCode == FALLBACK) {
            // The in-app cropper's result is read from newPicturePath and accepted only if that
            // path is an existing file.
            String path = data == null ? null : data.getStringExtra("newPicturePath");
            if (path != null && new File(path).isFile()) deliverOne(path);
            else fail("裁剪保存失败，请重试");
        }
    }

    private void crop() {
        try {
            // A fresh cache file receives the crop output, and its path is kept in output so the
            // CROP branch and the saved state can find it.
            output = File.createTempFile("crop-", ".jpg", getCacheDir()).getPath();
            // Both files are shared as content URIs through the FileProvider authority formed from
            // the package name plus ".fileprovider".
            Uri input = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider", new File(source));
            Uri saved = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider", new File(output));
            Intent crop = new Intent("com.android.camera.action.CROP")
                    .setDataAndType(input, "image/*");
            crop.putExtra("crop", "true")
                    .putExtra("aspectX", aspectX).putExtra("aspectY", aspectY)
                    .putExtra("outputX", 1024)
                    .putExtra("outputY", Math.max(1, 1024 * aspectY / aspectX))
                    .putExtra("return-data", false)
                    .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                    .putExtra(MediaStore.EXTRA_OUTPUT, saved)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Grant flags cover the intent's data URI and the URIs in its ClipData, so adding the
            // output URI here extends the read and write grants to it.
            ClipData clip = ClipData.newRawUri("source", input);
            clip.addItem(new ClipData.Item(saved));
            crop.setClipData(clip);
            startActivityForResult(crop, CROP);
        } catch (Exception e) {
            fallback();
        }
    }

    private void fallback() {
        startActivityForResult(new Intent(this, CropImageActivity.class)
                .putExtra("photoPath", source)
                .putExtra("aspectX", aspectX)
                .putExtra("aspectY", aspectY), FALLBACK);
    }

    private void deliverOne(String path) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        deliver(paths);
    }

    private void deliver(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(PATHS, paths));
        finish();
    }

    /**
     * Shows the message and finishes without setting a result.
     */
    private void fail(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        finish();
    }
}
