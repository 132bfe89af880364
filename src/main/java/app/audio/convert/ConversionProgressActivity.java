package app.audio.convert;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tyukla.forel.okun.R;

import java.util.ArrayList;

import core.app.media.audio.base.converter.ConversionController;
import core.app.media.audio.base.converter.ConversionTask;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The conversion queue while ConvertService works through it: each task with its progress, or the
 * error it ended with; cancel stops the run. Opened from the converter and the notification.
 */
public class ConversionProgressActivity extends AppCompatActivity implements View.OnClickListener {
    public ArrayAdapter<String> adapter;
    public TextView progressText;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
            handler.postDelayed(this, 500);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(AppHolder.instance.resolveTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversion_progress);
        setTitle(AppHolder.instance.getLocalizedString(R.string.oro_cnetavuerdi));
        progressText = (TextView) findViewById(R.id.progress_text);
        adapter = new ArrayAdapter<>(this, R.layout.spinner_item, new ArrayList<String>());
        ((ListView) findViewById(R.id.conversion_list)).setAdapter(adapter);
        Button cancel = (Button) findViewById(R.id.btn_cancel_conversion);
        cancel.setText(AppHolder.instance.getLocalizedString(R.string.nuoe_ctbtalnc));
        cancel.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.post(refresher);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(refresher);
    }

    public void refresh() {
        ConversionController controller = ConversionController.getInstance();
        ArrayList<String> lines = new ArrayList<>();
        int done = 0;
        synchronized (controller.tasks) {
            for (ConversionTask task : controller.tasks) {
                if (task.state == 2 || task.state == 3) done++;
                lines.add(task.getName() + "  " + (task.state == 3 ? AppHolder.instance.getLocalizedString(R.string.rrero) : task.progress + "%"));
            }
        }
        adapter.clear();
        adapter.addAll(lines);
        progressText.setText(done + "/" + lines.size());
    }

    @Override
    public void onClick(View v) {
        ConversionController.getInstance().stop();
        refresh();
    }
}
