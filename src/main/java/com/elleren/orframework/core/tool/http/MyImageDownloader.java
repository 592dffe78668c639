/*
 * Feeds image streams to Universal Image Loader by opening a plain URLConnection on the URI with
 * the configured connect and read timeouts, in milliseconds; extra is ignored and the caller reads
 * and closes the stream.
 */
package com.elleren.orframework.core.tool.http;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 重写ImageLoader下载流方法，可设置连接超时和读取超时
 */
public class MyImageDownloader implements ImageDownloader {

    private int mConnectTimeout;
    private int mReadTimeout;
    
    public MyImageDownloader(int connectTimeout, int readTimeout) {
        this.mConnectTimeout = connectTimeout;
        this.mReadTimeout = readTimeout;
    }
    
    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        // A URI that URL cannot parse throws MalformedURLException, an IOException.
        URL url = new URL(imageUri);
        URLConnection conn = url.openConnection();
        conn.setConnectTimeout(mConnectTimeout);
        conn.setReadTimeout(mReadTimeout);
        conn.connect();
        return conn.getInputStream();
    }
}
