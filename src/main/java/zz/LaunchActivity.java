/*
 * Loaded by DiagActivityV7 so that its static block registers the launch natives.
 */
package zz;

import com.custom.pro;

public class LaunchActivity {

    static {
        pro.classesInit0(1);
    }
}
