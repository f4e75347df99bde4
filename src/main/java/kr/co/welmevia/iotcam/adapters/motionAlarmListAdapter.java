/*
 * Lists motion-alarm files for one camera serial in a swipe adapter. Swiping is turned off on each
 * row, but rows can still be opened or closed in code through showSwipe. Each row shows the event
 * kind taken from the file extension, a date and time parsed from the filename, and a snapshot
 * loaded by ImageHttpLazyLoader from WebRequest.snapShotUrl. Tapping the snapshot passes the
 * position to the activity, which has to implement cctvListCallback.
 */
package kr.co.welmevia.iotcam.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.daimajia.swipe.util.Attributes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.utils.ImageHttpLazyLoader;

public class motionAlarmListAdapter extends BaseSwipeAdapter {
    ArrayList<String> motionAlarmList;
    private WeakReference<Activity> activityReference;
    private LayoutInflater inflater = null;
    String serial;
    ImageView loading_indicator;
    private final ImageHttpLazyLoader imageManager;
    cctvListCallback callback;
    public boolean isScrolling = false;

    public motionAlarmListAdapter(Activity context, ArrayList<String> motionAlarmList, String serial) {
        activityReference = new WeakReference<>(context);
        // The constructor casts the activity, so one that does not implement cctvListCallback
        // fails here with ClassCastException.
        callback = (cctvListCallback) context;
        this.serial = serial;
        this.motionAlarmList = motionAlarmList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Multiple mode lets several rows stay open at the same time.
        setMode(Attributes.Mode.Multiple);
        // 스냅샷용
        imageManager = new ImageHttpLazyLoader(activityReference.get(), R.drawable.netweenbg, 5);
    }

    /**
     * Only the reference is swapped; the adapter does not notify itself, so the list redraws only
     * when notifyDataSetChanged is called.
     */
    public void setList(ArrayList<String> motionAlarmList) {
        this.motionAlarmList = motionAlarmList;
    }

    @Override
    public int getCount() {
        return motionAlarmList.size();
    }

    @Override
    public String getItem(int position) {
        return motionAlarmList.get(position);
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
    public View generateView(final int position, ViewGroup parent) {
        View motionAlarmListItem = inflater.inflate(R.layout.motion_alarm_list_item, null);
        // The position tag set here is overwritten with the bound position in fillValues.
        motionAlarmListItem.setTag(position);

        SwipeLayout swipLayout = (SwipeLayout) motionAlarmListItem;
        // Swiping is disabled; rows open only through showSwipe.
        swipLayout.setSwipeEnabled(false);
        return motionAlarmListItem;
    }

    /**
     * Receives a lowercased name, so ".JPG" also matches. Any other extension keeps the unknown
     * label.
     */
    String eventType(String filename) {
        String strEvent = "알수없음";

        if (filename.endsWith(".jpg") || filename.endsWith(".jpeg")) {
            strEvent = "스냅샷";
        } else if (filename.endsWith(".mp4") || filename.endsWith(".avi")) {
            strEvent = "동영상";
        }

        return strEvent;
    }

    void setDateTime(String filename, TextView tvDate, TextView tvTime) {
        tvDate.setVisibility(View.VISIBLE);
        tvTime.setVisibility(View.VISIBLE);

        // Expects "md_", then year, month and day digits at 3 to 11, one skipped character, then
        // hour, minute and second at 12 to 18. Names shorter than 18 characters throw
        // StringIndexOutOfBoundsException.
        if (filename.startsWith("md_")) {
            String date = String.format("%s.%s.%s", filename.substring(3, 7),
                    filename.substring(7, 9), filename.substring(9, 11));
            tvDate.setText(date);

            String min = filename.substring(14, 16);
            String sec = filename.substring(16, 18);

            filename.substring(12, 14);

            // The hour must be numeric or NumberFormatException is thrown. It is converted to a
            // 12-hour clock with a morning or afternoon marker: "15" becomes afternoon 03, "12"
            // stays 12 with the afternoon marker, and "00" gives morning 00.
            int hourInt = Integer.valueOf(filename.substring(12, 14));
            String ampm = hourInt >= 12 ? "오후" : "오전";
            hourInt = hourInt > 12 ? hourInt - 12 : hourInt;
            String time = String.format("%s %02d:%s:%s", ampm, hourInt, min, sec);
            tvTime.setText(time);
        } else if (filename.startsWith("ch")) {
            String date = String.format("%s.%s.%s", filename.substring(4, 8),
                    filename.substring(8, 10), filename.substring(10, 12));
            tvDate.setText(date);

            String min = filename.substring(14, 16);
            String sec = filename.substring(16, 18);

            filename.substring(12, 14);

            int hourInt = Integer.valueOf(filename.substring(12, 14));
            String ampm = hourInt >= 12 ? "오후" : "오전";
            hourInt = hourInt > 12 ? hourInt - 12 : hourInt;
            String time = String.format("%s %02d:%s:%s", ampm, hourInt, min, sec);
            tvTime.setText(time);
        }
        else {
            // Unknown names hide both fields; both are made visible again at the top of this
            // method for every bind.
            tvDate.setVisibility(View.GONE);
            tvTime.setVisibility(View.GONE);
        }
    }
    @Override
    public void fillValues(int position, View convertView) {
        convertView.setTag(position);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.motionalarm_item_image);
        ImageView trash = (ImageView) convertView.findViewById(R.id.cctv_list_item_trash);
        // The field is reassigned on every bind, so it always refers to the indicator of the row
        // bound most recently.
        loading_indicator = (ImageView) convertView.findViewById(R.id.loading_indicator_clip);
        TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
        TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
        TextView tvType = (TextView) convertView.findViewById(R.id.tvType);

        String filename = motionAlarmList.get(position);
        // The spinner is hidden and its animation cleared on every bind.
        setanimation(loading_indicator, false);

        // Both helpers get the lowercased name; the original name is kept for the snapshot URL.
        tvType.setText(eventType(filename.toLowerCase()));
        setDateTime(filename.toLowerCase(), tvDate, tvTime);

        // The listener captures this bind's position and reports it through the activity's
        // callback.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemClicked(position);
            }
        });

        String snapshotUrl = WebRequest.snapShotUrl(serial, filename);
        // The isScrolling value current at this bind is passed to the loader.
        imageManager.displayImage(snapshotUrl, snapshotUrl, imageView, isScrolling);
    }

    /**
     * Showing starts the rotation only when the indicator is hidden, so repeated calls do not
     * restart it. Hiding always clears it.
     */
    void setanimation(ImageView loading_indicator, boolean show) {
        Activity activity = activityReference.get();

        if (show) {
            if (loading_indicator.getVisibility() == (View.GONE)) {
                loading_indicator.setVisibility(View.VISIBLE);
                loading_indicator.startAnimation(
                        AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.rotate));
            }
        } else {
            loading_indicator.setVisibility(View.GONE);
            loading_indicator.clearAnimation();
        }
    }

    public void showSwipe(int position, boolean open) {
        if (open) {
            openItem(position);
        } else {
            // A row is closed only if it is currently open.
            if (isOpen(position))
                closeItem(position);
        }
    }
}
