// Stand-in for the support library's AppCompatActivity (android.support.v7.app), whose
// dependencies are not served by the registries here: the framework's Activity does its work.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
