/*
 * Runs one of two HTTPS jobs on a background thread, picked by the mode each constructor fixes:
 * mode 0 posts a JSON ad request and reports the outcome as a CheckResult, mode 1 downloads the
 * interstitial configuration as text. AdImageCallback starts mode 0 after an ad image is ready,
 * and InterstitialManager starts mode 1 when its cached configuration is missing or older than a
 * day. onPostExecute runs on the main thread and hands mode-1 text back to the shared
 * InterstitialManager, which caches and parses it. The target and connection fields hold different
 * types depending on the mode.
 */
package app.interstitial;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.drarilia.metaldetector.pro.DetectorActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class AdConfigTask extends AsyncTask
{
    // 0: posts an ad request, 1: downloads the interstitial configuration
    public final int mode;
    /**
     * The DetectorActivity in mode 0; in mode 1 it starts null and is replaced by the parsed URL
     * inside doInBackground.
     */
    public Object target;
    public final InterstitialManager interstitial;
    /**
     * In mode 0 an int array of character codes folded into the hash input; in mode 1 it becomes
     * the open HttpsURLConnection.
     */
    public Object connection;   
    /**
     * Mode-0 constructor; the zero-length code array means the reversing loop in doInBackground
     * appends nothing.
     */
    public AdConfigTask(final DetectorActivity activity, final InterstitialManager interstitial) {
        super();
        this.mode = 0;
        this.connection = new int[0];
        this.target = activity;
        this.interstitial = interstitial;
    }  
    
    /**
     * Both callers shown pass a String array to execute, which the casts rely on; params[0] is the
     * request JSON in mode 0 and the configuration URL in mode 1.
     */
    @Override
    public final Object doInBackground(final Object... backgroundTaskParams) {
        switch (this.mode) {
            case 0: {
                final String[] params = (String[])backgroundTaskParams;
                CheckResult checkResult;
                // buildRequest returns null when it cannot build the JSON, which ends here as code
                // -4 without any network call.
                if (params[0] != null) {                   
                    final DetectorActivity detectorActivity = (DetectorActivity) this.target;
                    // Connectivity is checked only when ACCESS_NETWORK_STATE is granted; without
                    // that permission the post is attempted anyway.
                    if (detectorActivity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                        final ConnectivityManager connectivityManager = (ConnectivityManager)detectorActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        // No active network, or one that is not connected, gives code -1 with
                        // success false.
                        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                            return new CheckResult(-1, params[0], false);
                        }
                    }
                    final String request = params[0];
                    boolean success = false;
                    // The endpoint is assembled from two decoded parts.
                    final StringBuilder urlBuilder = new StringBuilder().append(StringDecoder.decodeHexXor(""));
                    final String serverUrl = urlBuilder.append(StringDecoder.decodeHexXor("")).toString();
                    MessageDigest messageDigest;
                    try {
                        messageDigest = MessageDigest.getInstance("");
                    }
                    catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                        messageDigest = null;
                    }
                    BigInteger bigInteger = null;
                    try {
                        // The digest takes the request bytes first and the suffix built below
                        // second, so the hash covers both in that order.
                        messageDigest.update(request.getBytes("utf-8"));
                        final StringBuilder hashInput = new StringBuilder().append("");
                        String resourceString;
                        // This holds for any clock later than 123456 ms after the epoch, so the
                        // string resource is what gets used.
                        if (System.currentTimeMillis() - 123456L > 0L) {
                            resourceString = detectorActivity.getResources().getString(2131623965);
                        }
                        else {
                            resourceString = "chak";
                        }
                        hashInput.append(resourceString);
                        final StringBuffer reversed = new StringBuffer();
                        final int[] codes = (int[])this.connection;
                        // Walks the codes backwards starting at the second-to-last element, so the
                        // last one is left out; for a length-4 array it appends codes 2, 1, 0.
                        for (int i = codes.length - 2; i >= 0; --i) {
                            reversed.append((char)codes[i]);
                        }
                        hashInput.append(reversed.toString());
                        // The suffix ends with the character whose code is 82.
                        final byte[] digest = messageDigest.digest(hashInput.append((char)Integer.parseInt("82"))
                                .toString().getBytes("utf-8"));
                        // Signum 1 reads the digest as an unsigned magnitude, so the number is
                        // never negative.
                        bigInteger = new BigInteger(1, digest);
                    }
                    catch (UnsupportedEncodingException ignored) {}
                    // An encoding failure leaves bigInteger null, and the payload header is then
                    // null.
                    final String payload = bigInteger != null ? String.format("", bigInteger) : null;
                    SSLContext sslContext = null;
                    // init with null key and trust managers takes the platform defaults; if init
                    // throws the context is still assigned, and if getInstance throws sslContext
                    // stays null and the connection keeps its own socket factory.
                    try {
                        final SSLContext defaultSSLContext = SSLContext.getInstance("");
                        try {
                            defaultSSLContext.init(null, null, new SecureRandom());
                            sslContext = defaultSSLContext;
                        }
                        catch (Exception e) {
                            sslContext = defaultSSLContext;
                        }
                    }
                    catch (Exception ignored) {}
                    try {
                        final URL url = new URL(serverUrl);
                        final HttpsURLConnection httpsURLConnection = (HttpsURLConnection)url.openConnection();
                        if (sslContext != null) {
                            httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                        }
                        httpsURLConnection.setDoOutput(true);
                        httpsURLConnection.setRequestMethod("POST");
                        httpsURLConnection.setRequestProperty("Content-Type", "application/json");
                        httpsURLConnection.setRequestProperty("payload", payload);
                        httpsURLConnection.setDoOutput(true);
                        final OutputStream outputStream = httpsURLConnection.getOutputStream();
                        final byte[] bytes = request.getBytes("utf-8");
                        outputStream.write(bytes, 0, bytes.length);
                        outputStream.flush();
                        outputStream.close();
                        // getResponseCode completes the exchange; any 2xx status counts as
                        // success.
                        final int responseCode = httpsURLConnection.getResponseCode();
                        if (responseCode >= 200 && responseCode < 300) {
                            success = true;
                        }
                    }
                    catch (Exception ignored) {}
                    // Result codes: 0 posted, -2 failed, -1 offline, -4 no request.
                    final int resultCode = success ? 0 : -2;
                    checkResult = new CheckResult(resultCode, params[0], success);
                }
                else {
                    checkResult = new CheckResult(-4, "", false);
                }
                return checkResult;
            }
            default: {
                final String[] params = (String[])backgroundTaskParams;
                try {
                    // A malformed URL returns null, which onPostExecute treats as a failed
                    // download.
                    this.target = new URL(params[0]);
                }
                catch (MalformedURLException e) {
                    e.printStackTrace();
                    return null;
                }
                SSLContext sslContext = null;
                try {
                    final SSLContext defaultSSLContext = SSLContext.getInstance("");
                    try {
                        defaultSSLContext.init(null, null, new SecureRandom());
                        sslContext = defaultSSLContext;
                    }
                    catch (Exception e) {
                        sslContext = defaultSSLContext;
                    }
                }
                catch (Exception ignored) {}
                try {
                    this.connection = (HttpsURLConnection)((URL)this.target).openConnection();
                    if (sslContext != null) {
                        ((HttpsURLConnection)this.connection).setSSLSocketFactory(sslContext.getSocketFactory());
                    }
                    ((HttpsURLConnection)this.connection).setReadTimeout(15000);
                    ((HttpsURLConnection)this.connection).setConnectTimeout(10000);
                }
                catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                try {
                    // Unlike mode 0, only 200 is accepted; any other status falls through to null.
                    if (((HttpsURLConnection)this.connection).getResponseCode() == HttpsURLConnection.HTTP_OK) {
                        final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(((HttpsURLConnection)this.connection).getInputStream()));
                        final StringBuilder response = new StringBuilder();
                        String line;
                        // readLine drops line breaks, so a multi-line response is joined into one
                        // line, which still parses as JSON.
                        while ((line = bufferedReader.readLine()) != null) {
                            response.append(line);
                        }
                        return response.toString();
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                finally {
                    ((HttpsURLConnection)this.connection).disconnect();
                }
                return null;
            }
        }
    }

    @Override
    public final void onPostExecute(final Object obj) {
        switch (this.mode) {
            case 0: {
                final CheckResult checkResult = (CheckResult)obj;
                final InterstitialManager interstitial = this.interstitial;
                if (checkResult.success) {
                    interstitial.getClass();
                }
                else {
                    interstitial.getClass();
                }
                return;
            }
            default: {
                final String json = (String)obj;
                final InterstitialManager interstitial = this.interstitial;
                // The timestamp is written before the JSON and before parseConfig, so a parse
                // failure can still reset it to 0 and force a new download on the next
                // InterstitialManager construction.
                if (json != null && json.length() > 0) {
                    interstitial.prefs.saveJsonTime(System.currentTimeMillis());
                    final SharedPreferences.Editor edit = interstitial.prefs.prefs.edit();
                    edit.putString("AdsInterstitial.json", json);
                    edit.commit();
                    interstitial.parseConfig(json);
                    return;
                }
                // Null or empty text clears the task reference and any deferred loadCurrentAd
                // request; the stored JSON and timestamp stay as they were.
                interstitial.loadTask = null;
                interstitial.clearPendingLoad();
                return;
            }
        }
    }
    
    @Override
    public void onPreExecute() {
        switch (this.mode) {
            default: {
                super.onPreExecute();
                return;
            }
            case 1: {
                super.onPreExecute();
                return;
            }
        }
    }
    
    /**
     * Mode-1 constructor; connection stays null until doInBackground opens it.
     */
    public AdConfigTask(final InterstitialManager interstitial) {
        super();
        this.mode = 1;
        this.interstitial = interstitial;
        this.target = null;
    }
      
}
