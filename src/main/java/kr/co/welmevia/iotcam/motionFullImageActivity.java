/*
 * Shows one captured media file full screen, given its path in the URL extra and an optional ISMP4
 * flag. onCreate reads both extras, finds the views and creates the two caches, then loadImage
 * takes one of two paths. A video shows a still frame or a placeholder, with a play button that
 * hands the file to an external player; a still is shown with pinch zoom. urlPath is shared by
 * every method, as a cache key and as a file path. doDelete asks before removing the file and
 * returning RESULT_OK with POSITION, and doShare sends the file through ACTION_SEND.
 */
package kr.co.welmevia.iotcam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.co.welmevia.iotcam.utils.FileCache;
import kr.co.welmevia.iotcam.utils.MemoryCache;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.SimpleAlert;

import uk.co.senab.photoview.PhotoViewAttacher;

public class motionFullImageActivity extends AppCompatActivity {

    String TAG                       = "fullImageActivity";
    RelativeLayout layout;
    ImageView imageView;
    ImageButton imageButtonPlay;
    MemoryCache memoryCache;
    FileCache fileCache;
    String urlPath;
    /**
     * Returned to the caller under the POSITION extra when a delete is confirmed.
     */
    int position;
    /**
     * Set from the ISMP4 extra. loadImage treats the file as a video when this is true or the path
     * ends in .mp4, while doShare looks only at the suffix.
     */
    boolean isMp4 = false;
    /**
     * Holds the PhotoView zoom and pan handler for stills; it stays null on the video path.
     */
    PhotoViewAttacher mAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion_full_image);


        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.album_title);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // getExtras() must not be null, so the caller has to start this activity with at least the
        // URL extra; ISMP4 defaults to false when absent.
        urlPath = intent.getExtras().getString("URL");
        isMp4 = intent.getExtras().getBoolean("ISMP4", false);
        layout = (RelativeLayout) this.findViewById(R.id.full_image_layout);
        imageView = (ImageView) this.findViewById(R.id.full_image_view);
        imageButtonPlay = (ImageButton)this.findViewById(R.id.imageButtonPlay);
        memoryCache = new MemoryCache();
        fileCache = new FileCache(this);
        // Runs only after the views and both caches are assigned, since loadImage uses all of
        // them.
        loadImage();
    }

    void loadImage() {
        // endsWith is case sensitive, so a path ending in .MP4 counts as a video only when ISMP4
        // is true.
        if (urlPath.endsWith(".mp4") || isMp4 ) {

            imageButtonPlay.setVisibility(View.VISIBLE);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;

            // The memory cache is tried first, keyed by the same path string that is used as the
            // file path.
            Bitmap bm = memoryCache.get(urlPath);
            if (bm == null) {
                // fall back to the file cache
                File file = fileCache.getFile(urlPath);
                // A missing cache file leaves bm null, which falls through to the placeholder
                // below; the input stream is closed after decoding.
                try (FileInputStream in = new FileInputStream(file)) {
                    bm = BitmapFactory.decodeStream(in);
                } catch (IOException e) {

                }
            }


            // The scale type is set before the image, so a decoded frame and the placeholder are
            // both fitted the same way.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if(bm != null) {
                imageView.setImageBitmap(bm);
            }
            else {
                imageView.setImageResource(R.drawable.netweenbg);
            }
            // Tapping the thumbnail and tapping the play button launch the same player intent.
            View.OnClickListener play = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Launch Media Player
                        Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse( urlPath ));
                        // setDataAndType replaces the data set in the constructor with the file's
                        // content URI, which the player is granted to read, and adds the MIME type
                        // so video players are offered.
                        i.setDataAndType(FileCache.contentUri(motionFullImageActivity.this, new File(urlPath)), "video/*");
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(i);
                    }
                    catch (Exception e) {
                        SimpleAlert.alert("error", e.toString(), motionFullImageActivity.this);
                    }
                }
            };
            imageView.setOnClickListener(play);
            imageButtonPlay.setOnClickListener(play);
        }
        else {

            // Stills get no play button and no click listener.
            imageButtonPlay.setVisibility(View.GONE);
            Bitmap bm = memoryCache.get(urlPath);
            if (bm == null) {
                // fall back to the file cache
                File file = fileCache.getFile(urlPath);
                try (FileInputStream in = new FileInputStream(file)) {
                    bm = BitmapFactory.decodeStream(in);
                } catch (IOException e) {

                }
            }


            // When neither cache yields a bitmap, the view keeps whatever the layout gave it; this
            // path sets no placeholder.
            if(bm!=null)
                imageView.setImageBitmap(bm);

            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The attacher is created after the image and scale type are set. It takes over touch
            // handling on the view to add pinch zoom and panning.
            mAttacher = new PhotoViewAttacher(imageView);
            mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // The toolbar's up arrow closes the screen without setting a result.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {

            return super.onOptionsItemSelected(menuItem);
        }
    }

    void doDelete() {
        // The file is removed only after the user confirms. Cancelling, or dismissing the
        // cancelable dialog, leaves everything unchanged.
        new AlertDialog.Builder(this)
                .setTitle(Preferences.appTitle())
                .setMessage(getString(R.string.ARE_YOU_SURE_DELETE))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        File file = new File(urlPath);
                        // Only a regular file is deleted. A directory or a missing path is
                        // skipped, but the caller still gets RESULT_OK.
                        if (file.isFile() && file.exists()) {
                            file.delete();
                        }
                        dialog.dismiss();

                        // The extra is written into the launching intent, which is then given to
                        // setResult. The caller therefore gets the position along with the
                        // original extras.
                        Intent i = getIntent();
                        i.putExtra("POSITION", position);
                        setIntent(i);
                        setResult(RESULT_OK, i);
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Stills are re-encoded to a fixed JPEG file on external storage and shared from there; videos
     * are shared by their own file's content URI.
     */
    void doShare() {
        // decodeFile returns null when urlPath is not a readable image, and sharing a still then
        // stops before compress.
        Bitmap bitmap = BitmapFactory.decodeFile(urlPath);
        Intent share = new Intent(Intent.ACTION_SEND);
        // The branch is chosen by the .mp4 suffix alone. On the video branch the decoded bitmap is
        // not used.
        if (!urlPath.endsWith(".mp4")) {
            if (bitmap == null) {
                return;
            }

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Quality 100 is the top JPEG setting, and the whole encoded image is held in memory
            // before it is written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // Every still share writes over the same file in the root of external storage.
            File f = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");
            try {
                // A write failure prints the stack trace and returns before any intent is sent.
                f.createNewFile();
                try (FileOutputStream fo = new FileOutputStream(f)) {
                    fo.write(bytes.toByteArray());
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // Add data to the intent, the receiving app will decide
            // what to do with it.
            share.putExtra(Intent.EXTRA_TEXT, "샘플앱에서 촬영한 이미지를 공유합니다.");
            share.putExtra(Intent.EXTRA_STREAM, FileCache.contentUri(this, f));
            share.setType("image/jpeg");
        }
        else {
            share.setType("video/mp4");
            share.putExtra(Intent.EXTRA_STREAM, FileCache.contentUri(this, new File(urlPath)));
        }
        // Grants the receiving app read access to the EXTRA_STREAM content URI on both branches.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


        startActivityForResult(share, 0);
    }
}
