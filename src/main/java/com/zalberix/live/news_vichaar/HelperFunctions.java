/*
 * Static network helpers for the activities: server endpoint constants, a device identifier
 * lookup, and blocking HTTP calls that read the response into one String. The HTTP methods do I/O
 * on the calling thread, so they must run off the UI thread, as LiveVichar does from AsyncTask
 * background threads. Each of the four HTTP methods catches every exception and returns a string
 * instead (the exception text, an "Error:" prefix, or an empty string). Callers therefore detect
 * failure by comparing the returned value, not by catching.
 */
package com.zalberix.live.news_vichaar;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HelperFunctions {
    public static final String URL_GET_DAILY_UPDATE = "http://feeds.example/snm_feeds/get_daily_update.php";
    public static final String URL_GET_NEW_FILE = "http://feeds.example/snm_feeds/get_radio_file.php";
    public static final String URL_SPREAD_VICHAAR = "http://feeds.example/snm_feeds/spread_vichaar.php";
    public static final String URL_UPLOAD_IMAGE = "http://feeds.example/snm_feeds/upload_image.php";
    public static final String URL_REGISTER_USER = "http://feeds.example/snm_feeds/register_user.php";
    public static final String URL_VIEW_IMAGES = "http://feeds.example/snm_feeds/index.php";
    public static final String URL_GET_VICHAARS = "http://feeds.example/snm_feeds/get_vichaars.php";
    public static final String URL_CHECK_USER = "http://feeds.example/snm_feeds/check_user.php";
    public static final String URL_PLAY_FILE = "http://feeds.example/snm_feeds/radio/";
    public static final String HOST_URL = "http://feeds.example";
    public static final String URL_BASE = "http://feeds.example/snm_feeds/knowledge_portal.php";
    public static final String RECORD_SEPERATOR = "<;>";
    public static final String FIELD_SEPERATOR = "<,>";

    /**
     * Returns TelephonyManager.getDeviceId for this device. LiveVichar sends it to the server as
     * device_id and imei, so it serves as the device's identity in every request.
     */
    public static String getDeviceUniqueID(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyMgr.getDeviceId();
    }

    /**
     * Sends the pairs as a URL-encoded form body in a POST and concatenates the response lines.
     * Because readLine drops line breaks, a body of "a\nb" comes back as "ab". On any failure it
     * returns the exception's toString, which has the same type as a normal reply.
     */
    public static String postHttpData(String url, List<NameValuePair> ListOfNameValuePairs) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        try {
            httppost.setEntity(new UrlEncodedFormEntity(ListOfNameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            String s = "";
            while (true) {
                String one_line = br.readLine();
                if (one_line == null) {
                    break;
                }
                s += one_line;
            }
            br.close();
            return s;
        } catch (Exception e) {
            return e.toString();
        }
    }

    /**
     * Posts one file as a multipart/form-data body under the field name uploadedfile. It returns
     * only the first line of the server's reply, or the exception message on failure, which can be
     * null.
     */
    public static String uploadFile(String urlServer, String pathToOurFile) {
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        // The boundary must match the one in the Content-Type header below and must not occur
        // inside the file bytes.
        String boundary = "*****";
        int maxBufferSize = 1048576;
        try {
            FileInputStream fileInputStream = new FileInputStream(new File(pathToOurFile));
            URL url = new URL(urlServer);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            // The filename sent in the part header is the full local path that was passed in, not
            // just the last path segment.
            outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + pathToOurFile + "\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // available() is taken as the file size, and the buffer is capped at 1 MiB; a 3 MiB
            // file is sent as three 1 MiB reads.
            int bytesAvailable = fileInputStream.available();
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];
            // Copy the file to the request body in chunks of at most maxBufferSize bytes
            for (int bytesRead = fileInputStream.read(buffer, 0, bufferSize); bytesRead > 0; bytesRead = fileInputStream.read(buffer, 0, bufferSize)) {
                outputStream.write(buffer, 0, bufferSize);
                // Recomputing the size from available() makes the last chunk the exact remainder.
                // Once it reaches 0, the next zero-length read returns 0 and ends the loop, and a
                // 0-byte file never enters the loop at all.
                bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
            }
            outputStream.writeBytes(lineEnd);
            // The boundary followed by two hyphens is the closing delimiter that ends the
            // multipart body.
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            // Asking for the response code sends the request and waits for the reply, but the code
            // and message are discarded. An error status therefore reaches getInputStream below,
            // which throws into the catch.
            connection.getResponseCode();
            connection.getResponseMessage();
            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String description = br.readLine();
            fileInputStream.close();
            outputStream.flush();
            outputStream.close();
            return description;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * Performs a GET and concatenates the response lines without line breaks. On failure it
     * returns "Error:" followed by the exception message, so a caller can only recognize failure
     * by that prefix.
     */
    public static String getWebResponse(String URL) {
        String response = "";
        try {
            HttpClient http = new DefaultHttpClient();
            HttpGet http_get = new HttpGet(URL);
            HttpResponse http_response = http.execute(http_get);
            HttpEntity http_entity = http_response.getEntity();
            BufferedReader br = new BufferedReader(new InputStreamReader(http_entity.getContent()));
            while (true) {
                String one_line = br.readLine();
                if (one_line == null) {
                    break;
                }
                response += one_line;
            }
            br.close();
        } catch (Exception e) {
            response = "Error:" + e.getMessage();
        }
        return response;
    }

    /**
     * Despite its name, it issues a POST with no body to the URL, query string included, and
     * returns the joined response lines trimmed. Any exception yields an empty string, which
     * LiveVichar's user check treats the same as an unknown device.
     */
    public static String sendHTTPGetRequest(String url) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        try {
            HttpResponse response = httpclient.execute(httppost);
            BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            String out_str = "";
            while (true) {
                String str = br.readLine();
                if (str == null) {
                    br.close();
                    httpclient.getConnectionManager().shutdown();
                    // Trimming lets callers compare the reply exactly, for example equals("OK") or
                    // equals("NULL") in LiveVichar.
                    return out_str.trim();
                }
                out_str += str;
            }
        } catch (Exception e) {
            return "";
        }
    }
}
