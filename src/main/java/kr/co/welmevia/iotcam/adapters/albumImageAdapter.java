/*
 * Lists the image files found in the capture folder as a three-column thumbnail grid. The
 * constructor starts a background scan. doInBackground collects png, jpeg and jpg paths, newest
 * first, into a list of its own. onPostExecute then swaps that list into jpgList on the UI thread
 * and notifies the adapter. Until that happens jpgList is null and getCount reports 0. getView
 * sizes each cell from the screen metrics, then either hands the path to ImageLazyLoader or shows
 * the placeholder drawable while the owner has isScrolling set.
 */
package kr.co.welmevia.iotcam.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.utils.ImageLazyLoader;
import kr.co.welmevia.iotcam.utils.capture;

public class albumImageAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
     /**
      * Held weakly; getView dereferences it on every bind to read the display metrics, and the
      * constructor uses it to build the image loader.
      */
     private WeakReference<Activity> activityReference;
    private final ImageLazyLoader imageManager;
    ablumLoaderAsyncTask loaderAsyncTask;
    /**
     * Set by the owner while the grid scrolls; while true, getView only shows the placeholder, so
     * rows bound during a scroll load their image only when they are bound again.
     */
    public boolean isScrolling = false;

    /**
     * Null until the first scan completes, then replaced as a whole by each completed scan rather
     * than edited in place.
     */
    List<String> jpgList;

    public albumImageAdapter(Activity a) {

         activityReference = new WeakReference<>(a);
        // The scan is asynchronous, so the list is still null when the constructor returns and the
        // grid shows no cells until onPostExecute runs.
        loadAlbum();
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageManager = new ImageLazyLoader( activityReference.get(),R.drawable.netweenbg,5);

    }

    public void clearCache() {
        imageManager.clearCache();
    }

    @Override
    public int getCount() {
        if (jpgList != null) {
            return jpgList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (jpgList != null) {
            return jpgList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Activity a = activityReference.get();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.thumnail_image, null);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 너비
        int width = metrics.widthPixels;
        // 높이
        int height = metrics.heightPixels;
        int columsCount = 3;



            // 4:3 thumbnail, limited by a third of the screen height
            int tw = width / columsCount;
            int th = (int)(tw * 3 / 4.0f);
            // Example: a 1080x1920 portrait screen gives tw 360 and th 270, which is under 640, so
            // both are kept; a 1920x1080 landscape screen gives tw 640 and th 480, which is over
            // 360, so th becomes 360 and tw becomes (int)(360*4/3.0f) = 480.
            if (th > height / columsCount) {
                th = height / columsCount;
                tw = (int)(th * 4 / 3.0f);
            }

            RelativeLayout rl = convertView.findViewById(R.id.thumnail_layout);
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    tw, th);
            rl.setLayoutParams(param);


        ImageView imageView = (ImageView) convertView.findViewById(R.id.full_image_view);
        ImageView playbuttonView = (ImageView) convertView.findViewById(R.id.imageButtonPlay);



        // Paths ending in ".mp4" get the play overlay. The overlay's visibility is set on every
        // bind because convertView may come from a row of the other kind; apart from that, both
        // branches load the image or show the placeholder in the same way.
        if (!jpgList.get(position).endsWith(".mp4")) {
            playbuttonView.setVisibility(View.GONE);
            if (!isScrolling) {
                imageManager.displayImage(jpgList.get(position), jpgList.get(position), imageView, isScrolling);
            } else {
                imageView.setImageResource(R.drawable.netweenbg);
            }
        } else {
            playbuttonView.setVisibility(View.VISIBLE);
            if (!isScrolling) {
                imageManager.displayImage(jpgList.get(position), jpgList.get(position),imageView, isScrolling);
            } else {
                imageView.setImageResource(R.drawable.netweenbg);
            }
        }


        return convertView;
    }

    /**
     * Each call builds a new task, since an AsyncTask instance can execute only once;
     * THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of queuing on the serial
     * executor.
     */
    public void loadAlbum() {
        loaderAsyncTask = new ablumLoaderAsyncTask();
        loaderAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Removes the path at index when it is in range and ignores larger indices; it does not call
     * notifyDataSetChanged, so the caller must refresh the grid.
     */
    public void removeItem(int index) {
        if (this.jpgList != null) {
            if (this.jpgList.size() > index) {
                this.jpgList.remove(index);
            }
        }
    }

    public class ablumLoaderAsyncTask extends AsyncTask<String, Void, String> {
        private List<String> scanned;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread and fills its own list; jpgList is replaced on the UI thread.
            File mDirectory = new File(capture.getCaptureFolder().toString());
            // The extension match is case-insensitive, so "A.JPG" is accepted as well as "a.jpg".
            File[] files = mDirectory.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.toLowerCase().endsWith(".png") || name.toLowerCase().endsWith(".jpeg")
                            || name.toLowerCase().endsWith(".jpg");
                }
            });
            // Each reload scans into a list of its own, so the shown list is never changed here.
            scanned = new ArrayList<String>();

            // newest first
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File file1, File file2) {
                    // Compares in descending order: files stamped 200 and 100 are ordered 200,
                    // then 100.
                    return Long.compare(file2.lastModified(), file1.lastModified());
                }
            });

            for (int i = 0; i < files.length; i++) {
                scanned.add(files[i].getAbsolutePath());
                Log.d("Files", "FileName:" + files[i].getAbsolutePath());
            }

            // The return value is unused; the result reaches onPostExecute through the scanned
            // field.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // This runs on the UI thread, so replacing the reference and notifying in the same
            // step keeps getCount and getView in line with the list being drawn.
            jpgList = scanned;
            notifyDataSetChanged();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }


    }


}
