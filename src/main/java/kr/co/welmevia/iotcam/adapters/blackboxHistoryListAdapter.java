/*
 * Shows a camera's recorded event files as rows in a swipe-capable list, one row per name in the
 * filelist of a MotionHistoryFromCubeList. generateView inflates a row with user swiping turned
 * off, and fillValues fills it in. It sets a type label from the file extension and a date and
 * time parsed from the file name, then lazily loads a thumbnail and forwards image taps to the
 * activity's callback. The hosting activity is held weakly. Its radio group and isBlackBox flag
 * decide whether the bell icon shows and which URL variant is requested. setList only swaps the
 * list reference and does not notify the view.
 */
package kr.co.welmevia.iotcam.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.daimajia.swipe.util.Attributes;

import java.io.File;
import java.lang.ref.WeakReference;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.blackbox.blackboxHistoryActivity;
import kr.co.welmevia.iotcam.protocol.MotionHistoryFromCubeList;
import kr.co.welmevia.iotcam.utils.FileCache;
import kr.co.welmevia.iotcam.utils.ImageHttpLazyLoader;

public class blackboxHistoryListAdapter  extends BaseSwipeAdapter {
    /**
     * Weak so the adapter does not keep the activity alive; every method here dereferences it
     * without a null check, so the activity must still exist while rows are bound.
     */
    private WeakReference<blackboxHistoryActivity> activityReference;
    MotionHistoryFromCubeList motionHistoryFromCubeList;
    private LayoutInflater inflater=null;
    cctvListCallback callback;
    String serial;
    ImageView loading_indicator;
    /**
     * Public so the activity can set it from its scroll handling; it is passed through as the last
     * argument of each thumbnail load.
     */
    public boolean isScrolling = false;
    private final ImageHttpLazyLoader imageManager;
    public blackboxHistoryListAdapter(blackboxHistoryActivity c, MotionHistoryFromCubeList motionHistoryFromCubeList, String serial) {
        activityReference = new WeakReference<>(c);
        callback = c;
        this.serial = serial;
        this.motionHistoryFromCubeList = motionHistoryFromCubeList;
        // The inflater comes from the activity at construction time, so the activity must be alive
        // when the adapter is built.
        inflater = (LayoutInflater) activityReference.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Multiple mode lets more than one row be open at the same time.
        setMode(Attributes.Mode.Multiple);
        imageManager = new ImageHttpLazyLoader(activityReference.get(), R.drawable.netweenbg, 5);
    }

    public void setList(MotionHistoryFromCubeList motionHistoryFromCubeList)
    {
        this.motionHistoryFromCubeList = motionHistoryFromCubeList;
    }

    @Override
    public int getCount() {
        return motionHistoryFromCubeList.filelist.size();
    }

    @Override
    public String getItem(int position) {
        // Out-of-range positions yield null rather than throwing.
        if (motionHistoryFromCubeList.filelist.size() <= position) {
            return null;
        }
        return motionHistoryFromCubeList.filelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipeinmotionalarmlistview;
    }

    @Override
    public View generateView(int position, ViewGroup viewGroup) {
        View v = inflater.inflate(R.layout.motion_alarm_list_item, null);
        // The tag is overwritten with the current position each time fillValues rebinds a reused
        // row.
        v.setTag(position);
        SwipeLayout swipeLayout = (SwipeLayout) v;
        swipeLayout.setSwipeEnabled(false);

        return v;
    }

    /**
     * Expects an already lower-cased name, which fillValues supplies. Example: "a.mp4" with
     * bDownload true gives "동영상 (다운로드됨)", and with false gives "동영상 " with a trailing space; any
     * other extension gives "알수없음".
     */
    String eventType(String filename, boolean bDownload)
    {
        if (filename.endsWith(".jpg") || filename.endsWith(".jpeg")) {
            return "스냅샷";
        } else if (filename.endsWith(".mp4") || filename.endsWith(".avi")) {
            return String.format("동영상 %s", bDownload ? "(다운로드됨)" : "");
        } else {
            return "알수없음";
        }
    }

    /**
     * Uses only the last path segment. Characters 4–7, 8–9 and 10–11 form the date, and 12–13,
     * 14–15 and 16–17 form the hour, minute and second. A name shorter than 18 characters throws
     * StringIndexOutOfBoundsException, and a non-numeric hour throws NumberFormatException.
     */
    void setDateTime(String path, TextView dateTextView, TextView timeTextView)
    {
        String[] pa = path.split(File.separator);
        String fileName = pa[pa.length - 1];
        {
            // date and time are read from fixed positions in the file name
            dateTextView.setVisibility(View.VISIBLE);
            dateTextView.setText(String.format("%s.%s.%s", fileName.substring(4, 8), fileName.substring(8, 10), fileName.substring(10, 12)));

            fileName.substring(12, 14);

            int h = Integer.valueOf(fileName.substring(12, 14));
            // Example: hour 15 gives "오후 03", hour 12 gives "오후 12", and hour 00 stays "오전 00".
            String flag = (h >= 12) ? "오후" : "오전";
            if (h > 12) h -= 12;
            String min = fileName.substring(14, 16);
            String sec = fileName.substring(16, 18);
            timeTextView.setText(String.format("%s %02d:%s:%s", flag, h, min, sec));
        }
    }

    @Override
    public void fillValues(final int position, View convertView) {
        blackboxHistoryActivity c = activityReference.get();
        convertView.setTag(position);
        // Positions past the end return early, so a recycled row keeps whatever it showed before.
        if (motionHistoryFromCubeList.filelist.size() <= position) return;

        ImageView im = (ImageView)convertView.findViewById(R.id.motionalarm_item_image);
        ImageView im2 = (ImageView)convertView.findViewById(R.id.imageBell);
        ImageView trash = (ImageView)convertView.findViewById(R.id.cctv_list_item_trash);
        loading_indicator = (ImageView)convertView.findViewById(R.id.loading_indicator_clip);
        TextView dateTextView = (TextView)convertView.findViewById(R.id.tvDate);
        TextView timeTextView = (TextView)convertView.findViewById(R.id.tvTime);
        TextView typeTextView = (TextView)convertView.findViewById(R.id.tvType);

        int idx = position;
        final String filename = motionHistoryFromCubeList.filelist.get(idx);

        // Hides and stops the spinner on every bind so a recycled row never shows a spinner left
        // from its previous item.
        setanimation(loading_indicator, false);
        // The bell icon appears only while the activity's alarm radio button is selected.
        if (c.sgwork_btn.getCheckedRadioButtonId() == R.id.btnAlarm) {
            im2.setVisibility(View.VISIBLE);
        } else {
            im2.setVisibility(View.GONE);
        }

        // A row counts as downloaded when the recording URL already has a file in FileCache.
        String mRecordUrl = motionHistoryFromCubeList.recordUrl(idx, !c.isBlackBox, c);
        File gifFile = new FileCache(c).getFile(mRecordUrl);
        typeTextView.setText(eventType(filename.toLowerCase(), gifFile.exists()));
        setDateTime(filename.toLowerCase(), dateTextView, timeTextView);

        im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured for this bind, and the activity resolves it against
                // its own list.
                callback.onItemClicked(position);
            }
        });

        imageManager.displayImage(motionHistoryFromCubeList.thumnailUrl(idx, !c.isBlackBox, c),
                motionHistoryFromCubeList.thumnailUrl(idx, !c.isBlackBox, c), im, isScrolling);
    }

    /**
     * When mode is true, the rotation starts only if the indicator is currently GONE, so repeated
     * calls do not restart it; when mode is false, it hides the indicator and clears the
     * animation.
     */
    void setanimation(ImageView loading_indicator, boolean mode)
    {
        blackboxHistoryActivity c = activityReference.get();
        if (mode) {
            if (loading_indicator.getVisibility() == View.GONE) {
                loading_indicator.setVisibility(View.VISIBLE);
                Animation startRotateAnimation = AnimationUtils.loadAnimation(c.getApplicationContext(), R.anim.rotate);
                loading_indicator.startAnimation(startRotateAnimation);
            }
        } else {
            loading_indicator.setVisibility(View.GONE);
            loading_indicator.clearAnimation();
        }
    }

    /**
     * When close is true the row is opened; otherwise it is closed, but only if it is currently
     * open.
     */
    public void showSwipe(int position, boolean close) {
        if(close) {
            openItem(position);
        } else {
            if(isOpen(position)) {
                closeItem(position);
            }
        }
    }
}
