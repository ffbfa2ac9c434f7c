/*
 * Saves two cities before the activity is built, since List_Activity reads them only in onCreate.
 * Then it checks that the list shows them in the order saved, leading spaces kept, and that the
 * add-city button starts MainActivity and finishes the list.
 */
package com.weather.sajidtanveer.weatherapplicationnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.amp.Live.Weather.Local.Weather.Forecast.real.time.update.wether.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class List_ActivityTest {

    @Test
    public void listsTheSavedCitiesAndOpensTheSearch() {
        DBHandler dbHandler = new DBHandler(RuntimeEnvironment.getApplication());
        dbHandler.addCitiesDetials(" Paris", "");
        dbHandler.addCitiesDetials(" Lahore", "");

        List_Activity activity = Robolectric.buildActivity(List_Activity.class).setup().get();
        ListAdapter cities = ((ListView) activity.findViewById(R.id.list)).getAdapter();
        assertEquals(2, cities.getCount());
        assertEquals(" Paris", cities.getItem(0));
        assertEquals(" Lahore", cities.getItem(1));

        // performClick runs the listener at once, so the started intent and the finishing state
        // can be read on the next line.
        activity.findViewById(R.id.add_city).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
