package app.entity.dialog;

import android.content.ContentValues;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.tyukla.forel.okun.R;

import app.library.items.FileItem;
import app.storage.AppUtils;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

/**
 * Edits a track's title, artist and album. The track comes as "_ID_" (media id, scoped storage) or
 * "path"; saving writes the media store row and the library's track and ends with RESULT_OK.
 */
public class TagEditorActivity extends BaseActivity implements View.OnClickListener {
    public FileItem track;
    public EditText title, artist, album;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(app.resolveTheme());
        super.onCreate(savedInstanceState);
        if (redirected) return;
        long id = getIntent().getLongExtra("_ID_", -1);
        String path = getIntent().getStringExtra("path");
        for (FileItem file : app.musicLibrary.songs)
            if (file.itemId == id || file.path.equals(path)) track = file;
        if (track == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_tag_editor);
        title = (EditText) findViewById(R.id.tag_title);
        artist = (EditText) findViewById(R.id.tag_artist);
        album = (EditText) findViewById(R.id.tag_album);
        title.setText(track.title);
        artist.setText(track.artist);
        album.setText(track.album);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title.getText().toString());
        values.put(MediaStore.Audio.Media.ARTIST, artist.getText().toString());
        values.put(MediaStore.Audio.Media.ALBUM, album.getText().toString());
        try {
            getContentResolver().update(AppUtils.getAudioUri(track), values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            showDef();
            return;
        }
        track.title = values.getAsString(MediaStore.Audio.Media.TITLE);
        track.artist = values.getAsString(MediaStore.Audio.Media.ARTIST);
        track.album = values.getAsString(MediaStore.Audio.Media.ALBUM);
        setResult(RESULT_OK);
        finish();
    }
}
