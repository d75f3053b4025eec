// Stand-in for the support library's AppCompatActivity, which no registry here serves:
// a plain Activity; the manifest's Material theme gives the action bar.
package android.support.v7.app;

import android.app.Activity;

/**
 * No AppCompat delegate, unlike the library.
 */
public class AppCompatActivity extends Activity {
}
