package app.backup.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the accounts of a sync event ("list").
 */
public class AccountListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> accounts = getIntent().getStringArrayListExtra("list");
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, accounts == null ? new ArrayList<String>() : accounts));
        setContentView(list);
    }
}
