// Stand-in for the Baidu map SDK's bitmap descriptor: a drawable resource id (decoded when first
// drawn) or a view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public class BitmapDescriptor {
    final int resId;
    final View view;
    private Bitmap bitmap;

    BitmapDescriptor(int resId, View view) {
        this.resId = resId;
        this.view = view;
    }

    Bitmap bitmap(Context context) {
        // A view gives no bitmap here; the SDK renders the view into one.
        if (bitmap == null && view == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
