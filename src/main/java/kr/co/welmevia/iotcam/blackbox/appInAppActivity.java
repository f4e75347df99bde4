/*
 * Builds a fixed list of nine IOTItem tiles, each with a type, a label and a drawable, and shows
 * them through a newGridIotItemAdapter on the screen's GridView. What a tap does is left to the
 * adapter and the item's type. This screen only supplies the list and the toolbar, whose up arrow
 * closes it.
 */
package kr.co.welmevia.iotcam.blackbox;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import kr.co.welmevia.iotcam.IOT.IOTItem;
import kr.co.welmevia.iotcam.IOT.newGridIotItemAdapter;
import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.baseActivity;

/**
 * The IoT tile's screen: blackbox cameras, the vendor's bulbs and plugs, and the 433 MHz sensor
 * kinds, each opening its own screen.
 */
public class appInAppActivity extends baseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_in_app);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The adding order is the grid's order: the three tiles with top types come first, then
        // the six with bottom types.
        ArrayList<IOTItem> items = new ArrayList<>();
        items.add(new IOTItem(IOTItem.IOTType.topBlackBox, "Blackbox", R.drawable.image_7_1));
        items.add(new IOTItem(IOTItem.IOTType.topBulb, "Smart bulb", R.drawable.smartlight_on_square2));
        items.add(new IOTItem(IOTItem.IOTType.topPlug, "Smart plug", R.drawable.smartplug_on_square2_2));
        items.add(new IOTItem(IOTItem.IOTType.bottomPIR, "PIR sensor", R.drawable.iot_pir));
        items.add(new IOTItem(IOTItem.IOTType.bottomDoorSensor, "Door sensor", R.drawable.iot_door));
        items.add(new IOTItem(IOTItem.IOTType.bottomSiren, "Siren", R.drawable.iot_sound));
        items.add(new IOTItem(IOTItem.IOTType.bottomDoorBell, "Emergency bell", R.drawable.emergency_button));
        items.add(new IOTItem(IOTItem.IOTType.bottomFireDetector, "Fire detector", R.drawable.iot_fire));
        items.add(new IOTItem(IOTItem.IOTType.bottomGasLeakDector, "Gas detector", R.drawable.iot_gas));

        // The list is handed over before the adapter is attached, so the adapter already holds it
        // when the grid first asks for tiles.
        newGridIotItemAdapter adapter = new newGridIotItemAdapter(this);
        adapter.setList(items);
        ((GridView) findViewById(R.id.iotGridView)).setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
