/*
 * Periodically measures upload speed on its own background HandlerThread and stores a derived
 * extra speed in the TransferManager. startTest queues the first test message. Each handled
 * message posts a zero-filled 512 KB body over HTTP, times the request, converts the result to
 * bytes per second and passes it to updateSpeed. While working is still true it then requeues
 * itself for five minutes later. stopTest clears working and removes any queued message, but a
 * test that is already running still finishes its request.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.weiyun.utils.NetworkUtils;
import com.velnelia.plugin.app.VelneliaRuntime;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class UploadSpeedTester implements Handler.Callback {

    Handler handler;
    TransferManager manager;
    String logTag = "ExpectSpeedHelper";
    /**
     * While this is true, startTest returns early, so a second chain of test messages is never
     * started.
     */
    boolean working;
    long lastSpeed;
    /**
     * buildTestUrl fills it with the method name, the login account, empty sha and size, the
     * network type, a request id and a flag of 0.
     */
    String urlFormat = "/ftnup/weiyun?method=%s&uin=%s&filesha=%s&filesize=%s&nettype=%d&reqid=%s&flag=%d";

    /**
     * Created on first use in createPost and reused for every later test.
     */
    DefaultHttpClient httpClient = null;
    int testMessage = 1;

    public UploadSpeedTester(TransferManager manager) {
        // Priority 10 equals Process.THREAD_PRIORITY_BACKGROUND; the thread's looper runs every
        // test.
        HandlerThread testSpeed = new HandlerThread("speed_expect", 10);
        testSpeed.start();
        this.handler = new Handler(testSpeed.getLooper(), this);
        this.manager = manager;
    }

    public void startTest() {
        if (working)
            return;
        working = true;
        Log.e(logTag, "start working ... ");
        // Removing first leaves exactly one queued test even if an earlier message was still
        // waiting.
        handler.removeMessages(testMessage);
        handler.sendEmptyMessage(testMessage);
    }

    public void stopTest() {
        working = false;
        handler.removeMessages(testMessage);
    }

    private URL buildTestUrl() throws MalformedURLException {
        String uin = ((VelneliaRuntime) VelneliaRuntime.getRuntime()).getLoginAccount();
        int netType = NetworkUtils.getNetworkType(BaseApplicationImpl.getApplication());
        // The current time in milliseconds is used as the request id, so each test URL differs.
        String reqId = String.valueOf(System.currentTimeMillis());
        String urlPath = String.format(urlFormat, "uploadspeed", uin, "", "", netType, reqId, 0);
        return new URL("http", "upload.velnelia.com", 80, urlPath);
    }

    private HttpPost createPost(URL url) {
        HttpPost post = new HttpPost(url.toString());
        post.addHeader("Accept", "*/*");
        post.addHeader("Accept-Language", "zh-CN");
        post.addHeader("Charset", "UTF-8");
        post.addHeader("Proxy-Connection", "Keep-Alive");
        post.addHeader("Pragma", "no-cache");
        post.addHeader("Content-type", "multipart/form-data");
        if (httpClient == null) {
            httpClient = HttpClientHelper.createClient();
        }
        // configure runs on every post, not only when the client is created.
        HttpClientHelper.configure(httpClient, 0);
        return post;
    }

    private void runSpeedTest() {
        int size = 1024 * 512;
        byte[] data = new byte[size];
        try {
            URL url = buildTestUrl();
            Log.e(logTag, "create Uri = " + url);
            HttpPost post = createPost(url);
            ByteArrayEntity byteE = new ByteArrayEntity(data);
            post.setEntity(byteE);
            long t = System.currentTimeMillis();
            httpClient.execute(post);
            long costTime = System.currentTimeMillis() - t;
            Log.e(logTag, "post Test package time = " + costTime);

            // Bytes per second: 524288 bytes in 2000 ms gives 524288 * 1000 / 2000 = 262144.
            long speed = (long) size * 1000L / costTime;
            updateSpeed(speed);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // the extra speed is the part of the measured speed above the current one,
    // else a tenth of the current speed
    private void updateSpeed(long speed) {
        long currentSpeed = manager.currentSpeed;
        // With currentSpeed 1000, a measured 1500 is above 1100 and gives 500, while a measured
        // 1050 is not and gives 1000 / 10 = 100.
        if (speed > (double) currentSpeed * 1.1)
        {
            lastSpeed = speed - currentSpeed;
        } else {
            lastSpeed = currentSpeed / 10;
        }
        manager.extraSpeed = lastSpeed;
    }

    @Override
    public boolean handleMessage(Message msg) {

        // The test runs synchronously on the tester thread, and the next one is queued only while
        // working; 5 * 60 * 1000 is 300000 ms.
        if (msg.what == testMessage) {
            runSpeedTest();
            if (working)
                handler.sendEmptyMessageDelayed(testMessage, 5 * 60 * 1000);
        }

        return false;
    }
}
