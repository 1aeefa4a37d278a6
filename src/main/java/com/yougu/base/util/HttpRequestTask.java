/*
 * Runs one HTTP GET on an AsyncTask worker thread and gives an HttpResponseInfo to an
 * IHttpRequestHandler on the main thread. doInBackground skips the request when
 * JudgeInternal.isNetWork is false. Otherwise it re-encodes the URL, reads a 200 body as UTF-8 and
 * marks the result Succeed. Every other path keeps the default Failed, and onPostExecute then
 * passes the result to the handler.
 */
package com.yougu.base.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/// <summary>
/// 异步HTTP GET请求, 结果在主线程回调 handler
/// </summary>
public class HttpRequestTask extends AsyncTask<String, Void, HttpResponseInfo>
{
    private IHttpRequestHandler handler;

    public HttpRequestTask(IHttpRequestHandler handler)
    {
        this.handler = handler;
    }

    @Override
    protected HttpResponseInfo doInBackground(String... urls)
    {
        HttpResponseInfo info = new HttpResponseInfo();
        // The flag is read when the task runs, so the skipped result keeps Status Failed and
        // Content null.
        if (!JudgeInternal.isNetWork)
        {
            Log.w("HttpRequestTask", "内网渠道, 不发送请求: " + urls[0]);
            return info;
        }
        HttpURLConnection connection = null;
        try
        {
            // 查询中的中文与空格按UTF-8编码后发送
            URL url = new URL(urls[0]);
            // The five-argument URI constructor quotes characters that are illegal in each part,
            // and toASCIIString percent-encodes non-ASCII as UTF-8. A query with Chinese
            // characters and a space therefore goes out with %20 and escaped bytes. The fragment
            // is dropped because null is passed.
            URI uri = new URI(url.getProtocol(), url.getAuthority(), url.getPath(), url.getQuery(), null);
            connection = (HttpURLConnection) new URL(uri.toASCIIString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any code other than 200 leaves Status Failed and Content null, and the body is not
            // read.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; )
                {
                    body.write(buffer, 0, n);
                }
                in.close();
                info.Content = body.toString("UTF-8");
                info.Status = EHttpResponseStatus.Succeed;
            }
        }
        catch (Exception e)
        {
            // Malformed URLs, 10-second connect or read timeouts and I/O errors all end here with
            // Status still Failed.
            Log.e("HttpRequestTask", "请求失败: " + urls[0], e);
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
        return info;
    }

    @Override
    protected void onPostExecute(HttpResponseInfo httpResponseInfo)
    {
        handler.Callback(httpResponseInfo);
    }
}
