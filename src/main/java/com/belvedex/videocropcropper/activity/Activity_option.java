/*
 * Menu of eight video operations on the path received from the file chooser. Each button starts
 * MainActivity with an operation number from 1 to 8, a display name, the path, and a flag saying
 * whether a path was given. onCreate binds the buttons, sizes them from the screen dimensions
 * through C, fills a promo grid from HomeActivity.add1 when a network is reported, resolves the
 * path and loads a banner. The path survives activity recreation through onSaveInstanceState.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class Activity_option extends Activity implements View.OnClickListener {


    Button compres_video, cut_video, extrect_img, extrect_audio, add_fad_in_out, fast_motion, slow_motion, reverse_video;
    GridView gridView;

    ImageAdapter imageAdapter;

    ImageLoader imageLoader;

    DisplayImageOptions imageOptions;


    /**
     * Set to 1 when a non-empty video path was supplied and left at 0 otherwise; sent to
     * MainActivity as the "video" extra.
     */
    int option = 0;
    /**
     * Full path read under FileChooserActivity.EXTRA_FULL_VIDEO_PATH; null when the intent had no
     * extras or no such entry.
     */
    String selectedVideoPath;


    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_option);
        gridView = (GridView) findViewById(R.id.gride);
        imageLoader = ImageLoader.getInstance();
        // The loader is a singleton shared with Activity_Exit, and both screens initialise it with
        // the default configuration.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Uses the bundled icon while loading, for empty URIs and on failure, and caches results
        // in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon)
                .showImageOnFail(R.drawable.icon)
                .showImageOnLoading(R.drawable.icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // Must run before setlayoutscreen, which sets layout params on the buttons assigned here;
        // in the reverse order those fields would still be null.
        findviewbyid();

        // Also sets C.ScreenWidth and C.ScreenHeight, which the grid adapter reads through
        // C.getHeight(30) when it builds cells.
        setlayoutscreen();

        // With no active network reported the promo grid gets no adapter and stays empty.
        if (isNetworkAvailable()) {
            imageAdapter = new ImageAdapter(this, HomeActivity.add1);
            gridView.setAdapter(imageAdapter);
        }


        // On a fresh start the path comes from the launching intent. After recreation it comes
        // from the bundle written by onSaveInstanceState under the same key.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                selectedVideoPath = null;
            } else {
                selectedVideoPath = extras.getString(FileChooserActivity.EXTRA_FULL_VIDEO_PATH);
            }
        } else {
            selectedVideoPath = (String) savedInstanceState
                    .getSerializable(FileChooserActivity.EXTRA_FULL_VIDEO_PATH);
        }

        // An empty string counts like null and leaves option at 0, so MainActivity receives
        // "video" 0.
        if (selectedVideoPath != null && selectedVideoPath.length() > 0) {

            option = 1;
        }

        adView = (AdView) findViewById(R.id.ads);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        try {
            adView.loadAd(adRequest);
        } catch (Exception e) {
        }

        // Prints the resolved path, or "null", to standard output.
        System.out.println("kkkkkkkkkkkkkkkkkkkkkkkkkkkkkkk1111-----"+selectedVideoPath);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written as a Serializable, which a String is, and read back in onCreate with
        // getSerializable and a String cast.
        outState.putSerializable(FileChooserActivity.EXTRA_FULL_VIDEO_PATH, selectedVideoPath);
    }


    /**
     * Stores the display size in C, then gives each of the eight buttons the same shape: a height
     * scaled from 168 on a 1280-pixel reference height, weight 1, and a margin on every side
     * scaled from 10. For example, on a 1920-pixel-tall screen the height is 1920*168/1280 = 252
     * pixels and each margin is 1920*10/1280 = 15 pixels.
     */
    private void setlayoutscreen() {
        C.ScreenWidth = getResources().getDisplayMetrics().widthPixels;
        C.ScreenHeight = getResources().getDisplayMetrics().heightPixels;
        // Scales a 357 by 250 box into C.width and C.height. On a 720-pixel-wide screen that gives
        // 720*357/1280 = 200 and then 200*250/357 = 140 after integer division.
        C.SetSize(357, 250);


        // Width MATCH_PARENT with weight 1 lets each button share spare space in its LinearLayout;
        // each button gets its own params object, built the same way.
        LinearLayout.LayoutParams lin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, C.getHeight(168), 1);

        int padding = C.getHeight(10);
        lin.leftMargin = padding;
        lin.rightMargin = padding;
        lin.topMargin = padding;
        lin.bottomMargin = padding;
        compres_video.setLayoutParams(lin);


        LinearLayout.LayoutParams lin1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, C.getHeight(168), 1);

        int padding1 = C.getHeight(10);
        lin1.leftMargin = padding1;
        lin1.rightMargin = padding1;
        lin1.topMargin = padding1;
        lin1.bottomMargin = padding1;
        cut_video.setLayoutParams(lin1);


        LinearLayout.LayoutParams lin2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, C.getHeight(168), 1);

        int padding2 = C.getHeight(10);
        lin2.leftMargin = padding2;
        lin2.rightMargin = padding2;
        lin2.topMargin = padding2;
        lin2.bottomMargin = padding2;
        extrect_img.setLayoutParams(lin2);


        LinearLayout.LayoutParams lin3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, C.getHeight(168), 1);

        int padding3 = C.getHeight(10);
        lin3.leftMargin = padding3;
        lin3.rightMargin = padding3;
        lin3.topMargin = padding3;
        lin3.bottomMargin = padding3;
        extrect_audio.setLayoutParams(lin3);


        LinearLayout.LayoutParams lin4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, C.getHeight(168), 1);

        int padding4 = C.getHeight(10);
        lin4.leftMargin = padding4;
        lin4.rightMargin = padding4;
        lin4.topMargin = padding4;
        lin4.bottomMargin = padding4;
        add_fad_in_out.setLayoutParams(lin4);


        LinearLayout.LayoutParams lin5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, C.getHeight(168), 1);

        int padding5 = C.getHeight(10);
        lin5.leftMargin = padding5;
        lin5.rightMargin = padding5;
        lin5.topMargin = padding5;
        lin5.bottomMargin = padding5;
        fast_motion.setLayoutParams(lin5);


        LinearLayout.LayoutParams lin6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, C.getHeight(168), 1);

        int padding6 = C.getHeight(10);
        lin6.leftMargin = padding6;
        lin6.rightMargin = padding6;
        lin6.topMargin = padding6;
        lin6.bottomMargin = padding6;
        slow_motion.setLayoutParams(lin6);


        LinearLayout.LayoutParams lin7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, C.getHeight(168), 1);

        int padding7 = C.getHeight(10);
        lin7.leftMargin = padding7;
        lin7.rightMargin = padding7;
        lin7.topMargin = padding7;
        lin7.bottomMargin = padding7;
        reverse_video.setLayoutParams(lin7);
    }


    /**
     * Looks up the eight operation buttons and routes all their clicks to this activity's onClick,
     * which tells them apart by reference.
     */
    public void findviewbyid() {
        compres_video = (Button) findViewById(R.id.compres_video);
        cut_video = (Button) findViewById(R.id.cut_video);
        extrect_img = (Button) findViewById(R.id.extrect_img);
        extrect_audio = (Button) findViewById(R.id.extrect_audio);
        add_fad_in_out = (Button) findViewById(R.id.add_fad_in_out);
        fast_motion = (Button) findViewById(R.id.fast_motion);
        slow_motion = (Button) findViewById(R.id.slow_motion);
        reverse_video = (Button) findViewById(R.id.reverse_video);
        compres_video.setOnClickListener(this);
        cut_video.setOnClickListener(this);
        extrect_img.setOnClickListener(this);
        extrect_audio.setOnClickListener(this);
        add_fad_in_out.setOnClickListener(this);
        fast_motion.setOnClickListener(this);
        slow_motion.setOnClickListener(this);
        reverse_video.setOnClickListener(this);
    }


    /**
     * Returns true whenever getActiveNetworkInfo returns a record; the connected state is not
     * checked.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Reference checks pick the button, and each branch builds the same four extras, differing
     * only in "key" and "name": compress 1, cut 2, extract image 3, extract audio 4, fade in/out
     * 5, fast motion 6, slow motion 7, reverse 8. A null path is still forwarded as "path",
     * together with "video" 0.
     */
    @Override
    public void onClick(View v) {
        if (v == compres_video) {
            Intent i = new Intent(Activity_option.this, MainActivity.class);
            i.putExtra("key", 1);
            i.putExtra("name", "Compres Video");//compress video
            i.putExtra("path", selectedVideoPath);
            i.putExtra("video", option);
            startActivity(i);
        } else if (v == cut_video) {
            Intent i = new Intent(Activity_option.this, MainActivity.class);
            i.putExtra("key", 2);
            i.putExtra("name", "Cut Video");//cut video
            i.putExtra("path", selectedVideoPath);
            i.putExtra("video", option);
            startActivity(i);
        } else if (v == extrect_img) {
            Intent i = new Intent(Activity_option.this, MainActivity.class);
            i.putExtra("key", 3);
            i.putExtra("name", "Extrect Image");//extrect image
            i.putExtra("path", selectedVideoPath);
            i.putExtra("video", option);
            startActivity(i);
        } else if (v == extrect_audio) {
            Intent i = new Intent(Activity_option.this, MainActivity.class);
            i.putExtra("key", 4);
            i.putExtra("name", "Extrect Audio");//extrect audio
            i.putExtra("path", selectedVideoPath);
            i.putExtra("video", option);
            startActivity(i);
        } else if (v == add_fad_in_out) {
            Intent i = new Intent(Activity_option.this, MainActivity.class);
            i.putExtra("key", 5);
            i.putExtra("name", "Add Fad In Out Audio");//add fad in out audio
            i.putExtra("path", selectedVideoPath);
            i.putExtra("video", option);
            startActivity(i);
        } else if (v == fast_motion) {
            Intent i = new Intent(Activity_option.this, MainActivity.class);
            i.putExtra("key", 6);
            i.putExtra("name", "Fast Motion");
            i.putExtra("path", selectedVideoPath);
            i.putExtra("video", option);
            startActivity(i);
        } else if (v == slow_motion) {
            Intent i = new Intent(Activity_option.this, MainActivity.class);
            i.putExtra("key", 7);
            i.putExtra("name", "Slow Motion");
            i.putExtra("path", selectedVideoPath);
            i.putExtra("video", option);
            startActivity(i);
        } else if (v == reverse_video) {
            Intent i = new Intent(Activity_option.this, MainActivity.class);
            i.putExtra("key", 8);
            i.putExtra("name", "Reverse Motion");
            i.putExtra("path", selectedVideoPath);
            i.putExtra("video", option);
            startActivity(i);
        }
    }


    /**
     * Caches a grid cell's child views and is stored as the cell's tag, so recycled cells skip the
     * lookups.
     */
    public class ViewHolder {

        ImageView image;
        TextView name;
        ProgressBar spinner;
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
            // Without a recycled cell, one is inflated, its label is sized from C.getHeight(30)
            // (30 px on a 1280-pixel-tall screen) and a holder is attached as its tag. Otherwise
            // the stored holder is reused.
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
            // Prefixing "" turns a missing "appname" into the text "null" instead of passing null
            // to setText.
            holder.name.setText("" + productsList.get(position).get("appname"));
            // Final copy so the loading listener below can reach this cell's spinner.
            final ViewHolder temp = holder;
            // The icon URL is HomeActivity.url1 followed by the entry's "name". The spinner
            // appears when loading starts and is hidden on completion, failure or cancel.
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
                    // Reads the link from HomeActivity.add1, the list this adapter was built on in
                    // onCreate, and opens it with an ACTION_VIEW intent.
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(HomeActivity.add1.get(position).get("url").toString()));
                    startActivity(rateIntent);
                }
            });


            return convertView;
        }
    }
}
