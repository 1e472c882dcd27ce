/*
 * Lists set-top box brands with a live search and opens the connection screen for the tapped
 * brand. brandNames and remoteFileNames are parallel arrays matched by position, and
 * filteredBrands is the list object the adapter displays, so search refills it in place and
 * notifies the adapter. A banner ad is built after the first layout pass, only when the
 * "consent_status" preference is true, and is paused, resumed and destroyed with the activity.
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

public class Settop_Brands_List extends AppCompatActivity {
    /**
     * Set to the activity being created in onCreate.
     */
    public static Settop_Brands_List instance;

    /**
     * The same list object the adapter holds, so it must be mutated rather than replaced for
     * notifyDataSetChanged to show the change.
     */
    public ArrayList<String> filteredBrands;
    /**
     * Unfiltered copy used to restore the list when the query is cleared.
     */
    public ArrayList<String> allBrands;
    public BrandsAdapter adapter;
    /**
     * Matched to remoteFileNames by index, e.g. "Airtel" at 0 uses "stbno1"; both arrays must keep
     * the same order and length when brands are added or removed.
     */
    public String[] brandNames = {"Airtel", "Asianet", "Atlanta", "Bright Way", "BT Vision", "Challenger", "Cisco", "CiscoExplorer", "Claro", "Comcast", "D Smart", "Das Digital", "DD Free Dish", "Den", "Dhru Lucky Digital", "Digi Box", "Digi Digital", "Digi Global", "Digitronic", "Direc TV", "Direct TV", "Dish", "Dish TV", "DTH Solid", "E Digital", "Fastway", "Fetch TV", "Focus", "Foxstel", "Goenkar Digital", "GTPL", "Hathway", "Hathway HD", "Home Digital", "Horizon", "ICC Network", "IN Digital", "IRIS", "Kabel Deutschland", "Kaizen", "Kerala Vision", "LG U Plus", "Logic Eastern", "Medion", "Mona Digital", "Motorola", "Moviestar", "NET Digital", "Net Vision", "Netgear", "NXT Digital", "Ortel", "Pace", "Panasonic", "Premium Plus", "Radiant Digitek", "RCA", "Reliance", "Relience Digital", "Samsung Box", "Sea TV", "Seven Star Digital", "Shri Balaji Digital", "Siti Cable", "Siti Digital", "Sky DE", "Sky Mexico", "Sky Plus", "Sky Rev", "Spectrum", "SR Digital", "Starhub", "SunTV Direct", "Tata Sky", "Techni", "Telesystem", "Telstra", "Tigo", "Tigo Une", "Toshiba", "UCN Digital", "Unity Media", "V4 Media", "Vectra", "Venkata Sai Digital", "Viasat Nigeria", "Viasat Ukraine", "Videocon", "Virgin", "Volia", "Wind Telecom", "Wintal", "Xfinity", "Yamaha HTR"};
    public String[] remoteFileNames = {"stbno1", "stbno105", "stbno3", "stbno108", "stbno41", "stbno6", "stbno44", "stbno7", "stbno45", "stbno9", "stbno48", "stbno109", "stbno110", "stbno35", "stbno111", "stbno11", "stbno112", "stbno113", "stbno12", "stbno13", "stbno49", "stbno36", "stbno14", "stbno51", "stbno114", "stbno54", "stbno55", "stbno56", "stbno57", "stbno115", "stbno37", "stbno58", "stbno138", "stbno117", "stbno16", "stbno118", "stbno59", "stbno28", "stbno60", "stbno121", "stbno122", "stbno63", "stbno64", "stbno17", "stbno123", "stbno18", "stbno65", "stbno67", "stbno68", "stbno19", "stbno69", "stbno70", "stbno24", "stbno71", "stbno25", "stbno72", "stbno73", "stbno26", "stbno74", "stbno27", "stbno127", "stbno129", "stbno130", "stbno131", "stbno38", "stbno77", "stbno76", "stbno29", "stbno30", "stbno78", "stbno79", "stbno80", "stbno39", "stbno31", "stbno84", "stbno86", "stbno87", "stbno88", "stbno89", "stbno91", "stbno133", "stbno93", "stbno134", "stbno94", "stbno135", "stbno96", "stbno97", "stbno33", "stbno98", "stbno99", "stbno100", "stbno101", "stbno34", "stbno10"};
    public TextView noResultsView;
    public RecyclerView recyclerView;
    public AdView primaryAdView, secondaryAdView;
    public LinearLayout adContainer;

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_listmainac);
        instance = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            getSupportActionBar().setTitle(getResources().getString(R.string.selectstbox));
        }

        // google ad unit
        adContainer = findViewById(R.id.ad_container_listmain);
        // Posted so loadAds runs after layout, when adContainer reports its real width.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("consent_status", false)) {
                    loadAds(Settop_Brands_List.this);
                }
            }
        });

        noResultsView = findViewById(R.id.nosearchresults);

        recyclerView = findViewById(R.id.losebellyfatrecyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        filteredBrands = new ArrayList<>();
        allBrands = new ArrayList<>();

        for (int i = 0; i < brandNames.length; i++) {
            filteredBrands.add(brandNames[i]);
            allBrands.add(brandNames[i]);
        }

        adapter = new BrandsAdapter(filteredBrands);
        recyclerView.setAdapter(adapter);

        // Adds 8 dp of spacing between rows, converted to pixels for this screen.
        recyclerView.addItemDecoration(new SpacingItemDecoration((int) RemoteUtils.dpToPixels(8.0f, this)));
    }

    /**
     * Builds two banners with the same adaptive size, but only secondaryAdView is added to the
     * container and loaded. primaryAdView gets its unit id from the "am_ban_id" preference,
     * falling back to a string resource.
     */
    public static void loadAds(Settop_Brands_List activity) {

        activity.primaryAdView = new AdView(activity);
        activity.secondaryAdView = new AdView(activity);
        activity.primaryAdView.setAdUnitId(activity.getSharedPreferences(activity.getPackageName(), MODE_PRIVATE).getString("am_ban_id", activity.getResources().getString(R.string.gbanid)));

        activity.secondaryAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        activity.adContainer.removeAllViews();
        activity.adContainer.addView(activity.secondaryAdView);

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = activity.adContainer.getWidth();

        // Width is 0 when the container has not been laid out, so the full screen width is used
        // instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Pixels to dp, e.g. 1080 px at density 3.0 gives 360.
        int adWidth = (int) (adWidthPixels / density);

        // Anchored adaptive banner height for that width in the current orientation.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);

        activity.primaryAdView.setAdSize(adSize);
        activity.secondaryAdView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();

        activity.secondaryAdView.loadAd(adRequest);

        activity.secondaryAdView.setAdListener(new BannerAdListener(activity));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);

        MenuItem item = menu.findItem(R.id.mi_search);
        SearchView searchView = (SearchView) item.getActionView();

        searchView.setFocusable(false);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint("Search");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Both the query and each brand are lowercased with the default locale, so
                // matching is a case-insensitive substring test, e.g. "sky" matches "Sky DE" and
                // "Tata Sky".
                String query = newText.toLowerCase(Locale.getDefault());
                filteredBrands.clear();
                // An empty query restores every brand.
                if (query.length() == 0) {
                    filteredBrands.addAll(allBrands);
                } else {
                    // Walks brandNames in order, so filtered results keep the original ordering.
                    for (String brand : brandNames) {
                        if (brand.toLowerCase(Locale.getDefault()).contains(query)) {
                            filteredBrands.add(brand);
                        }
                    }
                }
                adapter.notifyDataSetChanged();

                // With no match the list is hidden and the no-results text shown; both branches
                // return false, leaving the SearchView's default handling in place.
                if (filteredBrands.size() == 0) {
                    noResultsView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    return false;
                }
                noResultsView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                return false;
            }
        });

        return true;
    }

    @Override
    public void onDestroy() {
        // Both banners are handled here and in onPause and onResume. loadAds creates them together,
        // and they are null when loadAds never ran.
        if (primaryAdView != null) {
            primaryAdView.destroy();
            secondaryAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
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

    /**
     * Binds each brand name to a row; it reads the list passed in, which is filteredBrands.
     */
    public class BrandsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public List<String> brands;

        public class BrandViewHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;
            public TextView titleView, equipmentView;

            public BrandViewHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.home_list_title);
                equipmentView = itemView.findViewById(R.id.home_list_equipment);
                iconView = itemView.findViewById(R.id.round);
            }
        }

        public BrandsAdapter(List<String> brands) {
            this.brands = brands;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BrandViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_list, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final BrandViewHolder viewHolder = (BrandViewHolder) holder;

            viewHolder.titleView.setText(brands.get(position));
            // Rows show only the brand name and the same set-top box icon.
            viewHolder.equipmentView.setVisibility(View.GONE);
            viewHolder.iconView.setImageResource(R.drawable.eq_stbox);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settop_Brands_List.this, TVConEstablish.class);
                    intent.putExtra("which_equipment", "STB");

                    // The adapter position indexes the filtered list, which differs from
                    // brandNames after a search, so the file name is found by matching names
                    // below.
                    String selectedBrand = filteredBrands.get(viewHolder.getAdapterPosition());

                    intent.putExtra("rmt_brand_name", selectedBrand);
                    // The first name equal ignoring case gives the asset file, e.g. "Dish TV"
                    // gives "stbno14.json"; with no match, no "remotefilename" extra is added.
                    for (int i = 0; i < brandNames.length; i++) {
                        if (brandNames[i].equalsIgnoreCase(selectedBrand)) {
                            intent.putExtra("remotefilename", remoteFileNames[i] + ".json");
                            break;
                        }
                    }
                    // Asset folder that RenameRemote also reads for the "SetTop Box" type.
                    intent.putExtra("folder", "settop/");
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return brands.size();
        }
    }
}
