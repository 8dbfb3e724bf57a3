/*
 * Lists the quotes string array resource and returns the tapped quote to the caller under the sms
 * extra with RESULT_OK, then finishes at once. Pressing back sets no result.
 */
package mitalio.miwakq.soahd.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import mitalio.miwakq.soahd.R;

public class QuotesScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quotes);

        // quotes is final so the click listener indexes the same array the adapter shows. The
        // adapter keeps the array's order, so position is the array index.
        final String[] quotes = getResources().getStringArray(R.array.quotes);
        ListView list = (ListView) findViewById(R.id.quotes_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, quotes));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("sms", quotes[position]);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
