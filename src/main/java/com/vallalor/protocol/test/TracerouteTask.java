/*
 * Runs a traceroute executable kept in the app's files directory against one host, on an AsyncTask
 * worker thread, and reports through a TracerouteListener on the UI thread. doInBackground first
 * makes sure the executable exists, copying it once from the caller's path. It then makes the file
 * executable with install, resolves the host to an address and streams each output line through
 * publishProgress. In onPostExecute the result code picks the callback: 1 gives success, 0 gives
 * error, and 2 gives fileNotFound with url_download. The Process field p is shared by install, the
 * traceroute run and onCancelled, which kills whichever process is current.
 */
package com.vallalor.protocol.test;

import android.content.Context;
import android.os.AsyncTask;

import com.vallalor.utils.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;

public class TracerouteTask extends AsyncTask<Object,String,TracerouteTaskResult> {
    public static final String url_download = "http://files.example/tools/traceroute";
    /**
     * The whole string is passed to exec(String), which splits it on whitespace without a shell,
     * so the leading space does no harm; ${ttl} becomes the -m hop limit.
     */
    private final String command = " ${path} ${url} -m ${ttl} -q 5 -w 3 -z 200";
    File file;
    String url;
    int ttl;
    Context context;
    TracerouteListener listener;
    Process p;
    File traceroute;
    public TracerouteTask(Context context, String path, String url, int ttl, TracerouteListener listener){
        this.file = new File(path);
        this.url = url;
        this.ttl = ttl;
        this.context = context;
        this.listener = listener;
        // This is the fixed install location; execuFileExists checks the same path.
        traceroute = new File(context.getFilesDir().getAbsolutePath(),"traceroute");
    }

    public static boolean execuFileExists(Context context){
        File traceroute = new File(context.getFilesDir().getAbsolutePath(),"traceroute");
        return traceroute.exists();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null){
            listener.prev();
        }
    }

    @Override
    protected TracerouteTaskResult doInBackground(Object... objects) {
        // Code 2 is returned only when neither the source file nor an installed copy exists;
        // onPostExecute maps it to fileNotFound.
        if (!file.exists() && !traceroute.exists()){
            TracerouteTaskResult result = new TracerouteTaskResult(2,"文件不存在");
            return result;
        }
        // Copy failures are only printed; the exists check below decides whether to continue.
        if (!traceroute.exists()){
            try {
                FileUtil.copyFile(file, traceroute);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // install runs on every call, including when the copy already existed; any failure returns
        // code 0.
        if (!traceroute.exists() || !install()){
            TracerouteTaskResult result = new TracerouteTaskResult(0,"加载进程失败");
            return result;
        }

        InputStreamReader input = null;
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            // Resolving first hands traceroute a numeric address; an unknown host throws here and
            // becomes code 0 with the exception message.
            InetAddress ip_address = InetAddress.getByName(url);
            String execute = command.replace("${path}",traceroute.getAbsolutePath())
                    .replace("${url}",ip_address.getHostAddress())
                    .replace("${ttl}",String.valueOf(ttl));
            p = Runtime.getRuntime().exec(execute);
            input = new InputStreamReader(p.getInputStream());
            br = new BufferedReader(input);
            for (;;) {
                String msg = br.readLine();
                if (msg == null) break;
                sb.append(msg);
                sb.append("\n");
                publishProgress(msg);
            }
        }catch (Exception e){
            e.printStackTrace();
            return new TracerouteTaskResult(0,e.getMessage());
        }finally {
            try {
                if (p != null) p.destroy();
                if (input != null) input.close();
                if (br != null) br.close();
            }catch (Exception e){
            }

        }
        return new TracerouteTaskResult(1,sb.toString());
    }

    @Override
    protected void onPostExecute(TracerouteTaskResult result) {
        super.onPostExecute(result);
        // Codes other than 0, 1 and 2 trigger no callback.
        switch (result.getCode()){
            case 1:
                if (listener != null){
                    listener.success(this,result.getMessage());
                }
                break;
            case 0:
                if (listener != null){
                    listener.error(this,result.getMessage());
                }
                break;
            case 2:
                if (listener != null){
                    listener.fileNotFound(this,url_download);
                }
                break;
        }

    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        String v = values[0];
        if (listener != null){
            listener.progress(this,v);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (p != null) p.destroy();
        if (listener != null){
            listener.cancel(this);
        }
    }

    // Makes the copied traceroute binary executable
    private boolean install(){
        try {
            p = Runtime.getRuntime().exec("chmod 755 "+traceroute.getAbsolutePath());
            // Waiting makes chmod finish before the binary is run; any chmod output is then
            // published as progress lines.
            p.waitFor();
            InputStreamReader input = new InputStreamReader(p.getInputStream());
            BufferedReader br = new BufferedReader(input);
            for (;;) {
                String msg = br.readLine();
                if (msg == null) break;
                publishProgress(msg);
            }
            p.destroy();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
