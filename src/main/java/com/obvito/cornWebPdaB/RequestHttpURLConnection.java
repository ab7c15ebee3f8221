/*
 * Sends form-encoded or multipart POST requests over HttpURLConnection and keeps a cookie-based
 * session in the shared GV fields. Both request and HttpFileUpload first call check, which returns
 * "session_expired" once the last successful response is too old. They then attach the stored
 * cookie through setCookieHeader before any body is written. After a success, setSessionTime
 * restarts the clock, and request also stores the server's Set-Cookie value through
 * getCookieHeader and setSessionId. Transport failures make both return null; request also returns
 * null for any non-200 status, while HttpFileUpload returns the error body.
 */
package com.obvito.cornWebPdaB;

import android.content.ContentValues;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class RequestHttpURLConnection {

    //HTTP CALL
    public String request(String _url, ContentValues _params, JSONArray lists) throws SocketTimeoutException {
        HttpURLConnection urlConn = null;
        if(!_url.startsWith("http")){
            _url = "http://" + _url;
        }

        // The expiry check runs before any network work, so a stale session costs no round trip;
        // callers must tell the "session_expired" string apart from a real response body.
        if(!check()){

            return "session_expired";
        }

        StringBuffer sbParams = new StringBuffer();
        String page = "";
        // strParams 확인.
        if (_params == null)
            sbParams.append("");
        else {
            // 파라미터가 여러개 일 경우, &로 연결해주는 작업.
            boolean isAnd = false;
            String key;
            String value;

            // Pairs are joined in the set's iteration order, with values written raw via toString,
            // so every value must be non-null; for example a=1 and b=2 give "a=1&b=2".
            for (Map.Entry<String, Object> parameter : _params.valueSet()) {
                key = parameter.getKey();
                value = parameter.getValue().toString();

                if (isAnd)
                    sbParams.append("&");

                sbParams.append(key).append("=").append(value);

                // 파라미터가 2개 이상일 경우, &를 붙여줘야 하므로 이에 대한 플래그 변경.
                if (!isAnd)
                    if (_params.size() >= 2)
                        isAnd = true;
            } // for
        } // if-else
        // The JSON array goes in as one field named lists, URL-encoded, after an & only when
        // earlier pairs exist; for example [1,2] on its own yields "lists=%5B1%2C2%5D".
        if (lists == null)
            sbParams.append("");
        else {
            // 앞선 파라미터와 lists를 &로 연결
            if (sbParams.length() > 0)
                sbParams.append("&");
            try {
                sbParams.append("lists").append("=").append(URLEncoder.encode(lists.toString(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform supports, so this branch is not expected
                // to run.
                e.printStackTrace();
            }
        } // lists
        try {
            URL url = new URL(_url);
            urlConn = (HttpURLConnection) url.openConnection();
            // Timeouts are 15 s to connect and 20 s per read; a SocketTimeoutException is an
            // IOException, so it is caught below and becomes a null result instead of reaching the
            // caller.
            urlConn.setReadTimeout(20000); //milliseconds
            urlConn.setConnectTimeout(15000); //milliseconds
            urlConn.setRequestMethod("POST");
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            urlConn.setRequestProperty("Accept-Charset", "utf-8");
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // Request headers must be set before getOutputStream opens the connection, which is
            // why the cookie is added at this point.
            setCookieHeader(urlConn);

            // Send POST output.
            PrintWriter pw = new PrintWriter(new OutputStreamWriter(urlConn.getOutputStream()));

            // Closing the writer ends the request body; getResponseCode below then completes the
            // exchange and waits for the status.
            pw.write(sbParams.toString());
            pw.flush();
            pw.close();

            // 연결되면..

            if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "UTF-8"));

                String line;

                // The session clock restarts as soon as a 200 arrives, before the body is read.
                setSessionTime();
                // Read data sent from server.

                while ((line = reader.readLine()) != null) {
                    // Lines are concatenated without their line breaks, so a multi-line body comes
                    // back as a single line.
                    page += line;
                }
                // The stored session id is replaced from Set-Cookie only on a 200 response.
                getCookieHeader(urlConn);
            }
            // 아니면..
            else {
                // Any status other than 200 yields null and the body is discarded.
                page = null;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            page = null;
        } catch (IOException e) {
            e.printStackTrace();
            page = null;
        } finally {
            //Close connection
            if (urlConn != null)
                urlConn.disconnect();
        }
        // 결과 리턴.
        return page;
    } // request

    //HTTP FILE CALL
    public String HttpFileUpload(String urlString, Map<String, Object> params, String fileName) throws SocketTimeoutException {

        // Every part, and the closing marker "--^-----^--", is delimited by this boundary string,
        // which is also announced in the Content-Type header.
        String boundary = "^-----^";
        String LINE_FEED = "\r\n";
        String charset = "UTF-8";


        if (!check()) {
            return "session_expired";
        }
        if (!urlString.startsWith("http")) {
            urlString = "http://" + urlString;
        }

        URL url;
        String result = null;


        try {
            url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", "multipart/form-data;charset=utf-8;boundary=" + boundary);
            conn.setRequestProperty("ENCTYPE", "multipart/form-data");
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            setCookieHeader(conn);
            conn.setReadTimeout(20000); //milliseconds
            conn.setConnectTimeout(15000); //milliseconds
            OutputStream outputStream = conn.getOutputStream();
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), false);

            // Each map entry becomes one text/plain part whose value is written via toString, in
            // the map's key order.
            String[] keys = params.keySet().toArray(new String[params.size()]);
            for (int i = 0; i < keys.length; i++) {
                writer.append("--" + boundary).append(LINE_FEED);
                writer.append("Content-Disposition: form-data; name=" + keys[i]).append(LINE_FEED);
                writer.append("Content-Type: text/plain; charset=" + charset).append(LINE_FEED);
                writer.append(LINE_FEED);
                writer.append(params.get(keys[i]).toString()).append(LINE_FEED);
                writer.flush();

            }

            writer.append("--" + boundary).append(LINE_FEED);
            // The file part is named "file" and carries fileName exactly as given, path included,
            // with a content type guessed from its name.
            writer.append("Content-Disposition: form-data; name=\"file" + "\"; filename=\"" + fileName + "\"").append(LINE_FEED);
            writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(fileName)).append(LINE_FEED);
            writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
            writer.append(LINE_FEED);
            // This flush is required because the file bytes go straight to outputStream below;
            // without it the buffered part headers would land after the file data.
            writer.flush();

            // fileName is opened as a local path, so it must name a readable file; a
            // FileNotFoundException falls to the generic catch and the method returns null.
            FileInputStream inputStream = new FileInputStream(fileName);

            byte[] buffer = new byte[fileName.length()];
            int bytesRead = -1;
            try {
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            } finally {
                inputStream.close();
            }
            outputStream.flush();
            // A CRLF ends the file data before the closing boundary, whose trailing "--" marks the
            // last part.
            writer.append(LINE_FEED);
            writer.flush();
            writer.append("--" + boundary + "--").append(LINE_FEED);
            Log.d("sskk","writer ========> " + writer.toString());
            writer.close();

            // Reading the status completes the upload; both 200 and 201 count as success.
            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_CREATED) {
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                // As in request, only a success restarts the session clock.
                setSessionTime();
                // Unlike request, this method never reads Set-Cookie, so the stored session id is
                // left unchanged.
                result = String.valueOf(response);

            } else {
                // otherwise, the input stream should be connection.getErrorStream().
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                String inputLine;

                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                result = String.valueOf(response);

            }
        } catch (ConnectException e) {
            Log.d("에러", "ConnectException");
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure, such as a timeout or a missing file, also leaves result null.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Adds the stored cookie only when one exists; GV.Sessionid must be non-null because equals is
     * called on it, and an empty string means no session yet.
     */
    private void setCookieHeader(HttpURLConnection urlConn) {
        String sessionid = GV.Sessionid;
        if (!sessionid.equals("")) {
            Log.d("세션","세션 아이디가 요청 헤더에 포함 되었습니다.");
            urlConn.setRequestProperty("Cookie", sessionid);
        }
        Log.d("sskk","세션===>" + (sessionid.equals("") ? "empty" : "set"));
    }

    private void getCookieHeader(HttpURLConnection urlConn) {
        // Each Set-Cookie header is cut to its first name=value pair, so "SID=abc; Path=/;
        // HttpOnly" becomes "SID=abc"; with several headers the last one wins, since each call
        // overwrites the stored id.
        List<String> cookieHeader = urlConn.getHeaderFields().get("Set-Cookie");
        if (cookieHeader != null) {
            for(String cookie : cookieHeader) {
                String cookieValue = cookie.split(";\\s*")[0];
                setSessionId(cookieValue);
            }
        }
    }
    /**
     * sessionLive becomes true only here, so check never reports expiry before the first
     * successful response.
     */
    private void setSessionTime() {
        GV.sessionTime = System.currentTimeMillis();
        GV.sessionLive = true;
    }

    private void setSessionId(String sessionid) {
        // These branches only log whether this is a first id or a replacement; the assignment
        // below runs in every case.
        if (GV.Sessionid.equals("")) {
            Log.d("세션","처음 로그인하여 세션 아이디를 pref에 넣었습니다.");
        }
        else if(!GV.Sessionid.equals(sessionid)) {
            Log.d("세션","기존의 세션 아이디가 만료 되어서 서버의 세션 아이디로 교체 되었습니다.");
        }
        GV.Sessionid = sessionid;
    }

    // 마지막 응답 후 1770000ms가 지나면 세션 만료로 본다
    private boolean check() {
        // For example, sessionTime 1,000,000 and now 2,770,000 give elapsed 1,770,000, which meets
        // the limit and reports expiry, while an elapsed time of 1,769,999 still passes.
        if(GV.sessionLive){
            long elapsedTime = System.currentTimeMillis() - GV.sessionTime;

            if(elapsedTime >= 1770000L){
                return false;
            }
        }
        return true;
    }
} // RequestHttpURLConnection
