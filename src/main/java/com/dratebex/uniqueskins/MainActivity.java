/*
 * Shows a two-tab catalogue read from the items.json asset. onCreate parses the items with Gson,
 * splits them by category into boys and girls lists, and builds one grid adapter per list. Tapping
 * a grid cell hides the grid and shows a detail panel with the item's large image and a horizontal
 * gallery fed by GirlsAdapter or BoysAdapter. Those gallery adapters find the tapped item through
 * the shared currentPos field, which the grid click handlers set, and each gallery tap opens the
 * matching link. The tab buttons and the back key return from the detail panel to the grid.
 */
package com.dratebex.uniqueskins;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Grid adapters for the two lists; the tab listeners swap which one the grid shows, and the
     * boys adapter is installed first.
     */
    BaseAdapter baseAdapterBoys;
    BaseAdapter baseAdapterGirls;
    GridView gridView;
    /**
     * constraintLayout is the detail panel and constLayItemInside is the part of it that the arrow
     * button slides; the grid and the detail panel are kept in opposite visibility.
     */
    ConstraintLayout boys, girls, constraintLayout, constLayItemInside;
    ImageView boysSelect, girlsSelect, imageViewItemInside, arrows;
    RecyclerView recyclerView;
    /**
     * arrayListItems holds every parsed item; the other two hold only items whose category is
     * exactly Boys or Girls, and all grid and gallery indices refer to those two lists.
     */
    ArrayList<Item> arrayListItems, arrayListBoys, arrayListGirls;
    /**
     * currentPos is the index, in the current tab's list, of the item whose detail is open; click
     * is 0 while the panel is in its starting position and 1 after the arrow has moved it.
     */
    int currentPos = 0, click;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        boys = findViewById(R.id.boys);
        girls = findViewById(R.id.girls);
        gridView = findViewById(R.id.gridView);
        recyclerView = findViewById(R.id.recyclerViewItemInside);
        // Horizontal, not reversed, so the gallery scrolls sideways from the first image.
        recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
        constraintLayout = findViewById(R.id.constItem);
        // The detail panel starts hidden; onBackPressed uses the grid's visibility to tell which
        // of the two is showing.
        constraintLayout.setVisibility(View.INVISIBLE);
        imageViewItemInside = findViewById(R.id.imageViewItemInside);
        constLayItemInside = findViewById(R.id.constLayItemInside);
        arrows = findViewById(R.id.imageViewArrows);

        click = 0;

        // Alternates on each tap: with click at 0 it requests a 700 ms animation moving the panel
        // down by 350 and shows the up arrow, with click at 1 it moves it back up by 350 and
        // restores the arrows icon.
        arrows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (click == 0) {

                    click = 1;

                    constLayItemInside.animate().translationY(0).translationYBy(350).setDuration(700).start();
                    arrows.setImageDrawable(getResources().getDrawable(R.drawable.arrow_top));

                }

                else {

                    click = 0;

                    constLayItemInside.animate().translationY(0).translationYBy(-350).setDuration(700).start();
                    arrows.setImageDrawable(getResources().getDrawable(R.drawable.arrows));
                }
            }
        });

        // Starting icon matches the starting state click == 0.
        arrows.setImageDrawable(getResources().getDrawable(R.drawable.arrows));

        boysSelect = findViewById(R.id.boysSelect);
        girlsSelect = findViewById(R.id.girlsSelect);

        // Reads the whole asset into buf line by line; on IOException the trace is printed and
        // whatever was read before the failure is parsed.
        StringBuilder buf = new StringBuilder();
        try {
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(getAssets().open("items.json")));
            String str;
            while ((str = in.readLine()) != null) {
                buf.append(str);
                buf.append("\n");
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        System.out.println(buf.toString());

        Gson gson = new Gson();
        // The anonymous TypeToken keeps the generic element type, so Gson builds Item objects,
        // matching JSON keys to Item's field names.
        arrayListItems = gson.fromJson(buf.toString(), new TypeToken<ArrayList<Item>>(){}.getType());
        arrayListBoys = new ArrayList<>();
        arrayListGirls = new ArrayList<>();

        // Items are split by exact, case-sensitive category; any other category is dropped, and an
        // item with a null category throws here.
        if (arrayListItems != null) {
            for (Item item : arrayListItems) {

                if (item.category.equals("Boys")) {
                    arrayListBoys.add(item);
                }
                else if (item.category.equals("Girls")) {
                    arrayListGirls.add(item);
                }
            }
        } else {
            // Placeholder items when the asset could not be parsed
            for (int i = 0; i < 4; i++) {

                // Four identical placeholders per tab; images and links are the same list object,
                // so each gallery link is just an image file name.
                List<String> images = new ArrayList<>();
                images.add("Magma Fiend 1.png");
                images.add("Magma Fiend 2.png");
                List<String> links = images;

                Item item = new Item("Name", "Magma Fiend 10.png", "Boys", images, links);
                Item item1 = new Item("GirlName", "Magma Fiend 10.png", "Girls", images, links);

                arrayListBoys.add(item);
                arrayListGirls.add(item1);
            }
        }

        // Girls grid: each getView call inflates a fresh cell, loads the thumbnail from the asset
        // named by image, sets the name, and attaches a click handler that captures the position
        // i.
        baseAdapterGirls = new BaseAdapter() {
            @Override
            public int getCount() {
                return arrayListGirls.size();
            }

            @Override
            public Object getItem(int i) {
                return arrayListGirls.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {
                View view1 = getLayoutInflater().inflate(R.layout.item_girls, viewGroup, false);
                ImageView imageView = view1.findViewById(R.id.imageViewItem);
                TextView textView = view1.findViewById(R.id.textViewItem);

                try {
                    // If the asset cannot be opened the cell keeps no image, but the name is still
                    // set below.
                    InputStream stream = getAssets().open(arrayListGirls.get(i).image);
                    imageView.setImageDrawable(Drawable.createFromStream(stream, null));
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                textView.setText(arrayListGirls.get(i).name);

                view1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Swaps the grid for the detail panel; onBackPressed and the tab listeners
                        // undo this.
                        gridView.setVisibility(View.INVISIBLE);
                        constraintLayout.setVisibility(View.VISIBLE);

                        try {
                            InputStream stream = getAssets().open(arrayListGirls.get(i).image);
                            imageViewItemInside.setImageDrawable(Drawable.createFromStream(stream, null));
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // The new GirlsAdapter reads arrayListGirls.get(currentPos), so currentPos
                        // must hold i by the time the gallery binds its rows.
                        recyclerView.setAdapter(new GirlsAdapter());

                        currentPos = i;
                    }
                });

                return view1;
            }
        };

        // Same flow as the girls grid, but over arrayListBoys with the item layout and
        // BoysAdapter.
        baseAdapterBoys = new BaseAdapter() {
            @Override
            public int getCount() {
                return arrayListBoys.size();
            }

            @Override
            public Object getItem(int i) {
                return arrayListBoys.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {

                View view1 = getLayoutInflater().inflate(R.layout.item, viewGroup, false);
                ImageView imageView = view1.findViewById(R.id.imageViewItem);
                TextView textView = view1.findViewById(R.id.textViewItem);

                try {
                    InputStream stream = getAssets().open(arrayListBoys.get(i).image);
                    imageView.setImageDrawable(Drawable.createFromStream(stream, null));
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                textView.setText(arrayListBoys.get(i).name);

                view1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        gridView.setVisibility(View.INVISIBLE);
                        constraintLayout.setVisibility(View.VISIBLE);

                        try {
                            InputStream stream = getAssets().open(arrayListBoys.get(i).image);
                            imageViewItemInside.setImageDrawable(Drawable.createFromStream(stream, null));
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Gallery for the tapped boys item, which BoysAdapter looks up through
                        // currentPos.
                        recyclerView.setAdapter(new BoysAdapter());

                        currentPos = i;
                    }
                });

                return view1;
            }
        };

        // The boys tab is the one shown at start.
        gridView.setAdapter(baseAdapterBoys);

        // Switching tab marks the chosen tab, swaps the grid's adapter and closes any open detail
        // panel; currentPos is left unchanged until the next cell tap.
        boys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boysSelect.setVisibility(View.VISIBLE);
                girlsSelect.setVisibility(View.INVISIBLE);

                gridView.setAdapter(baseAdapterBoys);
                gridView.setVisibility(View.VISIBLE);
                constraintLayout.setVisibility(View.INVISIBLE);
            }
        });

        girls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                girlsSelect.setVisibility(View.VISIBLE);
                boysSelect.setVisibility(View.INVISIBLE);

                gridView.setAdapter(baseAdapterGirls);
                gridView.setVisibility(View.VISIBLE);
                constraintLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Back closes the detail panel when the grid is hidden, and only leaves the activity when the
     * grid is already showing.
     */
    @Override
    public void onBackPressed() {

        if (gridView.getVisibility() == View.INVISIBLE) {
            constraintLayout.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Gallery of the open girls item: the row count is that item's images size, and the row
     * position indexes both images and links, so links needs at least as many entries as images.
     */
    public class GirlsAdapter extends RecyclerView.Adapter<GirlsAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_inside, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            ImageView imageView = holder.view.findViewById(R.id.imageViewItem);

            try {
                // Image names are asset paths; an IOException leaves that row without an image.
                InputStream stream = getAssets().open(arrayListGirls.get(currentPos).images.get(position));
                imageView.setImageDrawable(Drawable.createFromStream(stream, null));
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Opens the link at the same position with ACTION_VIEW; with the placeholder
                    // data this string is an image file name.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arrayListGirls.get(currentPos).links.get(position))));
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrayListGirls.get(currentPos).images.size();
        }

        /**
         * Keeps the inflated row so onBindViewHolder can look up its ImageView.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public View view;

            public MyViewHolder(View itemView) {
                super(itemView);
                view = itemView;
            }
        }
    }

    /**
     * Same as GirlsAdapter, but it reads the open item from arrayListBoys.
     */
    public class BoysAdapter extends RecyclerView.Adapter<BoysAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_inside, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            ImageView imageView = holder.view.findViewById(R.id.imageViewItem);

            try {
                InputStream stream = getAssets().open(arrayListBoys.get(currentPos).images.get(position));
                imageView.setImageDrawable(Drawable.createFromStream(stream, null));
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arrayListBoys.get(currentPos).links.get(position))));
                }
            });
        }

        @Override
        public int getItemCount() {
            // Count comes from the item that currentPos points at in arrayListBoys, which the boys
            // grid tap set just before installing this adapter.
            return arrayListBoys.get(currentPos).images.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public View view;

            public MyViewHolder(View itemView) {
                super(itemView);
                view = itemView;
            }
        }
    }
}
