/*
 * Sends a multipart/form-data POST to a URL on its own thread and hands the first line of the
 * server's reply to a success callback. The body carries each entry of a parameter map as a text
 * field, followed by one file as an image part. A caller builds it with the URL, the parameters
 * and the file path, registers listeners through the two setters, and then starts the thread.
 * Because run reads both listener fields, they need to be set before start. When a step throws,
 * the exception's text goes to the error listener.
 */
package com.obdera.frame.image;

import com.obdera.frame.callback.ResultListenerRegistry;
import com.obdera.frame.callback.StringCallback;
import com.obdera.frame.callback.StringsCallback;
import com.obdera.frame.logging.Logger2;
import com.obdera.frame.device.StringUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 网络相关操作:用post方法表单上传文件
 */
public class BitmapUploader extends Thread implements ResultListenerRegistry {
    private static final String TAG = "AsynBitmapUploader"; // 日志反馈

    private static final String PREFIX = "--", LINE_END = "\r\n";
    /**
     * Separates the parts. Each part opens with PREFIX plus this value, and the body ends with
     * PREFIX, this value and PREFIX again, so it has to match the boundary named in the
     * Content-Type header.
     */
    private static final String BOUNDARY = "---------------------------239738083042818571953359096";
    private static final int IDLE_TIMEOUT = 1000 * 20;
    /**
     * These two limits are in milliseconds, as HttpURLConnection expects. A server that exceeds
     * them raises an exception that ends in the error listener.
     */
    private static final int CONNECT_TIMEOUT = 1000 * 10;
    private static final int READ_TIMEOUT = 1000 * 25;
    private String url;
    private String filePath;
    private Map<String, String> params;

    /**
     * The map and path are kept as given. params must be non-null because run iterates it, and an
     * empty map sends only the file part.
     */
    public BitmapUploader(String url, Map<String, String> postParams, String filePath) {
        this.url = url;
        this.params = postParams;
        this.filePath = filePath;
    }

    /**
     * 请求成功的回调函数
     */
    protected StringsCallback listener;
    /**
     * 请求失败的回调函数
     */
    protected StringCallback errorListener;

    /**
     * 以multipart表单POST上传参数和图片文件, 结果通过回调返回
     */
    public void run() {
        // 关闭闲置连接
        HttpClient httpClient = new DefaultHttpClient();
        ClientConnectionManager mgr = httpClient.getConnectionManager();
        mgr.closeIdleConnections(IDLE_TIMEOUT, TimeUnit.SECONDS);
        try {
            URL newURL = new URL(url);
            // 通过 url.openConnection() 创建出一个 HttpURLConnection, 并且默认是用 GET 方法的
            HttpURLConnection con = (HttpURLConnection) newURL.openConnection();
            con.setDoInput(true);
            // Output has to be enabled before getOutputStream is called below, or that call fails.
            con.setDoOutput(true);
            con.setUseCaches(false);
            // 重要:设置正确的超时时间
            con.setConnectTimeout(CONNECT_TIMEOUT);
            con.setReadTimeout(READ_TIMEOUT);
            // 设置传送的method
            con.setRequestMethod("POST");
            // 设置一般请求属性
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "multipart/form-data" + "; boundary=" + BOUNDARY);

            // 构造文本内容
            StringBuilder stringBuilder = new StringBuilder();
            // Each entry becomes "--BOUNDARY", a Content-Disposition line naming the key, a blank
            // line, and then the value followed by CRLF. For example, {"id"="7"} gives
            // --BOUNDARY\r\nContent-Disposition: form-data; name="id"\r\n\r\n7\r\n.
            for (Map.Entry<String, String> entry : this.params.entrySet()) {
                stringBuilder.append(PREFIX);
                stringBuilder.append(BOUNDARY);
                stringBuilder.append(LINE_END);
                stringBuilder.append("Content-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"" + LINE_END + LINE_END);
                stringBuilder.append(entry.getValue());
                stringBuilder.append(LINE_END);
            }
            // 创建输出流，用来向服务器发送信息的
            DataOutputStream outStream = new DataOutputStream(con.getOutputStream());
            // 把上面的文本内容转成字节组的形式，发送给服务器
            outStream.write(stringBuilder.toString().getBytes());
            // 构造上传文件的前缀
            StringBuilder uploadprefix = new StringBuilder();
            // The file part always uses the field name hello, the filename a.jpg and the type
            // image/jpeg, whatever file filePath points to. writeBytes below keeps only the low
            // byte of each char, so this header text has to stay ASCII.
            uploadprefix.append(PREFIX);
            uploadprefix.append(BOUNDARY);
            uploadprefix
                    .append(LINE_END
                            + "Content-Disposition: form-data; name=\"hello\"; filename=\"a.jpg\""
                            + LINE_END);
            uploadprefix.append("Content-Type: image/jpeg" + LINE_END);
            uploadprefix.append(LINE_END);
            // 发送文件数据，把文件的前缀也发送给服务器
            outStream.writeBytes(uploadprefix.toString());
            // 开始往服务器端发送文件数据
            FileInputStream fs = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies the file in chunks of up to 1024 bytes and writes only the len bytes each
            // read actually filled. read returns -1 at end of file, which ends the loop.
            while ((len = fs.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            // 手动为输出流outStream加一个行末标签
            outStream.writeBytes(LINE_END);
            // 手动为输出流outStream添加最后的行末标记，所有内容都发送完成
            outStream
                    .writeBytes(new StringBuilder().append(PREFIX).append(BOUNDARY)
                            .append(PREFIX).append(LINE_END).toString());
            // 刷新输出流中的缓冲
            outStream.flush();
            fs.close();
            // 读取服务器返回的第一行
            InputStream is = con.getInputStream();
            // Asking for the input stream completes the request and waits for the response. Only
            // the first line is decoded as UTF-8 and used; the rest of the body is ignored.
            InputStreamReader inputStreamReader = new InputStreamReader(is, "utf-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String result = bufferedReader.readLine();
            // Success needs two things: the file still exists at filePath, and StringUtils.isValid
            // accepts the result. readLine returns null when the reply body is empty. If either
            // check fails, the error listener gets a fixed message.
            if (new File(filePath).exists() && StringUtils.isValid(result)) {
                if (listener != null) {
                    listener.onResults(result);
                }
            }
            else {
                if (errorListener != null) {
                    errorListener.onResult("文件不存在或为空");
                }
            }
        }
        catch (Exception e) {
            // Exceptions from URL parsing, connecting, reading the file or reading the response
            // are caught here, so the thread does not end by throwing them.
            e.printStackTrace();
            Logger2.error(TAG, e.toString());
            if (errorListener != null) {
                errorListener.onResult(e.toString());
            }
        }
    }

    @Override
    public void setOnStringsCallback(StringsCallback listener) {
        // Both callbacks are invoked on the uploader thread, not on the thread that registered
        // them.
        this.listener = listener;
    }

    @Override
    public void setOnStringCallback(StringCallback errorListener) {
        this.errorListener = errorListener;

    }
}
