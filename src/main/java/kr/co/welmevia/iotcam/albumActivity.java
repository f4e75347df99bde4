/*
 * Shows the album through an albumImageAdapter on a GridView and opens one item full on a tap. The
 * scroll listener flags the adapter while the grid moves and redraws it once the grid is idle. A
 * tap stores the position in shownPosition, copies a still into the FileCache under its path, and
 * starts motionFullImageActivity for a result. onActivityResult reads shownPosition back and, on
 * RESULT_OK, removes that item, so the two steps must stay paired.
 */
package kr.co.welmevia.iotcam;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.IOException;

import kr.co.welmevia.iotcam.adapters.albumImageAdapter;
import kr.co.welmevia.iotcam.utils.FileCache;
import kr.co.welmevia.iotcam.utils.Utility;

/**
 * The album of captured pictures and recordings, newest first; a tap shows one full.
 */
public class albumActivity extends AppCompatActivity {
    static final int SHOW_PICTURE = 1;
    albumImageAdapter adapter;
    int shownPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.album_title);

        GridView gridView = (GridView) findViewById(R.id.gridAlbum);
        adapter = new albumImageAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any state other than idle, whether a touch scroll or a fling, counts as
                // scrolling; the redraw happens only on the return to idle.
                adapter.isScrolling = scrollState != SCROLL_STATE_IDLE;
                if (!adapter.isScrolling) adapter.notifyDataSetChanged();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept until the full view returns, because onActivityResult gets no position of
                // its own.
                shownPosition = position;
                String path = (String) adapter.getItem(position);
                // The full view looks a still up in the file cache by its path.
                try {
                    // Only stills are copied, since .mp4 files are skipped; an IOException is
                    // swallowed so the full view still opens.
                    if (!path.endsWith(".mp4")) Utility.copyFolder(new File(path), new FileCache(albumActivity.this).getFile(path));
                } catch (IOException e) {
                }
                Intent intent = new Intent(albumActivity.this, motionFullImageActivity.class);
                intent.putExtra("URL", path);
                // The same suffix check as above: "clip.mp4" gives true, while "clip.MP4" gives
                // false because endsWith is case-sensitive.
                intent.putExtra("ISMP4", path.endsWith(".mp4"));
                startActivityForResult(intent, SHOW_PICTURE);
            }
        });
    }

    /** A picture deleted on the full view leaves the album. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as leaving with Back (RESULT_CANCELED), leaves the album as it
        // was.
        if (requestCode == SHOW_PICTURE && resultCode == RESULT_OK) {
            adapter.removeItem(shownPosition);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
