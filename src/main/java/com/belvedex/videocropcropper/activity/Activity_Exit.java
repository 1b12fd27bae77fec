/*
 * Exit confirmation screen. It may show the shared interstitial ad, fills a grid with promoted
 * apps from HomeActivity.add1 when a network is reported, and loads a banner. Yes sends message
 * 111 to HomeActivity.handler, or finishes if that handler is null, and No finishes. A static
 * handler lets other code close this screen by posting message 222. Each grid cell loads its icon
 * through the image loader and opens the entry's "url" when tapped.
 */
package com.belvedex.videocropcropper.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.belvedex.videocropcropper.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class Activity_Exit extends Activity implements View.OnClickListener {
    Button Yes, No;
    GridView gridView;
    ImageAdapter imageAdapter;
    ImageLoader imageLoader;
    DisplayImageOptions imageOptions;
    int option = 0;
    String selectedVideoPath;
    AdView adView;
    /**
     * Static so other classes can post to it; InitHandler replaces it each time onCreate runs.
     */
    public static Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        gridView = (GridView) findViewById(R.id.gride);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // The bundled icon is shown while loading, for an empty URI and on failure; loaded images
        // are cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon)
                .showImageOnFail(R.drawable.icon)
                .showImageOnLoading(R.drawable.icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        Yes = (Button) findViewById(R.id.Yes);
        No = (Button) findViewById(R.id.no);
        Yes.setOnClickListener(this);
        No.setOnClickListener(this);
        // nextInt(2) yields 0 or 1, so the interstitial is tried on about half of the openings,
        // and only when it exists and has finished loading.
        int val = new Random().nextInt(2);
        if (val == 1)
        {
            if (AppConstants.interstitial != null) {
                if (AppConstants.interstitial.isLoaded()) {
                    AppConstants.interstitial.show();
                }
            }
        }
        // With no active network reported the grid gets no adapter and stays empty.
        if (isNetworkAvailable()) {
            imageAdapter = new ImageAdapter(this, HomeActivity.add1);
            gridView.setAdapter(imageAdapter);
        }
        InitHandler();
        adView = (AdView) findViewById(R.id.ads);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        try {
            adView.loadAd(adRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Message 222 finishes this activity and any other code is ignored. Returning false means the
     * Handler's own handleMessage still runs after this callback.
     */
    private void InitHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 222:
                        finish();
                        break;

                }
                return false;
            }
        });
    }

    /**
     * The empty body turns off the back key, so the screen closes only through the buttons or
     * message 222.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Holds a grid cell's child views and is stored as the cell's tag, so recycled cells skip
     * findViewById.
     */
    public class ViewHolder {

        ImageView image;
        TextView name;
        ProgressBar spinner;
    }

    /**
     * Copies the display size in pixels into C, whose getHeight and getWidth scale from these
     * values.
     */
    private void setlayoutscreen() {
        C.ScreenWidth = getResources().getDisplayMetrics().widthPixels;
        C.ScreenHeight = getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * Returns true whenever getActiveNetworkInfo returns a record; it does not query the connected
     * state.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }


    /**
     * Adapter over a list of string maps; each cell reads the "appname", "name" and "url" keys of
     * its entry.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        LayoutInflater inflater;
        ArrayList<HashMap<String, String>> productsList;

        public ImageAdapter(Context c, ArrayList<HashMap<String, String>> productsList1) {
            mContext = c;
            productsList = productsList1;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return productsList.size();
        }

        public Object getItem(int position) {
            return productsList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means there is no recycled cell, so one is inflated, its label is
            // sized with C.getHeight(30) and a holder is attached. Otherwise the stored holder is
            // reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_item, null);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.spinner = (ProgressBar) convertView.findViewById(R.id.loading);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.getHeight(30));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Concatenating with "" turns a missing "appname" into the text "null" rather than
            // passing null to setText.
            holder.name.setText("" + productsList.get(position).get("appname"));
            // Final copy so the anonymous listener below can reach this cell's spinner.
            final ViewHolder temp = holder;
            // The icon URL is HomeActivity.url1 followed by the entry's "name". The spinner is
            // visible while loading and is hidden on completion, failure or cancel.
            imageLoader.displayImage(HomeActivity.url1 + productsList.get(position).get("name").toString(), holder.image, imageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                    temp.spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    temp.spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    temp.spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    temp.spinner.setVisibility(View.VISIBLE);
                }
            });

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the link from HomeActivity.add1, the same list given to this adapter
                    // in onCreate, and opens it with an ACTION_VIEW intent.
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(HomeActivity.add1.get(position).get("url").toString()));
                    startActivity(rateIntent);
                }
            });

            return convertView;
        }
    }

    @Override
    public void onClick(View view) {
        // Yes hands leaving over to HomeActivity through message 111, and this screen does not
        // finish itself in that case. If no handler is registered it simply finishes.
        if (view == Yes) {
            Message msg1 = new Message();
            msg1.what = 111;
            if (HomeActivity.handler != null) {
                HomeActivity.handler.sendMessage(msg1);
            } else {
                finish();
            }
        } else if (view == No) {
            finish();
        }
    }
}
