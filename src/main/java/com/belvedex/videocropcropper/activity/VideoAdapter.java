/*
 * Binds MediaStore video rows to list items, inflating one video_item layout per row that shows
 * the display name and a thumbnail. The cursor must include the DISPLAY_NAME and DATA columns,
 * plus the _id column that every CursorAdapter requires.
 */
package com.belvedex.videocropcropper.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvedex.videocropcropper.R;

public class VideoAdapter extends CursorAdapter {

    private Context mContext;
    private Cursor mCursor;

    public VideoAdapter(Context context, Cursor c) {
        // Flag 0 registers no content observer, so rows change only when a new cursor is set.
        super(context, c, 0);
        mContext = context;
        mCursor = c;
    }

    /**
     * Null is ignored, so this cannot clear the list; changeCursor closes the cursor it replaces.
     */
    public void setData(Cursor data) {
        if (data != null) {
            changeCursor(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.video_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView tvName = (TextView) view.findViewById(R.id.video_display_name);
        ImageView thumbnailView = (ImageView) view.findViewById(R.id.video_thumbnail);

        String displayName = cursor.getString(cursor
                .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        // Decodes a small frame from the file at the DATA path each time a row is bound; a null
        // result leaves the image view empty.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(cursor.getString(column_index),
                MediaStore.Images.Thumbnails.MINI_KIND);

        tvName.setText(displayName);
        thumbnailView.setContentDescription(displayName);
        thumbnailView.setImageBitmap(thumbnail);
    }
}
