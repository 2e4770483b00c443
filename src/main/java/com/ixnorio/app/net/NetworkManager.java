/*
 * Single entry point for HTTP requests and image loading, shared through the instance
 * NetworkManagerHolder creates. Each request overload pairs a request class with matching response
 * and error listeners, either activity-bound or callback-bound. It then queues the request on the
 * application's Volley queue, tagged with its URL. Images load through a lazily created
 * ImageLoader that shares that queue and keeps bitmaps in an in-memory cache.
 */
package com.ixnorio.app.net;

import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.ixnorio.app.activity.BaseActivity;
import com.ixnorio.app.base.BaseApplication;
import com.ixnorio.app.cache.BitmapMemoryCache;
import com.ixnorio.app.mvp.contract.ResponseCallback;

import java.util.HashMap;

/**
 * 网络请求管理
 * 请求结果先解析外层对象：拿到meta数据和data数据，交给Activity或回调的onResponse()处理；
 * 请求失败时交给onError()/onFailure()处理。
 */
public class NetworkManager {
    /**
     * Created on the first loadImage call.
     */
    ImageLoader imageLoader;

    /**
     * Package-private; code outside this package gets the shared instance from getInstance.
     */
    NetworkManager() {

    }

    public static NetworkManager getInstance() {
        return NetworkManagerHolder.instance;
    }

    /**
     * Requires BaseApplication.onCreate to have run, since it takes the queue from
     * BaseApplication.getInstance.
     */
    private ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(
                    BaseApplication.getInstance().getRequestQueue(),
                    new BitmapMemoryCache());
        }
        return imageLoader;
    }

    public void request(int method, String url, final HashMap params, final BaseActivity activity) {
        System.out.println("URL:" + url);
        ActivityRequest request = new ActivityRequest(NetworkManager.this, method, url,
                new ActivityResponseListener(NetworkManager.this, activity, url),
                new ActivityErrorListener(NetworkManager.this, activity, url), params);
        // Tagging with the URL lets cancelRequests(url) drop this request along with any others to
        // the same URL.
        BaseApplication.getInstance().addRequest(request, url);
    }

    public void request(int method, String url, final HashMap params, final ResponseCallback callback) {
        System.out.println("URL:" + url);
        PresenterRequest request = new PresenterRequest(NetworkManager.this, method, url,
                new PresenterResponseListener(NetworkManager.this, callback, url),
                new PresenterErrorListener(NetworkManager.this, callback, url), params);
        BaseApplication.getInstance().addRequest(request, url);
    }

    public void loadImage(ImageView imageView, String imageUrl, int maxWidth, int maxHeight) {
        //使用ImageLoader需要传递一个ImageListener实例，
        //在实例化ImageListener的时候
        //我们传入了一个ImageView以及一个默认的图片id
        ImageListener listener = ImageLoader.getImageListener(imageView,
                0, 0);
        // Resource ids of 0 set no placeholder or error image. Volley treats a maxWidth or
        // maxHeight of 0 as no limit.
        getImageLoader().get(imageUrl, listener, maxWidth, maxHeight);
    }

}
