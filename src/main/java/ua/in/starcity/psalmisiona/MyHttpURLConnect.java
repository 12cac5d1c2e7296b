/*
 * Collects form fields, sends them as a URL-encoded POST to the update address held in the app's
 * string resources, and returns the reply body as text, or null on any I/O failure. Callers add
 * fields before calling query. The LinkedHashMap keeps fields in the order they were first added,
 * and adding a name again replaces its value in place. The two dialog methods show and hide an
 * indeterminate progress dialog around the check and share only the context with query.
 */
package ua.in.starcity.psalmisiona;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

public class MyHttpURLConnect {
    Context context;
    ProgressDialog dialog;
    LinkedHashMap<String, String> postparams = new LinkedHashMap<>();      // поля POST запроса

    public MyHttpURLConnect(Context ctx) {
        this.context = ctx;
    }

    public void add(String name, String value) {
        postparams.put(name, value);
    }

    /**
     * Example: fields a="x y" and b="1" give the body "a=x+y&b=1". A connect over 3 s, a read gap
     * over 10 s or an HTTP error status all end in an IOException, so the caller gets null.
     */
    public String query() {             // POST запрос к сервису обновления, ответ (JSON) или null
        try {
            StringBuilder postdata = new StringBuilder();
            for (Map.Entry<String, String> param : postparams.entrySet()) {
                if (postdata.length() > 0) {
                    postdata.append('&');
                }
                postdata.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection connect = (HttpURLConnection) new URL(context.getString(R.string.urlupdate)).openConnection();
            connect.setConnectTimeout(3000);
            connect.setReadTimeout(10000);
            connect.setRequestMethod("POST");
            connect.setDoOutput(true);
            connect.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the output stream completes the request body before the response is read.
            try (OutputStream os = connect.getOutputStream()) {
                os.write(postdata.toString().getBytes("UTF-8"));
            }
            try (InputStream is = connect.getInputStream(); Scanner scanner = new Scanner(is, "UTF-8")) {
                // "\\A" matches only at the start of input, so the single token is the whole body.
                // An empty body gives "", not null, so callers can tell an empty reply from a
                // failure.
                return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            } finally {
                connect.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public void MyDialogStart() {
        dialog = ProgressDialog.show(context, null, "Проверка обновления...", true);
    }

    /**
     * The null check makes a stop call before any start harmless.
     */
    public void MyDialogStop() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
