/*
 * Shows the city_name of every row that DBHandler.all() returns in a plain list, and its add-city
 * button swaps this screen for MainActivity.
 */
package com.weather.sajidtanveer.weatherapplicationnew;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.amp.Live.Weather.Local.Weather.Forecast.real.time.update.wether.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the names of the cities saved with DBHandler, and opens MainActivity to search for another.
 */
public class List_Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activity_layout);

        List<String> names = new ArrayList<>();
        // The whole cursor is copied into names and closed before the adapter is built, so the
        // list keeps the cursor's row order and holds no open cursor; an empty table gives an
        // empty list.
        Cursor cursor = new DBHandler(this).all();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndexOrThrow("city_name")));
        }
        cursor.close();
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));

        Button add_city = (Button) findViewById(R.id.add_city);
        add_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                // finish() drops this screen, so only the MainActivity started here remains on
                // top.
                finish();
            }
        });
    }
}
