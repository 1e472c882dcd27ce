/*
 * Checks the brand list screens. A recursive search of the view tree finds the SearchView, and
 * queries typed into it filter the RecyclerView and switch the no-results view on and off. Tapping
 * a row must start TVConEstablish with four extras: the equipment type, the brand, the remote file
 * and its folder. tap and assertExtras are package-visible so that each list screen is checked the
 * same way.
 */
package com.gp.universalremote.activity;

import static com.gp.universalremote.TestSupport.nextStarted;
import static com.gp.universalremote.TestSupport.start;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import com.gp.universalremote.R;
import com.gp.universalremote.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The brand lists open TVConEstablish with the brand's type, remote file and folder. */
@RunWith(RobolectricTestRunner.class)
public class BrandListTest {

    /**
     * Depth-first walk over the tree in child order: it returns the view itself if it matches,
     * else the first match found under it, or null when the subtree holds none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps row `row` of the list and returns the TVConEstablish intent it sent. */
    static Intent tap(Activity list, int row) {
        RecyclerView rv = list.findViewById(R.id.losebellyfatrecyclerview);
        // getChildAt indexes only the rows currently laid out, so row must be one of those on
        // screen.
        rv.getChildAt(row).performClick();
        Intent intent = nextStarted();
        assertEquals(TVConEstablish.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void assertExtras(Intent intent, String type, String brand, String file, String folder) {
        assertEquals(type, intent.getStringExtra("which_equipment"));
        assertEquals(brand, intent.getStringExtra("rmt_brand_name"));
        assertEquals(file, intent.getStringExtra("remotefilename"));
        assertEquals(folder, intent.getStringExtra("folder"));
    }

    @Test
    public void tvSearchFiltersAndTapOpensConnection() {
        TV_Brands_List list = start(TV_Brands_List.class, new Intent());
        SearchView search = find(list.getWindow().getDecorView(), SearchView.class);
        RecyclerView rv = list.findViewById(R.id.losebellyfatrecyclerview);
        View noResults = list.findViewById(R.id.nosearchresults);

        // A query that matches nothing empties the adapter, shows the no-results view and hides
        // the list.
        search.setQuery("xyz", false);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, noResults.getVisibility());
        assertEquals(View.GONE, rv.getVisibility());

        // An empty query restores the full list of 75 brands and hides the no-results view again.
        search.setQuery("", false);
        assertEquals(75, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, noResults.getVisibility());

        // Upper-case input still matches, so the filter ignores case. idle() lets the RecyclerView
        // lay out the two filtered rows before they are tapped.
        search.setQuery("SAM", false);
        TestSupport.idle();
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertExtras(tap(list, 0), "TV", "Samsung", "tvno72.json", "television/");
        assertExtras(tap(list, 1), "TV", "Samsung Smart", "tvno73.json", "television/");
    }

    @Test
    public void setTopAndNewListsOpenConnection() {
        // The set-top and AC lists send the same four extras, each with its own type and folder.
        // On the AC list, row 1 is the one tapped.
        assertExtras(tap(start(Settop_Brands_List.class, new Intent()), 0), "STB", "Airtel", "stbno1.json", "settop/");
        assertExtras(tap(start(Activity_Selection_AC.class, new Intent()), 1), "AC", "Daikin", "fonts2.json", "airconditioner/");
    }
}
