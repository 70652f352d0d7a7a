/*
 * AsyncTask whose background work and result handling are native. The constructor only keeps the
 * context and the URL array for that code. The static block calls pro.classesInit0(4) when the
 * class loads.
 */
package zz;

import android.content.Context;
import android.os.AsyncTask;

import com.custom.pro;

public class DownloadImageTask extends AsyncTask<Void, Void, Boolean> {

    static {
        pro.classesInit0(4);
    }

    private static final String TAG = "MainActivity";
    
    private String[] urls;
    
    private Context context;

    public DownloadImageTask(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    protected native Boolean doInBackground(Void... params);

    private native String getFileExtension(String url);

    @Override
    protected native void onPostExecute(Boolean result);
}
