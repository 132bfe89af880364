package app.audio.effects.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tyukla.forel.okun.R;

import java.util.ArrayList;

import app.library.items.FileItem;
import app.media.library.MusicDbHelper;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

/**
 * The hidden tracks; a tap puts a track back into the library. The result is RESULT_OK once any
 * track came back, so the main screen rebuilds its pages.
 */
public class HiddenTracksActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(app.resolveTheme());
        super.onCreate(savedInstanceState);
        if (redirected) return;
        setContentView(R.layout.activity_hidden_tracks);
        ArrayList<String> titles = new ArrayList<>();
        for (FileItem file : app.musicLibrary.hiddenSongs) titles.add(file.title);
        adapter = new ArrayAdapter<>(this, R.layout.simple_list_item_1, titles);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileItem file = app.musicLibrary.hiddenSongs.get(position);
        app.musicLibrary.unhideSong(file);
        MusicDbHelper.getInstance(this).getWritableDatabase().delete("hiddentrack", "path=?", new String[]{file.path});
        adapter.remove(adapter.getItem(position));
        setResult(RESULT_OK);
    }
}
