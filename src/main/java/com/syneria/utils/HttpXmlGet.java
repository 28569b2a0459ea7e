package com.syneria.utils;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.syneria.XmlParsers.Factory;
import com.syneria.XmlParsers.XmlElementData;
import com.syneria.XmlParsers.XmlParser;
import com.syneria.machonmeirapp.entities.Entity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Implementation of AsyncTask, designed to download and parse XML via HTTP GET.
 */

public class HttpXmlGet extends AsyncTask<String, Void, List> {
    private final String TAG = "HttpXmlGet";
    /**
     * Position of the URL among the arguments to execute; only this one is read.
     */
    private static final int URL__PARAM_INDEX = 0;
    List list;
    XmlParser xmlParser = null;

    /**
     * Replaceable through setUrlFactory; doInBackground calls createUrl once per run.
     */
    public interface URLFactory {
        URL createUrl(String url) throws MalformedURLException;
    }

    private URLFactory urlFactory;

    /**
     * The parser is built from param, which must be both a Factory<V> and an XmlElementData.
     */
    public <T extends Factory<V> & XmlElementData, V extends Entity>
    HttpXmlGet(T param) {
        xmlParser = new XmlParser<>(param);
        // The default factory passes the string through Uri.parse and back before building the
        // URL. A malformed string throws MalformedURLException, an IOException, so doInBackground
        // returns an empty list.
        urlFactory = new URLFactory() {
            @Override
            public URL createUrl(String url) throws MalformedURLException {
                Uri uri = Uri.parse(url);
                String urlStr = uri.toString();
                return new URL(urlStr);
            }
        };
    }

    public void setXmlParser(XmlParser xmlParser) {
        this.xmlParser = xmlParser;
    }

    public URLFactory getUrlFactory() {
        return urlFactory;
    }

    public void setUrlFactory(URLFactory urlFactory) {
        this.urlFactory = urlFactory;
    }

    /**
     * Reads only params[0], so calling execute with no arguments throws
     * ArrayIndexOutOfBoundsException. Network and parse failures yield an empty list rather than
     * null; otherwise the result is whatever the parser returned.
     */
    @Override
    protected List doInBackground(String... params) {
        // check cache
        if (checkCache(params[URL__PARAM_INDEX]) != null)
            return checkCache(params[URL__PARAM_INDEX]);

        InputStream stream = null;
        List list = null;

        try {
            stream = downloadUrl(createUrl(params[URL__PARAM_INDEX]));
            list = xmlParser.parse(stream);

            // Write to cache
            writeToCache(params[URL__PARAM_INDEX], list);
        } catch (IOException e) {
            Log.e(TAG, "doInBackground: ", e);
            return new ArrayList();
        } catch (XmlPullParserException e) {
            Log.e(TAG, "doInBackground: ", e);
            return new ArrayList();
        } finally {
            // Runs on both success and failure. A failed close is only logged, and the parsed list
            // is still returned.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.e(TAG, "readInput: ", e);
                }
            }
        }
        return list;
    }

    private void writeToCache(String param, List list) {
    }

    // No cache yet: null means a cache miss, so the data is downloaded.
    private List checkCache(String s) {
        return null;
    }

    // Given a string representation of a URL, creates the URL through the URL factory.
    private URL createUrl(String param) throws MalformedURLException {
        return getUrlFactory().createUrl(param);
    }

    // Given a URL, sets up a connection and gets the HTTP response body from the server.
    // If the network request is successful, it returns the response body as an InputStream.
    // Otherwise, it will throw an IOException.
    private InputStream downloadUrl(URL url) throws IOException {
        InputStream stream = null;
        HttpURLConnection connection = null;
        int responseCode = -1;

        connection = (HttpURLConnection) url.openConnection();
        // For this use case, set the timeout to a minute or less.
        connection.setReadTimeout(10000); //  timeout in milliseconds after which the InputStream will throw an SocketTimeoutException
        connection.setConnectTimeout(15000); // milliseconds until connection timeout
        connection.setRequestMethod("GET");
        connection.setDoInput(true);

        // Open communications link (network traffic occurs here).
        connection.connect();
        responseCode = connection.getResponseCode();
        // Any status other than 200, including other 2xx codes such as 204, is treated as a
        // failure.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP error code: " + responseCode);
        }
        // Retrieve the response body as an InputStream.
        stream = connection.getInputStream();

        return stream;
    }
}
