/*
 * Shows a searchable list of TV brands and, when one is tapped, opens TVConEstablish with the
 * brand name and the matching remote file name. brandNames and remoteFileNames are parallel
 * arrays: the brand at index i uses the file at the same index. Typing in the search box rebuilds
 * filteredBrands in place, and the adapter reads that same list object. A banner ad is loaded
 * after the first layout pass, but only if a consent flag is stored in the app's preferences; the
 * lifecycle methods then pause, resume and destroy the ad views.
 */
package com.gp.universalremote.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import com.gp.universalremote.R;

import com.gp.universalremote.SpacingItemDecoration;
import com.gp.universalremote.ads.BannerAdListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TV_Brands_List extends AppCompatActivity {
    /**
     * Set in onCreate to the most recently created instance of this activity, so that static code
     * can reach it.
     */
    public static TV_Brands_List instance;
    public BrandListAdapter adapter;
    public TextView noResultsView;
    public RecyclerView recyclerView;
    public LinearLayout adContainer;

    /**
     * Display order for the list, kept alphabetical; a brand's position here picks its entry in
     * remoteFileNames, so adding or reordering a brand means changing both arrays at the same
     * index.
     */
    public     String[] brandNames = new String[]{"Acer", "Aiwa", "Akai", "Aoc", "Audiovox", "Bose", "Bush","Coby", "Colby", "Condor",
            "Dynex", "Element", "Emerson", "Haier", "Hisense","Hitachi", "Hyundai","Insignia","JVC","Jensen","Kenwood",
            "LG","Logik","Mediaset Premium","Medion","Micromax","Mitsai","Mitsubishi","Multi TV","Mystery","NEC","Nexus",
            "Nikai","Niko","Noblex","Olevia","Onida","Orion","Palsonic","Panasonic","Philco","Philips","Pioneer","Polaroid",
            "Polytron","Prima","Promac","Proscan","Proton","Samsung",
            "Samsung Smart","Sansui","Sanyo","Scott","Seiki","Sharp","Skyworth","Sony",
            "Swisstec","Symphonic","TCL","Technical","Telefunken","Thomson","Tokai","Toshiba","Total Play","Trend",
            "TurboX","Upstar","Venturer","Veon","Videocon","Vizio","Zenith"};

    /**
     * Base names of the remote definition files, with no extension; the click handler appends
     * ".json" to the entry whose index matches the tapped brand.
     */
    public String[] remoteFileNames = new String[]{"tvno1","tvno3","tvno4","tvno5","tvno7","tvno9",
            "tvno10","tvno13","tvno14","tvno15","tvno19","tvno21","tvno22","tvno26","tvno27","tvno28",
            "tvno29","tvno30","tvno32","tvno31","tvno33","tvno37","tvno39","tvno110","tvno42","tvno43",
            "tvno44","tvno45","tvno111","tvno46","tvno47","tvno48","tvno49","tvno50","tvno51","tvno53",
            "tvno54","tvno55","tvno58","tvno59","tvno60","tvno61","tvno62","tvno63","tvno64","tvno65",
            "tvno66","tvno67","tvno68","tvno72","tvno73","tvno74","tvno75","tvno76","tvno78","tvno79",
            "tvno83","tvno84","tvno86","tvno88","tvno89","tvno91","tvno92","tvno93","tvno94","tvno95",
            "tvno116","tvno117","tvno96","tvno98","tvno99","tvno100","tvno101","tvno103","tvno17"};
    /**
     * This is the live list the adapter displays; the search listener clears and refills it rather
     * than replacing it, so the adapter's reference stays valid.
     */
    public ArrayList<String> filteredBrands = new ArrayList<>();
    /**
     * Full brand list, used to restore every row when the query becomes empty.
     */
    public ArrayList<String> allBrands = new ArrayList<>();

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_listmainac);
        instance = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.selecttv));
        }
        adContainer = (LinearLayout) findViewById(R.id.ad_container_listmain);

        // Posting to the container delays the ad setup until after layout, so loadAds can read a
        // real container width instead of 0.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                // Get from shared preferences
                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("consent_status", false)) {
                    // Load Ad
                    loadAds(TV_Brands_List.this);
                }
            }
        });
        this.noResultsView = (TextView) findViewById(R.id.nosearchresults);
        this.recyclerView = (RecyclerView) findViewById(R.id.losebellyfatrecyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Both lists start out holding every brand in array order, so the full list shows before
        // any search.
        for(int i = 0; i < brandNames.length; i++) {
            this.filteredBrands.add(brandNames[i]);
            this.allBrands.add(brandNames[i]);
        }

        // The adapter is handed the filteredBrands object itself, not a copy, so later changes to
        // that list appear after notifyDataSetChanged.
        this.adapter = new BrandListAdapter(this.filteredBrands);
        this.recyclerView.setAdapter(this.adapter);
        // The 8 dp gap is turned into pixels by RemoteUtils.dpToPixels before it is given to the
        // decoration.
        this.recyclerView.addItemDecoration(new SpacingItemDecoration((int) RemoteUtils.dpToPixels(8.0F, this)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchView searchView = (SearchView)menu.findItem(R.id.mi_search).getActionView();
        searchView.setFocusable(false);
        // Integer.MAX_VALUE lets the expanded search field take all the width the toolbar has.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to SearchView; the filtering happens on
                // every text change.
                return false;
            }

            public boolean onQueryTextChange(String newText) {
                // The query and each brand are lowercased with the same default locale, so the
                // match ignores case.
                String query = newText.toLowerCase(Locale.getDefault());
                filteredBrands.clear();
                // An empty query restores the full list from allBrands and skips the loop.
                if (query.length() == 0) {
                    filteredBrands.addAll(allBrands);
                } else {
                    String[] names = brandNames;
                    int count = names.length;

                    // Substring match in array order, so results stay alphabetical; for example
                    // "sam" keeps Samsung and Samsung Smart.
                    for(int i = 0; i < count; ++i) {
                        String brand = names[i];
                        if (brand.toLowerCase(Locale.getDefault()).contains(query)) {
                            filteredBrands.add(brand);
                        }
                    }
                }

                // Must follow the list change, because the adapter shares filteredBrands and would
                // otherwise show stale rows.
                adapter.notifyDataSetChanged();
                // When nothing matches, the list is hidden and the no-results text shown; any
                // match reverses this.
                if (filteredBrands.size() == 0) {
                    noResultsView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    noResultsView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

                return false;
            }
        });
        return true;
    }

    /**
     * The toolbar Up button acts like Back; every other item goes to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Adapter whose rows show a brand name with a fixed TV icon; a tap opens the connection screen
     * for that brand.
     */
    public class BrandListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<String> brands;

        public BrandListAdapter(List<String> brands) {
            // Keeps the caller's list reference, which is filteredBrands from onCreate.
            this.brands = brands;
        }

        // Creates the row view holder
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BrandViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_list, parent, false));
        }

        // Binds a brand row and opens the remote for it on click
        @Override
        public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
            BrandViewHolder viewHolder = (BrandViewHolder)holder;
            viewHolder.titleView.setText(this.brands.get(position));
            // Every row hides the equipment label and uses the same TV drawable; only the title
            // changes.
            viewHolder.equipmentView.setVisibility(View.GONE);
            viewHolder.iconView.setImageResource(R.drawable.eq_tv);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(TV_Brands_List.this, TVConEstablish.class);
                    intent.putExtra("which_equipment","TV");
                    // The position is read when the tap happens, not when the row is bound, so it
                    // points to the right brand in the current filtered list.
                    String selectedBrand = filteredBrands.get(viewHolder.getAdapterPosition());
                    intent.putExtra("rmt_brand_name",filteredBrands.get(viewHolder.getAdapterPosition()));
                    // Looks up the brand's index in brandNames to pick the file at the same index;
                    // if no name matches, the intent goes out with no remotefilename extra.
                    for(int i = 0; i < brandNames.length; i++){
                        if(brandNames[i].equalsIgnoreCase(selectedBrand)){
                            intent.putExtra("remotefilename",(remoteFileNames[i]+".json"));
                            break;
                        }
                    }
                    // Tells the next screen which asset subfolder holds the TV remote files.
                    intent.putExtra("folder", "television/");
                    startActivity(intent);
                }
            });

        }

        // Item count
        @Override
        public int getItemCount() {
            return this.brands.size();
        }

        /**
         * Holds the title, equipment label and icon views, looked up once per inflated row.
         */
        public class BrandViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView equipmentView;
            public ImageView iconView;

            public BrandViewHolder(View itemView) {
                super(itemView);
                this.titleView = (TextView)itemView.findViewById(R.id.home_list_title);
                this.equipmentView = (TextView)itemView.findViewById(R.id.home_list_equipment);
                this.iconView = (ImageView)itemView.findViewById(R.id.round);
            }
        }
    }
    /**
     * Created together in loadAds and still null if it never ran, which is why the lifecycle
     * methods check for null.
     */
    public AdView primaryAdView, secondaryAdView;
    /**
     * Builds two ad views that share one adaptive size. Only the secondary view is added to the
     * container and sent a request; the primary view gets an id and a size and takes part in the
     * pause, resume and destroy calls.
     */
    public static void loadAds(TV_Brands_List activity) {
        activity.primaryAdView = new AdView(activity);
        activity.secondaryAdView = new AdView(activity);
        // The unit id comes from the preference "am_ban_id", with the string resource gbanid as
        // the fallback.
        activity.primaryAdView.setAdUnitId(activity.getSharedPreferences(activity.getPackageName(), MODE_PRIVATE).getString("am_ban_id", activity.getResources().getString(R.string.gbanid)));

        activity.secondaryAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Clearing the container first means a repeat call replaces the banner instead of stacking
        // a second one.
        activity.adContainer.removeAllViews();
        activity.adContainer.addView(activity.secondaryAdView);

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;

        float adWidthPixels = activity.adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp for the adaptive size; for example, a 1080 px container at density
        // 3.0 gives 360 dp.
        int adWidth = (int) (adWidthPixels / density);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        // Set the adaptive ad size on the ad views.
        activity.primaryAdView.setAdSize(adSize);
        activity.secondaryAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The listener is attached right after loadAd is called, and it receives the activity.
        activity.secondaryAdView.loadAd(adRequest);
        activity.secondaryAdView.setAdListener(new BannerAdListener(activity));
    }
    @Override
    public void onPause() {
        // Only primary is checked; loadAds always creates secondary on the line after primary, so
        // the two are null or set together.
        if (primaryAdView != null) {
            primaryAdView.pause();
            secondaryAdView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (primaryAdView != null) {
            primaryAdView.resume();
            secondaryAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (primaryAdView != null) {
            primaryAdView.destroy();
            secondaryAdView.destroy();
        }

        super.onDestroy();
    }
}
