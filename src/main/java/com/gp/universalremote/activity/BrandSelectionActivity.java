/*
 * Base class of the brand-list screens. Each subclass passes its title, equipment type, asset
 * folder and two index-paired arrays through a no-argument constructor. onCreate turns these into
 * a vertical list with one row per brand name. A tap on a row reads the row's current position and
 * sends that brand and its file name to TVConEstablish, and the home button acts as back.
 */
package com.gp.universalremote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gp.universalremote.R;
import com.gp.universalremote.SpacingItemDecoration;

/**
 * A brand list in the manner of TV_Brands_List, without its ads and search. A tap opens
 * TVConEstablish with the type, the brand, its remote file (file name + ".json") and the folder.
 * brandNames and remoteFileNames are parallel.
 */
public abstract class BrandSelectionActivity extends AppCompatActivity {
    public String title, type, folder;
    /**
     * The row count comes from brandNames, so remoteFileNames needs at least as many entries for
     * every tap to find a file name.
     */
    public String[] brandNames, remoteFileNames;

    /**
     * Android creates activities through a public no-argument constructor, so each subclass must
     * declare one that calls this.
     */
    public BrandSelectionActivity(String title, String type, String folder, String[] brandNames,
            String[] remoteFileNames) {
        this.title = title;
        this.type = type;
        this.folder = folder;
        this.brandNames = brandNames;
        this.remoteFileNames = remoteFileNames;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_listmainac);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(title);
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.losebellyfatrecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, which is why an empty anonymous subclass is
                // used here.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_list, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.home_list_title)).setText(brandNames[position]);
                // Brand rows hide the row layout's equipment view and show only the name.
                holder.itemView.findViewById(R.id.home_list_equipment).setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(BrandSelectionActivity.this, TVConEstablish.class);
                        intent.putExtra("which_equipment", type);
                        intent.putExtra("rmt_brand_name", brandNames[holder.getAdapterPosition()]);
                        // The ".json" suffix is added here. For example, the first row of the AC
                        // list sends "fonts1.json" with the folder "airconditioner/".
                        intent.putExtra("remotefilename", remoteFileNames[holder.getAdapterPosition()] + ".json");
                        intent.putExtra("folder", folder);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return brandNames.length;
            }
        });
        // 8 dp converted to pixels, for example 24 px at density 3. Because every side gets the
        // inset, rows sit 16 dp apart.
        recyclerView.addItemDecoration(new SpacingItemDecoration((int) RemoteUtils.dpToPixels(8.0F, this)));
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
