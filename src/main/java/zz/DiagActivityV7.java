/*
 * Startup activity that prepares state and then hands over to Spark. It loads LaunchActivity,
 * stores itself as MultiServerAuth.appContext, writes server preferences through
 * Bootstrap.applyPrefs, starts Spark and finishes. The numbered log lines show how far startup got
 * before any crash.
 */
package zz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.welbenix.android.Spark;

public class DiagActivityV7 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("P2PDiagV9", "01 ACTIVITY OK");

        // carrega a classe para registrar os métodos nativos dela
        try {
            Class.forName("zz.LaunchActivity");
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown unchecked, so startup fails here rather than later.
            throw sneakyThrow(e);
        }

        Log.e("P2PDiagV9", "02 NATIVES LAUNCH REGISTRADOS");

        // applyPrefs replaces this value with the application context on its next step, so the
        // activity itself is not retained.
        MultiServerAuth.appContext = this;

        Log.e("P2PDiagV9", "03 ANTES APPLY PREFS");

        Bootstrap.applyPrefs(this);

        Log.e("P2PDiagV9", "04 APPLY PREFS OK");

        Intent intent = new Intent(this, Spark.class);

        Log.e("P2PDiagV9", "05 ANTES START SPARK");

        startActivity(intent);

        Log.e("P2PDiagV9", "06 SPARK SOLICITADO");

        // Finishing removes this activity, so pressing back from Spark does not return here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.e("P2PDiagV7", "04 ONRESUME");
    }

    @Override
    protected void onDestroy() {
        Log.e("P2PDiagV7", "05 ONDESTROY");

        super.onDestroy();
    }

    // relança a exceção checada sem declará-la
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
