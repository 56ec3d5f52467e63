/*
 * Runs the system ping command against one host on an Android AsyncTask worker thread and passes
 * its output to a PingTestListener on the UI thread. The constructor builds an argument array from
 * a fixed template. doInBackground executes that array, sends each stdout line through
 * publishProgress to listener.progress, and gathers all the lines into a PingTestTaskResult.
 * onPreExecute calls listener.prev before the work starts and onPostExecute delivers the result.
 * When the task is cancelled, onCancelled runs in place of onPostExecute: it kills the shared
 * Process field p and calls listener.cancel.
 */
package com.vallalor.protocol.test;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PingTestTask extends AsyncTask<Object,String,PingTestTaskResult> {
    private final String command = "ping -c ${count} -s 56 ${url}";
    private String url;
    private int count;
    PingTestListener listener;
    private String execute;
    private String[] arguments;
    Process p;
    public PingTestTask(String url,int count,PingTestListener listener){
        this.url = url;
        this.count = count;
        this.listener = listener;
        execute = command.replace("${count}",String.valueOf(count)).replace("${url}",url);
        // The template is split before substitution, so a host containing spaces stays one
        // argument; for url "example.com" and count 4 the array is ping, -c, 4, -s, 56,
        // example.com.
        String[] parts = command.split(" ");
        arguments = new String[parts.length];
        for (int i = 0; i < parts.length; i++) {
            arguments[i] = parts[i].equals("${count}") ? String.valueOf(count)
                    : parts[i].equals("${url}") ? url : parts[i];
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null){
            listener.prev();
        }
    }

    @Override
    protected PingTestTaskResult doInBackground(Object... objects) {
        InputStreamReader input = null;
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            // A host starting with a dash would be read by ping as an option, so it is rejected
            // here; the catch below returns it as CODE_FAILED with this message.
            if (url.startsWith("-")) {
                throw new IllegalArgumentException("Invalid host: " + url);
            }
            // exec with an array starts ping directly, with no shell to interpret the host text.
            p = Runtime.getRuntime().exec(arguments);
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
            return new PingTestTaskResult(PingTestTaskResult.CODE_FAILED,e.getMessage());
        }finally {
            try {
                // Close errors are swallowed, so cleanup never changes the result that is
                // returned.
                if (p != null) p.destroy();
                if (input != null) input.close();
                if (br != null) br.close();
            }catch (Exception e){
            }

        }
        return new PingTestTaskResult(PingTestTaskResult.CODE_SUCCESS,sb.toString());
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
    protected void onPostExecute(PingTestTaskResult result) {
        super.onPostExecute(result);
        if (listener != null){
            listener.onResult(this,result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Killing the process closes its output, so the blocking read in doInBackground stops
        // waiting.
        if (p != null) p.destroy();
        if (listener != null){
            listener.cancel(this);
        }
    }
}
