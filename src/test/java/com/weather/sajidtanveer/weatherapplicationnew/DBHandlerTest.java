/*
 * Checks that DBHandler's CitiesUpdate and CityDelete touch only the row whose id they are given:
 * a wrong id returns false and leaves the row as it was, and the right id returns true and changes
 * or removes it.
 */
package com.weather.sajidtanveer.weatherapplicationnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest {

    @Test
    public void updateAndDeleteChangeOnlyTheRowWithThatId() {
        DBHandler dbHandler = new DBHandler(RuntimeEnvironment.getApplication());
        assertTrue(dbHandler.addCitiesDetials("Paris", ""));
        Cursor paris = dbHandler.search("Paris");
        assertTrue(paris.moveToFirst());
        // The id is read back from the search result because the database assigns it; id + 1 then
        // names no row, as the empty table at the end confirms.
        int id = paris.getInt(paris.getColumnIndexOrThrow("id"));
        paris.close();

        assertFalse(dbHandler.CitiesUpdate(id + 1, "London", "", null, null));
        assertTrue(dbHandler.CitiesUpdate(id, "Lahore", "here", null, null));
        assertEquals(0, dbHandler.search("Paris").getCount());
        Cursor lahore = dbHandler.search("Lahore");
        assertTrue(lahore.moveToFirst());
        assertEquals("here", lahore.getString(lahore.getColumnIndexOrThrow("current_city")));
        lahore.close();

        assertFalse(dbHandler.CityDelete(id + 1));
        assertTrue(dbHandler.CityDelete(id));
        assertEquals(0, dbHandler.all().getCount());
    }
}
